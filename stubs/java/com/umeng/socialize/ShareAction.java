// Stand-in for Umeng share (com.umeng.socialize), not served: share() reports onStart then onResult(platform)
// to the listener and keeps the share in sLastShared (what would reach the share service); open() shows the
// display list as buttons and shares to the one tapped.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;
    private String mText;
    private BaseMediaObject mMedia;
    public static volatile ShareAction sLastShared;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public String getText() {
        return mText;
    }

    public BaseMediaObject getMedia() {
        return mMedia;
    }

    public void share() {
        sLastShared = this;
        final SHARE_MEDIA p = mPlatform;
        final UMShareListener l = mListener;
        // With no callback set, share() stops here and shares nothing, while the real ShareAction
        // still shares without a listener.
        if (l == null) return;
        l.onStart(p);
        final boolean empty = p == null || (mText == null && mMedia == null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (empty) l.onError(p, new Throwable("nothing to share"));
            else l.onResult(p);
        });
    }

    /**
     * A plain Dialog with one button per enum name stands in for Umeng's share board.
     */
    public void open() {
        final Dialog dialog = new Dialog(mActivity);
        LinearLayout box = new LinearLayout(mActivity);
        box.setOrientation(LinearLayout.VERTICAL);
        for (final SHARE_MEDIA m : mDisplayList) {
            Button b = new Button(mActivity);
            b.setText(m.name());
            b.setOnClickListener(v -> {
                dialog.dismiss();
                mPlatform = m;
                share();
            });
            box.addView(b);
        }
        dialog.setContentView(box);
        dialog.show();
    }
}
