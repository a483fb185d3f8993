// Stand-in for iFlytek speech (com.iflytek.cloud), not served: one recognition result (JSON text).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
