// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: result callback.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
