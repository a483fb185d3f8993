/*
 * Turns hex code strings into characters and shows them in a TextView using an icon font loaded
 * from assets.
 */
package com.bm001.arena.multimedia.camera.qrcode;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class IconFont {

    public static String encode(String hexadecimalWord) {
        if (TextUtils.isEmpty(hexadecimalWord)) {
            return "";
        }
        String unicodeText = "\\u" + hexadecimalWord;
        return decodeUnicode(unicodeText);
    }

    public static void encodeView(String hexadecimalWord, TextView textView) {
        if (TextUtils.isEmpty(hexadecimalWord)) {
            return;
        }
        // The font is loaded from assets on every call; a null result leaves the view on its
        // default typeface.
        Typeface typeface = getTypeface(textView.getContext());

        textView.setTypeface(typeface);
        String unicodeText = "\\u" + hexadecimalWord;

        if (textView != null) {
            textView.setText(decodeUnicode(unicodeText));
        }
    }

    private static String decodeUnicode(final String dataStr) {
        int start = 0;
        int end = 0;
        final StringBuffer buffer = new StringBuffer();

        while (start > -1) {
            // start + 2 skips the current marker, so the search finds the next one.
            end = dataStr.indexOf("\\u", start + 2);
            String charStr = "";
            if (end == -1) {
                charStr = dataStr.substring(start + 2, dataStr.length());
            } else {
                charStr = dataStr.substring(start + 2, end);
            }
            // 16进制parse整形字符串。
            char letter = (char) Integer.parseInt(charStr, 16);
            buffer.append(new Character(letter).toString());
            start = end;
        }
        return buffer.toString();
    }

    /**
     * 获取字体
     *
     * @param context 上下文
     * @return Typeface
     */
    public static Typeface getTypeface(Context context) {
        Typeface typeface = null;
        try {
            //根据字体Assets地址获取Typeface对象
            typeface = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

}
