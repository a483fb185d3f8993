/*
 * Shows a centred text-entry dialog set up from a CustomDataHandlerConfig. In onCreate, its title,
 * optional subtitle and optional length cap fill the layout. Cancel only closes the dialog. Save
 * closes it and then passes the typed text to the CustomEditTextCallback, if one was given. The
 * popup library drives the lifecycle, so views are looked up only once onCreate runs.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm001.arena.rn.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * describe : 对应自定义EditText中心弹窗
 */
public class CustomEditTextCenterPopup extends CenterPopupView {

    private final CustomDataHandlerConfig mCustomDataHandlerConfig;
    private EditText mEtInput;

    private CustomEditTextCallback mCustomEditTextCallback;

    public CustomEditTextCenterPopup(Context context, CustomDataHandlerConfig customDataHandlerConfig, CustomEditTextCallback customEditTextCallback) {
        super(context);
        mCustomDataHandlerConfig = customDataHandlerConfig;
        mCustomEditTextCallback = customEditTextCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_box_input_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(mCustomDataHandlerConfig.title);
        TextView tvDesc = findViewById(R.id.tv_desc);
        // An empty desc leaves whatever text the layout defines instead of blanking the subtitle.
        if (!TextUtils.isEmpty(mCustomDataHandlerConfig.desc)) {
            tvDesc.setText(mCustomDataHandlerConfig.desc);
        }
        mEtInput = findViewById(R.id.et_input);
        // Only a positive maxInputLength installs a LengthFilter. The default -1 and 0 leave input
        // unlimited, while 20 caps input at 20 characters.
        if (mCustomDataHandlerConfig.maxInputLength > 0) {
            mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCustomDataHandlerConfig.maxInputLength)});
        }
        findViewById(R.id.stv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomEditTextCenterPopup.this.dismiss();
            }
        });
        findViewById(R.id.stv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read after dismiss, since the EditText still holds it. The callback
                // receives an empty string if nothing was typed.
                CustomEditTextCenterPopup.this.dismiss();
                if (mCustomEditTextCallback != null) {
                    mCustomEditTextCallback.inputFinish(mEtInput.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    public interface CustomEditTextCallback {
        void inputFinish(String inputText);
    }

}
