/*
 * Receives WeChat SDK callbacks and relays each response to the rest of the app as a local
 * broadcast, then closes itself. onCreate builds the API with the app id from BasisConfigConstant
 * and hands it the launching intent, and onNewIntent does the same for any later intent. onResp
 * copies the response fields into the broadcast's extras under ACTION_PAY_RESULT and schedules
 * finish.
 */
package com.bm001.arena.android.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	public static final String ACTION_PAY_RESULT = "com.bm001.arena.wxpayResult";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The app id is read once, when the activity is created, so a later change to mWxAppId
		// does not affect this instance.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), BasisConfigConstant.mWxAppId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (api != null) {
			api.unregisterApp();
			api.detach();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);

		Intent intent = new Intent();
		intent.setAction(ACTION_PAY_RESULT);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		// finish is posted to run 300 ms later on this thread's looper instead of being called
		// directly after the broadcast is sent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 300);
	}
}
