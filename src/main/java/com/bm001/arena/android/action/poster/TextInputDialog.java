/*
 * Builds a bottom-anchored dialog for entering poster text and choosing its font, size and color,
 * and hands those choices to a callback. The constructor inflates the layout once and wires the
 * font wheel, the size buttons and the color swatches. Each of these writes a shared selection
 * field and restyles the EditText at once. The cancel and finish buttons dismiss the dialog before
 * calling the callback, and finish passes the trimmed text with the current selections. The
 * callback must be set before either button is tapped, or the tap only dismisses.
 */
package com.bm001.arena.android.action.poster;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.config.ConfigConstant;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 文字输入弹窗
 */
@Deprecated
public class TextInputDialog extends Dialog implements View.OnClickListener {
    private EditText et_input;
    private ITextInputCallback mTextInputCallback;
    private View mLlFontSizeContainer;
    private Map<Integer, Integer> mFontSizeConfig;
    /**
     * Starts at 14 to match the size button marked selected in configFontSizeSwitch, so the
     * default and the highlighted button agree.
     */
    private int mSelectFontSize = 14;
    /**
     * This initial value is replaced in the constructor by the theme color, so the callback
     * reports the theme color until a swatch is tapped.
     */
    private String mSelectFontColor = "#FFFFFF";
    /**
     * Matches the wheel's initial item at index 5, so finish reports this name even if the wheel
     * is never moved.
     */
    private String mSelectFont = "幼圆";
    private Context context;

    private TextInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Runs before the views are wired, so the default color comes from ConfigConstant, not
        // from the field initializer.
        mSelectFontColor = ConfigConstant.getInstance().mMainThemeColor;
        View view = getLayoutInflater().inflate(R.layout.dialog_poster_edit_input_text, null);
        et_input = view.findViewById(R.id.et_input);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        view.findViewById(R.id.ll_choose_font_size).setOnClickListener(this);
        configFontSwitch(view);
        configFontSizeSwitch(view);
        configFontColorSwitch(view);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        view.setLayoutParams(layoutParams);
        // setContentView is called on super, so any override of setContentView in a subclass is
        // bypassed here.
        super.setContentView(view);
    }

    private TextInputDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The text must not be null, because its length is read to place the cursor after the last
     * character.
     */
    public void setEditTextValue(String text) {
        et_input.setText(text);
        et_input.setSelection(text.length());
    }

    public void setTextInputCallback(ITextInputCallback textInputCallback) {
        this.mTextInputCallback = textInputCallback;
    }

    private void configFontSwitch(View view) {
        WheelView wheelFont = view.findViewById(R.id.wv_font);
        wheelFont.setTextSize(14.0F);
        wheelFont.setTextColorOut(-1);
        wheelFont.setTextColorCenter(-1);
        wheelFont.setDividerColor(0);
        wheelFont.setLineSpacingMultiplier(1.5F);
        // Shows one item at a time, so the wheel reads as a single picker for the current font.
        wheelFont.setItemsVisibleCount(1);
        // Index 5 is "幼圆" in the list below, which matches the default of mSelectFont.
        wheelFont.setCurrentItem(5);
        wheelFont.setDividerType(WheelView.DividerType.FILL);
        List<String> mOptionsItems = new ArrayList<>();
        mOptionsItems.add("系统字体1");
        mOptionsItems.add("系统字体2");
        mOptionsItems.add("方正粗圆");
        mOptionsItems.add("华康少女");
        mOptionsItems.add("华康中黑");
        mOptionsItems.add("幼圆");
        wheelFont.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        wheelFont.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mSelectFont = mOptionsItems.get(index);
                // The first two entries map to built-in typefaces; every other entry loads an
                // asset named after the item, so picking "华康中黑" loads "华康中黑.ttf". createFromAsset
                // fails if that file is missing.
                if (index == 0) {
                    et_input.setTypeface(Typeface.DEFAULT);
                    return;
                }
                if (index == 1) {
                    et_input.setTypeface(Typeface.DEFAULT_BOLD);
                    return;
                }
                Typeface mTypeface = Typeface.createFromAsset(context.getAssets(), mSelectFont + ".ttf");
                et_input.setTypeface(mTypeface);
            }
        });
    }

    private void configFontColorSwitch(View view) {
        Map<String, Integer> mFontColorConfig = new HashMap<>(8);
        mFontColorConfig.put("#FFFFFF", R.id.ll_font_color_1);
        mFontColorConfig.put("#000000", R.id.ll_font_color_2);
        mFontColorConfig.put("#EE3810", R.id.ll_font_color_3);
        mFontColorConfig.put("#FEBB4A", R.id.ll_font_color_4);
        mFontColorConfig.put("#03AF0B", R.id.ll_font_color_5);
        // Keys are color strings, so if the theme color equals an earlier key, put replaces that
        // entry and only the sixth swatch gets that color's listener.
        mFontColorConfig.put(ConfigConstant.getInstance().mMainThemeColor, R.id.ll_font_color_6);
        mFontColorConfig.put("#9159FC", R.id.ll_font_color_7);
        mFontColorConfig.put("#F6F406", R.id.ll_font_color_8);
        for (String fontColor : mFontColorConfig.keySet()) {
            view.findViewById(mFontColorConfig.get(fontColor)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectFontColor = fontColor;
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, such as a theme color without a leading '#'.
                    et_input.setTextColor(Color.parseColor(fontColor));
                }
            });
        }
    }

    private void configFontSizeSwitch(final View view) {
        mLlFontSizeContainer = view.findViewById(R.id.ll_font_size_container);
        mFontSizeConfig = new HashMap<>(6);
        mFontSizeConfig.put(12, R.id.tv_font_size_1);
        mFontSizeConfig.put(14, R.id.tv_font_size_2);
        mFontSizeConfig.put(18, R.id.tv_font_size_3);
        mFontSizeConfig.put(22, R.id.tv_font_size_4);
        mFontSizeConfig.put(26, R.id.tv_font_size_5);
        mFontSizeConfig.put(30, R.id.tv_font_size_6);
        for (final Integer fontSize : mFontSizeConfig.keySet()) {
            final View fontSizeView = view.findViewById(mFontSizeConfig.get(fontSize));
            // Marks the default size button on open; the map's iteration order does not matter
            // because only the 14 entry is matched.
            if (fontSize == 14) {
                fontSizeView.setSelected(true);
            }
            fontSizeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Size taps are ignored while the size panel is hidden, so only a visible
                    // panel can change the size.
                    if (mLlFontSizeContainer.getVisibility() == View.INVISIBLE) {
                        return;
                    }
                    v.setSelected(true);
                    mSelectFontSize = fontSize;
                    et_input.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    // Clears the highlight on the other buttons. Tapping 22 leaves only the 22
                    // button selected and sets the text to 22sp.
                    for (Integer temp : mFontSizeConfig.keySet()) {
                        view.findViewById(mFontSizeConfig.get(temp)).setSelected(temp == mSelectFontSize);
                    }
                    // Hides the panel after a choice; tapping ll_choose_font_size shows it again.
                    mLlFontSizeContainer.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * The only public constructor; it applies the dialog theme and builds the full view.
     */
    public TextInputDialog(Context context) {
        this(context, R.style.default_theme_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_slide_bottom_anim);
            // Gravity on the window, not just on the content view, is what pins the dialog to the
            // bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.3f);
            // Removing the decor padding lets the MATCH_PARENT content reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
            if (mTextInputCallback != null) {
                mTextInputCallback.cancel();
            }
        } else if (id == R.id.tv_finish) {
            dismiss();
            if (mTextInputCallback != null) {
                // Surrounding whitespace is removed, so an input of only spaces arrives as an
                // empty string.
                String text = et_input.getText().toString().trim();
                mTextInputCallback.finish(text, mSelectFontColor, mSelectFontSize, mSelectFont);
            }
        } else if (id == R.id.ll_choose_font_size) {
            // Toggles the size panel, which gates the size buttons through the visibility check in
            // their listeners.
            mLlFontSizeContainer.setVisibility(mLlFontSizeContainer.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only one of the two methods runs per dismissal, and only after dismiss has been called.
     */
    public interface ITextInputCallback {
        void finish(String text, String fontColor, int fontSize, String fontName);

        void cancel();
    }

    /**
     * Gives callers the live EditText, so changes made through it bypass the selection fields
     * reported to finish.
     */
    public EditText getEditInput() {
        return et_input;
    }
}
