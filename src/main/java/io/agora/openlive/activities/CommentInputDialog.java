/*
 * Bottom-anchored dialog for typing and sending a chat comment. open() shows it and raises the
 * soft keyboard, and the send button hands the text to an OnTextSendListener. The keyboard's Send
 * action goes through that same button. A keyboard-state helper on the host activity's window
 * dismisses the dialog when the keyboard closes. The dialog therefore lives only while the
 * keyboard is up.
 */
package io.agora.openlive.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.agora.openlive.R;

/**
 * The constructor's context must be an Activity, since onCreate and initListener cast it to reach
 * its window manager and decor view.
 */
public class CommentInputDialog extends Dialog implements KeyBoardHelper.SoftKeyboardStateListener {

    private static final String TAG = "CommentInputDialog";
    private Context context;
    private InputMethodManager imm;
    //评论输入框
    private EditText et_comment;
    //发送按钮
    private TextView tv_send;

    private OnTextSendListener mOnTextSendListener;
    private LinearLayout mLlRoot;
    /**
     * Assigned here but never read in the shown code.
     */
    private boolean mFirstOpen = true;

    public void setOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    public CommentInputDialog(Context context) {
        this(context, R.style.InputDialogTheme);
    }

    public CommentInputDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void firstShow() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_streaming_im_input_dialog);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        //设置属性
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        // The y offset is the full display height, which pushes the full-width input bar down
        // toward the bottom edge.
        params.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(params);

        // imm stays null until onCreate runs, which is why close() checks it before use.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
        initListener();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLlRoot = ((LinearLayout) findViewById(R.id.ll_root));
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_send = (TextView) findViewById(R.id.tv_send);
    }


    /**
     * 初始化监听器们
     */
    private void initListener() {
        //对外界布局的监听
        View decorView = ((Activity) context).getWindow().getDecorView();
        // The helper watches the activity's decor view, not the dialog's. When it reports the
        // keyboard closed, onSoftKeyboardClosed dismisses the dialog, so hiding the keyboard with
        // back also closes the input.
        KeyBoardHelper helper = new KeyBoardHelper(decorView);
        helper.addSoftKeyboardStateListener(this);

        //发送按钮点击监听
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as entered, without trimming. Only an empty field or a missing
                // listener blocks sending, and in either case the dialog stays open.
                String trim = et_comment.getText().toString();
                if (!TextUtils.isEmpty(trim) && mOnTextSendListener != null) {
                    // The text is already held in a local, so the field can be cleared before the
                    // listener runs. Closing first hides the keyboard and dismisses the dialog
                    // before the callback does any work.
                    close();
                    et_comment.setText("");
                    mOnTextSendListener.onTextSend(trim);
                }
            }
        });
        //输入框的键盘事件监听
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The Send action goes through the send button, so the text is sent the same way.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    tv_send.performClick();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 开启
     */
    public void open() {
        // show() must come first, because onCreate builds et_comment and imm on the first show.
        // Calling the lines below earlier would hit null views.
        show();
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        // showSoftInput needs the field focused, so it runs last.
        imm.showSoftInput(et_comment, 0);
    }

    public void close() {
        // Any failure while hiding the keyboard is ignored, so dismiss() still runs.
        try {
            if (imm != null)
                imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
        } catch (Exception e) {

        }

        dismiss();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // The keyboard is already gone here, so the dialog dismisses without calling close().
        dismiss();
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }
}
