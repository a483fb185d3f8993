// Stand-in for iFlytek speech (com.iflytek.cloud), not served: an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public static final int NO_SPEECH_SERVICE = 21001;
    private final int mCode;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    @Override
    public String toString() {
        return getMessage() + " (" + mCode + ")";
    }
}
