// Stand-in for iFlytek speech (com.iflytek.cloud), not served: no speech service on this device, so
// startListening reports onBeginOfSpeech and then a "no speech service" SpeechError (on the main Looper).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private RecognizerListener mPending;
    private boolean mListening;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            final int code = SpeechUtility.getUtility() != null ? 0 : SpeechError.NO_SPEECH_SERVICE;
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(code));
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        // Parameters are dropped and true comes back for any key, while the real recognizer
        // applies them, such as language or audio path, to its session.
        return true;
    }

    public boolean isListening() {
        return mListening;
    }

    public int startListening(final RecognizerListener listener) {
        mListening = true;
        mPending = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPending != listener) return;
            mPending = null;
            listener.onBeginOfSpeech();
            mListening = false;
            listener.onError(new SpeechError(SpeechError.NO_SPEECH_SERVICE, "no speech service"));
        });
        return 0;
    }

    public void stopListening() {
        mListening = false;
    }

    public void cancel() {
        mListening = false;
        mPending = null;
    }
}
