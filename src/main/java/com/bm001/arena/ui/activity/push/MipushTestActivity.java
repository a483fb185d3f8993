/*
 * Handles a tapped push notification delivered through the Umeng click activity. It parses the
 * notification body, then routes directly through AppManager when the main or RN container screen
 * is in front. Otherwise it caches the custom payload and restarts the app from the splash screen.
 * Every path ends by finishing this activity.
 */
package com.bm001.arena.ui.activity.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bm001.arena.app.manager.AppManager;
import com.bm001.arena.app.page.BasisMainActivity;
import com.bm001.arena.app.page.SplashActivity;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.util.GsonHelper;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MipushTestActivity extends UmengNotifyClickActivity {
    private static String TAG = MipushTestActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Log.i(TAG, "1");

        String body = intent.getStringExtra("body");
        Log.e(TAG,"==========="+body);
        try {
            // A null or malformed body throws here and lands in the catch, which falls back to the
            // splash screen.
            JSONObject msg = new JSONObject(body);

            UMessage uMessage = new UMessage(msg);
            Log.i(TAG, "2");
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            // Only BasisMainActivity or RNRunContainerActivity in front counts as ready; any other
            // foreground screen, or none, sends the message through the cached splash path.
            if (activity == null || (!(activity instanceof BasisMainActivity) && !(activity instanceof RNRunContainerActivity))) {
                // 应用不在前台主页面时，缓存消息并从启动页进入
                CacheApplication.getInstance().refreshSpCache("offLinePushMessage", String.class, uMessage.custom, false);
                // The payload is cached under the offLinePushMessage key before the restart, so it
                // outlives this activity, which the finally block closes.
                gotoSplashActivity();
                return;
            }
            Log.i(TAG, "3");
            // The custom field is parsed as a StickBanner; a parse failure also ends in the catch
            // and the splash fallback.
            StickBanner stickBanner = GsonHelper.getInstance().fromJson(uMessage.custom, StickBanner.class);
            AppManager.getInstance().goToWhere(this, stickBanner);
        } catch (Exception e) {

            e.printStackTrace();
            gotoSplashActivity();
            Log.i(TAG, "4");
        } finally {
            // finally runs after the early return as well, so this activity is closed on every
            // path, including the exception path.
            finish();
            Log.i(TAG, "5");
        }
    }

    private void gotoSplashActivity() {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task, so the splash screen starts
        // as its new root.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splashIntent);
    }


}
