// Stand-in for Umeng share (com.umeng.socialize.handler), not served: shares and sign-ins finish without
// WeChat here, so replies that WeChat sends back are ignored.
package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;

public class UMWXHandler {
    public void onCreate(Context context, PlatformConfig.Platform platform) {
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
            }
        };
    }
}
