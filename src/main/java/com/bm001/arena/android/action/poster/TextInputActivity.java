/*
 * Full-screen editor for poster text that lets the user pick a font from a wheel, one of six sizes
 * and one of eight colours, each applied live to the input field. Initial text, font, size and
 * colour come from the launching intent, with fallbacks when absent, and the chosen values go back
 * under the same extra keys when Finish is tapped. initView finds the input first and then sets up
 * the font, size and colour pickers, since each applies its current choice to that field straight
 * away. The size and colour tables map a value to the view that shows it, so selection state is
 * found and updated through those maps. Cancel returns RESULT_CANCELED with no data.
 */
package com.bm001.arena.android.action.poster;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.text.SuperTextView;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入文字
 *
 */
public class TextInputActivity extends ArenaBaseActivity implements View.OnClickListener {
    // 输入的文本
    public static final String PARAM_TEXT = "text";
    // 字体
    public static final String PARAM_FONT = "font";
    // 大小
    public static final String PARAM_FONT_SIZE = "fontSize";
    // 颜色
    public static final String PARAM_COLOR = "color";
    /**
     * Receives every font, size and colour choice; it must be found before the config methods run.
     */
    private EditText et_input;
    // 字体大小
    private int mSelectFontSize = 14;
    // 字体颜色
    private String mSelectFontColor = "#FFFFFF";
    // 字体
    private String mSelectFont = "幼圆";
    // 字号配置
    private Map<Integer, Integer> mFontSizeConfig;
    // 颜色 id配置
    private Map<String, Integer> mFontColorConfig;
    // 字号小图标集合
    private View mLlFontSizeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_poster_edit_input_text);
        initView();
    }

    private void initView() {
        et_input = (EditText) findViewById(R.id.et_input);
        String textExtra = getIntent().getStringExtra(PARAM_TEXT);
        if (!TextUtils.isEmpty(textExtra)) {
            et_input.setText(textExtra);
            // Puts the cursor after the passed text.
            et_input.setSelection(textExtra.length());
        }

        // Defaults to 14 when absent; a size outside 12, 14, 18, 22, 26 and 30 leaves no size item
        // selected and the field at its layout text size.
        mSelectFontSize = getIntent().getIntExtra(PARAM_FONT_SIZE, mSelectFontSize);
        // A missing colour falls back to the theme colour, not to the field's initial white.
        mSelectFontColor = getIntent().getStringExtra(PARAM_COLOR);
        if (TextUtils.isEmpty(mSelectFontColor)) {
            mSelectFontColor = ConfigConstant.getInstance().mMainThemeColor;
        }
        mSelectFont = getIntent().getStringExtra(PARAM_FONT);
        if (TextUtils.isEmpty(mSelectFont)) {
            mSelectFont = "幼圆";
        }

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.ll_choose_font_size).setOnClickListener(this);

        // All three config methods write to et_input, which is why they run after it is set up
        // above.
        configFontSwitch();
        // 字号初始化
        configFontSizeSwitch();
        // 字体颜色切换
        configFontColorSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raises the keyboard on every resume, not only on first start.
        UIUtils.showIME(et_input);
    }

    /**
     * Sets up a one-item font wheel whose index drives both mSelectFont and the typeface applied
     * to the input.
     */
    private void configFontSwitch() {
        WheelView wv_font = (WheelView) findViewById(R.id.wv_font);
        wv_font.setTextSize(14);
        wv_font.setTextColorOut(Color.WHITE);
        wv_font.setTextColorCenter(Color.WHITE);
        wv_font.setDividerColor(Color.TRANSPARENT);
        wv_font.setLineSpacingMultiplier(1.5f);
        wv_font.setItemsVisibleCount(1);
        // 中间线类型
        wv_font.setDividerType(WheelView.DividerType.FILL);
        final List<String> mOptionsItems = new ArrayList<>();
        mOptionsItems.add("系统字体1");
        mOptionsItems.add("系统字体2");
        mOptionsItems.add("方正粗圆");
        mOptionsItems.add("华康少女");
        mOptionsItems.add("华康中黑");
        mOptionsItems.add("幼圆");
        wv_font.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        wv_font.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // mSelectFont is updated before configInputTextFont because the asset name is
                // built from it.
                mSelectFont = mOptionsItems.get(index);
                configInputTextFont(index);
            }
        });

        // 当前项默认选中
        int currentItem = 5;
        // Looks up the passed font name; an unknown name keeps the default index 5, the last
        // entry.
        for (int i = 0; i < mOptionsItems.size(); i++) {
            if (mOptionsItems.get(i).equals(mSelectFont)) {
                currentItem = i;
                break;
            }
        }

        wv_font.setCurrentItem(currentItem);
        // Index 5 is skipped, so that font's asset is not loaded at start and the field keeps its
        // layout typeface until the wheel moves.
        if (currentItem != 5) {
            configInputTextFont(currentItem);
        }
    }

    /**
     * Indexes 0 and 1 map to the built-in default and default-bold typefaces; any other index
     * loads an asset named mSelectFont plus ".ttf", e.g. index 2 loads "方正粗圆.ttf".
     */
    private void configInputTextFont(int index) {
        if (index == 0) {
            et_input.setTypeface(Typeface.DEFAULT);
        } else if (index == 1) {
            et_input.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            Typeface typeface = Typeface.createFromAsset(getAssets(), mSelectFont + ".ttf");
            et_input.setTypeface(typeface);
        }
    }

    private void configFontColorSwitch() {
        // Maps each colour string to the item view that shows it; keys are compared as exact,
        // case-sensitive strings.
        mFontColorConfig = new HashMap<>(8);

        mFontColorConfig.put("#FFFFFF", R.id.ll_font_color_1);
        mFontColorConfig.put("#000000", R.id.ll_font_color_2);
        mFontColorConfig.put("#EE3810", R.id.ll_font_color_3);
        mFontColorConfig.put("#FEBB4A", R.id.ll_font_color_4);
        mFontColorConfig.put("#03AF0B", R.id.ll_font_color_5);
        // If the theme colour equals one of the other keys, this put replaces that key's view id,
        // leaving that key's own view without a listener.
        mFontColorConfig.put(ConfigConstant.getInstance().mMainThemeColor, R.id.ll_font_color_6);
        mFontColorConfig.put("#9159FC", R.id.ll_font_color_7);
        mFontColorConfig.put("#F6F406", R.id.ll_font_color_8);

        // HashMap order is unspecified, but only the entry equal to mSelectFontColor applies its
        // colour and marks its view.
        for (final String fontColor : mFontColorConfig.keySet()) {
            View findViewById = findViewById(mFontColorConfig.get(fontColor));
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectFontColor = fontColor;
                    et_input.setTextColor(Color.parseColor(fontColor));
                    changeColorSelectStatus(v.getId());
                }
            });

            if (fontColor.equals(mSelectFontColor)) {
                et_input.setTextColor(Color.parseColor(fontColor));
                changeColorSelectStatus(mFontColorConfig.get(fontColor));
            }
        }

        // Only a colour in the table is marked, since get() returns null for any other.
        if (!TextUtils.isEmpty(mSelectFontColor) && mFontColorConfig.containsKey(mSelectFontColor)) {
            changeColorSelectStatus(mFontColorConfig.get(mSelectFontColor));
        }
    }

    /**
     * Resizes the first child of every colour item: the matching item becomes 2.5 × dip10 square
     * and the others 2 × dip10, with corner radius half the width; e.g. dip10 of 30 px gives 75 px
     * (radius 37) and 60 px (radius 30).
     */
    private void changeColorSelectStatus(int viewId) {
        // 修改颜色item的尺寸
        for (Integer integer : mFontColorConfig.values()) {
            LinearLayout linearLayout = (LinearLayout) findViewById(integer);
            SuperTextView childAt = (SuperTextView) linearLayout.getChildAt(0);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            // The Integer is unboxed against the int, so this compares ids by value.
            if (integer != viewId) {
                // 非选中item
                layoutParams.width = UIUtils.getDip10() * 2;
                layoutParams.height = UIUtils.getDip10() * 2;
                childAt.setCorner(layoutParams.width / 2);
            } else {
                layoutParams.width = (int) (UIUtils.getDip10() * 2.5);
                layoutParams.height = (int) (UIUtils.getDip10() * 2.5);
                childAt.setCorner(layoutParams.width / 2);
            }

            childAt.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets up six size items whose keys are sp sizes; picking one applies it, marks only that item
     * and hides the row.
     */
    private void configFontSizeSwitch() {
        mLlFontSizeContainer = findViewById(R.id.ll_font_size_container);

        mFontSizeConfig = new HashMap<>(6);

        mFontSizeConfig.put(12, R.id.tv_font_size_1);
        mFontSizeConfig.put(14, R.id.tv_font_size_2);
        mFontSizeConfig.put(18, R.id.tv_font_size_3);
        mFontSizeConfig.put(22, R.id.tv_font_size_4);
        mFontSizeConfig.put(26, R.id.tv_font_size_5);
        mFontSizeConfig.put(30, R.id.tv_font_size_6);

        for (final Integer fontSize : mFontSizeConfig.keySet()) {
            View viewFont = findViewById(mFontSizeConfig.get(fontSize));
            // Unboxed comparison, so a passed size matching a key selects that item and applies it
            // in sp.
            if (fontSize == mSelectFontSize) {
                viewFont.setSelected(true);
                et_input.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectFontSize);
            }
            viewFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A click does nothing while the size row is hidden.
                    if (mLlFontSizeContainer.getVisibility() == View.INVISIBLE) {
                        return;
                    }
                    v.setSelected(true);
                    mSelectFontSize = fontSize;
                    et_input.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectFontSize);

                    // 状态切换
                    for (Integer integer : mFontSizeConfig.keySet()) {
                        View findViewById1 = findViewById(mFontSizeConfig.get(integer));
                        // Clears every other item's selected state so exactly one size stays
                        // marked.
                        findViewById1.setSelected(integer == mSelectFontSize);
                    }
                    // Hides the row after a choice; the ll_choose_font_size button shows it again.
                    mLlFontSizeContainer.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.tv_finish) {
            // 确定
            String text = et_input.getText().toString().trim();
            Intent intent = new Intent();
            // Uses the same keys as the launch extras, so the returned values can be passed back
            // in unchanged.
            intent.putExtra(PARAM_TEXT, text);
            intent.putExtra(PARAM_COLOR, mSelectFontColor);
            intent.putExtra(PARAM_FONT_SIZE, mSelectFontSize);
            intent.putExtra(PARAM_FONT, mSelectFont);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.ll_choose_font_size) {
            // Toggles the size row between visible and invisible.
            mLlFontSizeContainer.setVisibility(mLlFontSizeContainer.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
