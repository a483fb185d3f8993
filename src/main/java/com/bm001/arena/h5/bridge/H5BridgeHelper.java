/*
 * Static helper that resolves which Activity a given WebView belongs to.
 */
package com.bm001.arena.h5.bridge;

import android.app.Activity;
import android.content.Context;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.h5.R;
import com.tencent.smtt.sdk.WebView;

public class H5BridgeHelper {
    /**
     * 获取WebView所在的Activity，依次取context、tag，最后取前台Activity
     */
    public static Activity getActivity(WebView webView) {
        // A context that only wraps an Activity is not an Activity itself, so it falls through to
        // the tag and then to the foreground activity.
        Context context = webView.getContext();
        Object activityTag =  webView.getTag(R.id.view_tag_activity_key);
        if (context instanceof  Activity){
            return (Activity) context;
        }else if (activityTag != null && activityTag instanceof Activity){
            return (Activity) activityTag;
        }else {
            return ArenaBaseActivity.getForegroundActivity();
        }
    }
}
