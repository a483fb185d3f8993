// Stand-in for iFlytek speech (com.iflytek.cloud.ui), not served: a dictation dialog built in code. When shown it
// listens, shows the "no speech service" error it gets, reports it to the listener and dismisses itself.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {
    private final SpeechRecognizer mRecognizer;
    private final TextView mStatus;
    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        mRecognizer = SpeechRecognizer.createRecognizer(context, initListener);
        // The content is built in code from two text views, one tagged textlink and left empty;
        // the real dialog brings its own layout and artwork.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        mStatus = new TextView(context);
        mStatus.setText("请说话…");
        box.addView(mStatus);
        TextView link = new TextView(context);
        link.setTag("textlink");
        box.addView(link);
        setContentView(box);
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mRecognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
                mStatus.setText("正在聆听…");
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                if (mListener != null) mListener.onResult(result, isLast);
                if (isLast) dismiss();
            }

            @Override
            public void onError(SpeechError error) {
                mStatus.setText(error.getErrorDescription());
                if (mListener != null) mListener.onError(error);
                dismiss();
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    @Override
    protected void onStop() {
        mRecognizer.cancel();
        super.onStop();
    }
}
