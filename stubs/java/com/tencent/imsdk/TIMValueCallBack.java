// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: result callback with a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
