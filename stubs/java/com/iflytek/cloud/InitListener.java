// Stand-in for iFlytek speech (com.iflytek.cloud), not served: engine init result (0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
