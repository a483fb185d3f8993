/*
 * Centred popup that shows one ad image at app launch, sized from the screen width. Tapping the
 * image closes the popup and opens the ad through AdvertisingItemHolder.openAdvDetail. The close
 * button only dismisses.
 */
package com.bm001.ehome.fragment.workspace.adv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.AdvertisingData;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;

public class AppLaunchAdvertisingPopup extends CenterPopupView implements View.OnClickListener {

    private final AdvertisingData mAdvertisingData;
    private ImageView mIvAdv;

    public AppLaunchAdvertisingPopup(Context context, AdvertisingData advertisingData) {
        super(context);
        mAdvertisingData = advertisingData;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_app_launch_advertisng;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mIvAdv = findViewById(R.id.iv_adv);
        ViewGroup.LayoutParams params = mIvAdv.getLayoutParams();

        // Scales a 288 × 348 box from a 375-wide design to the real screen. A 1080 px screen gives
        // 829 × 1002 px.
        params.width = (int) (UIUtils.getScreenWidth() / 375f * 288);
        params.height = (int) (UIUtils.getScreenWidth() / 375f * 348);
        mIvAdv.setLayoutParams(params);

        findViewById(R.id.iv_adv).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);

        Glide.with(UIUtils.getContext()).load(mAdvertisingData.imageUrl).into(mIvAdv);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first; only an image tap goes on to open the ad.
        dismiss();
        int viewId = v.getId();
        if (viewId == R.id.iv_adv) {
            AdvertisingItemHolder.openAdvDetail(mAdvertisingData);
        }
    }

}
