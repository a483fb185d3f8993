// Stand-in for React Native 0.61-0.63 (com.facebook.react.views), not served for the JVM (RN runs on its native JS engine): custom fonts for RN text, by family and style.
package com.facebook.react.views.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {
    private static final ReactFontManager INSTANCE = new ReactFontManager();
    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    public static ReactFontManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        mTypefaces.put(fontFamilyName + "/" + style, typeface);
    }

    /**
     * assetManager is ignored; React Native also looks in assets/fonts.
     */
    public synchronized Typeface getTypeface(String fontFamilyName, int style, AssetManager assetManager) {
        Typeface typeface = mTypefaces.get(fontFamilyName + "/" + style);
        return typeface != null ? typeface : Typeface.create(fontFamilyName, style);
    }
}
