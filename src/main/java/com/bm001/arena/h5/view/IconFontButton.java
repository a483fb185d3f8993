/*
 * Builds a vertical, clickable button from an optional icon-font glyph and an optional caption.
 * All children are created in the five-argument constructor. The color setters then restyle
 * whichever of the two child TextViews exist.
 */
package com.bm001.arena.h5.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.util.StrUtils;

public class IconFontButton extends LinearLayout{

    private TextView fontTextView;
    private TextView textView;

    public IconFontButton(Context context) {
        super(context);
    }

    public IconFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each part is added only when StrUtils.isNotNull accepts its string. With both parts skipped,
     * the layout has no children. The two shorter constructors never create either view.
     */
    public IconFontButton(Context context, AttributeSet attrs, Typeface typeface, String fontFamilyCode, String name) {

        super(context, attrs);

        this.setClickable(true);//可点击
        this.setFocusable(true);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        this.setLayoutParams(params);
        this.setOrientation(LinearLayout.VERTICAL);

        // Non-hex text makes Integer.parseInt throw NumberFormatException out of the constructor.
        if(StrUtils.isNotNull(fontFamilyCode)){
            fontTextView = new TextView(context);
            LayoutParams fontLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            fontLayoutParams.gravity = Gravity.CENTER;
            fontTextView.setLayoutParams(fontLayoutParams);
            fontTextView.setTypeface(typeface);
            // 十六进制的图标码转为字体字符
            int iconUnicode = Integer.parseInt(fontFamilyCode, 16);
            // The cast keeps only the low 16 bits, so the code becomes one UTF-16 char. For
            // example, "e60a" yields the single character U+E60A, which the custom typeface
            // renders as the icon.
            String icon = new String(new char[]{(char)iconUnicode});
            fontTextView.setText(icon);
            fontTextView.setTextSize(20);
            addView(fontTextView,0);
        }

        if(StrUtils.isNotNull(name)){
            textView = new TextView(context);
            textView.setText(name);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textParams);
            // Under an icon, the caption shrinks to size 11 and sits at index 1, below it. Alone,
            // it uses size 16 at index 0.
            if(fontTextView != null){
                textView.setTextSize(11);
                addView(textView,1);
            }else {
                textView.setTextSize(16);
                addView(textView,0);
            }
        }
    }

    /**
     * Colors only the icon view, not the whole layout, and overloads View's int-based
     * setBackgroundColor. Color.parseColor throws IllegalArgumentException for unknown strings.
     * Each setter does nothing when its view was never created.
     */
    public void setBackgroundColor(String color){
        if(fontTextView != null){
            fontTextView.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setIconColor(String color){
        if(fontTextView != null){
            fontTextView.setTextColor(Color.parseColor(color));
        }
    }

    public void setTextColor(String color){
        if(textView != null){
            textView.setTextColor(Color.parseColor(color));
        }
    }
}
