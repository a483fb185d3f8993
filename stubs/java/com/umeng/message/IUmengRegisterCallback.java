// Stand-in for Umeng push (com.umeng.message), not served: registration result callback.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
