/*
 * Wraps a cloud speech recognizer set up for Mandarin dictation and reports each outcome to one
 * XfRecognizerListener as a map. The constructor creates the recognizer and sets its parameters.
 * start begins a session with recognizerListener, while showRecognizerDialog opens a separate
 * recognizer dialog with its own listener. Both listeners feed results through printResult, which
 * merges partial text into mIatResults. Errors, end of speech and repeated starts go through the
 * error overload of onCallBack, and every map carries errMsg, errCode, text, resultText, end and
 * the audio file path set in setParams.
 */
package com.bm001.arena.rn.items.iflytek;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.TextView;

import com.bm001.arena.util.FileUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别
 * */
public class XfRecognizer {
    private static final String XF_AUDIO_NAME = "asr";
    /**
     * Code 99 is sent with empty text when the recognizer reports end of speech. Code 109 is sent
     * when start is called while a session is already listening.
     */
    public static final int ERR_CODE_CANCEL = 99;
    public static final int ERR_CODE_REPEAT = 109;
    private static final String TAG = "XfRecognizer";
    private RecognizerDialog mDialog;
    private Activity mContext;
    private SpeechRecognizer mAsr;
    /**
     * Partial results keyed by their "sn" field; resultText is built by joining the values in map
     * key order, and entries are cleared when start() begins a new session.
     */
    private ArrayMap<String, String> mIatResults = new ArrayMap<>();
    private XfRecognizerListener mRecognizerListener;

    public XfRecognizer(Activity context) {
        this.mContext = context;
        //1.创建 SpeechRecognizer 对象
         mAsr = SpeechRecognizer.createRecognizer(context, initListener);
         setParams();
    }
    /**
     * Runs once from the constructor before any session starts. The audio path set here is the
     * same one reported as audioPath in every callback.
     */
    private void setParams() {
        //引擎类型
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);

        //设置听写结果返回格式
        mAsr.setParameter(SpeechConstant.RESULT_TYPE, "json");

        //应用领域
        mAsr.setParameter(SpeechConstant.DOMAIN, "iat");

        //设置语言区域 zh_cn:简体中文
        mAsr.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        //设置语言地区 mandarin普通话
        mAsr.setParameter(SpeechConstant.ACCENT, "mandarin");

        //设置录音保存为wav格式
        mAsr.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");

        //设置录音文件的保存路径地址
        mAsr.setParameter(SpeechConstant.ASR_AUDIO_PATH, FileUtil.getAudioFile(XF_AUDIO_NAME));
    }

    /**
     * Only logs the init code it receives; nothing is retried or reported to the listener.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int i) {
            Log.i(TAG,"init error, code " + i);
        }
    };

    /**
     * 弹窗显示语音识别
     */
    public void showRecognizerDialog() {
        // A new dialog is built on each call. Its results go through printResult without clearing
        // mIatResults, so text from an earlier session can still appear in resultText.
        mDialog = new RecognizerDialog(mContext, initListener);
        mDialog.setListener(dialogListener);
        if (!mDialog.isShowing()) {
            mDialog.show();
            // Blanks the view tagged textlink in the dialog's window once the dialog is shown.
            TextView txt = (TextView) mDialog.getWindow().getDecorView().findViewWithTag("textlink");
            txt.setText("");
        }

    }

    /**
     * 开始语音识别
     * */
    public int start() {
        // A second start during a session reports code 109 to the listener as well as returning
        // it. Otherwise the return value is the recognizer's own start code.
        if(mAsr.isListening()) {
            onCallBack("", ERR_CODE_REPEAT);
            return ERR_CODE_REPEAT;
        }

        mIatResults.clear();
        return mAsr.startListening(recognizerListener);
    }

    /**
     * 取消
     * */
    public void cancel() {
        // cancel and stop both do nothing when no session is listening.
        if(mAsr.isListening()) {
            mAsr.cancel();
        }
    }

    /**
     * 停止
     * */
    public void stop() {
        Log.v(TAG,"stop");
        if(mAsr.isListening()) {
            mAsr.stopListening();
        }
    }

    /**
     * 弹窗语音识别监听
     * */
    private RecognizerDialogListener dialogListener =  new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            printResult(recognizerResult, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            Log.i(TAG,"speech error, code " + speechError.getErrorDescription());
            onCallBack(speechError.getErrorDescription(), speechError.getErrorCode());
        }
    };

    /**
     * 语音识别监听
     * */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {
            Log.v(TAG,"start speech");
        }

        @Override
        public void onEndOfSpeech() {
            Log.v(TAG,"stop speech");
            // End of speech is reported as code 99 with empty text. Any recognized text arrives
            // separately through onResult.
            onCallBack("", ERR_CODE_CANCEL);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            printResult(recognizerResult, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            Log.i(TAG,"speechError:" + speechError.toString());
            onCallBack(speechError.getErrorDescription(), speechError.getErrorCode());
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    public void setRecognizerListener(XfRecognizerListener listener) {
        mRecognizerListener = listener;
    }

    /**
     * 结果处理
     * */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        // If the JSON fails to parse, sn stays null and the text is stored under a null key.
        // optString gives an empty string when sn is missing.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A repeated sn replaces that piece instead of appending: a piece with sn 1 followed by
        // another with sn 1 leaves only the second text.
        mIatResults.put(sn, text);

        StringBuilder resultBuffer = new StringBuilder();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // text is only this piece, while resultText joins all stored pieces; end comes from
        // isLast.
        onCallBack(text, resultBuffer.toString(), isLast);
    }

    /**
     * 结果回调
     * */
    private void onCallBack(String errorMsg, int errorCode) {
        // Error path: text and resultText are empty and end is false.
        onCallBack(errorMsg, errorCode, "", "", false);
    }

    /**
     * 结果回调
     * */
    private void onCallBack(String text, String resultText, boolean isLast) {
        // Success path: errCode is 0 and errMsg is empty.
        onCallBack("", 0, text, resultText, isLast);
    }

    /**
     * 结果回调
     * */
    private void onCallBack(String errorMsg, int errorCode, String text, String resultText, boolean isLast) {
        ArrayMap<String, Object> result = new ArrayMap<>();
        result.put("errMsg", errorMsg);
        result.put("errCode", errorCode);
        result.put("text", text);
        result.put("resultText", resultText);
        result.put("end", isLast);
        result.put("audioPath", FileUtil.getAudioFile(XF_AUDIO_NAME));

        // With no listener set, the built map is dropped.
        if (mRecognizerListener != null) {
            mRecognizerListener.onResult(result);
        }
    }

    /**
     * 结果回调
     * */
    public interface XfRecognizerListener {
        void onResult(ArrayMap<String, Object> result);
    }
}
