/*
 * Wraps one private SharedPreferences file for the String, int, boolean and long types. The type
 * is chosen by comparing the passed class with String.class or a primitive class literal. Any
 * other class, including boxed types such as Integer.class, matches no branch. Reads then return
 * the default, and writes store nothing.
 */
package com.bm001.arena.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * @Description: sp的文件管理
 **/
public class SPCacheManager {
    private SharedPreferences mSharedPreferences;
    public SPCacheManager(String fileName, Context context) {
        this.mSharedPreferences = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
    }

    /**
     * For int, boolean and long, defaultValue must be a non-null box of the matching type, or
     * unboxing throws. A stored empty string counts as missing, so the default is returned.
     */
    public <T> T loadSpCache(String key, final Class calzz , T defaultValue) {
        Object object = null;
        if (calzz == String.class) {
            String stringValue = mSharedPreferences.getString(key, (String) defaultValue);
            if (!TextUtils.isEmpty(stringValue)) {
                object = stringValue;
            }
        } else if (calzz == int.class) {
            object = mSharedPreferences.getInt(key, (int) defaultValue);
        } else if (calzz == boolean.class) {
            object = mSharedPreferences.getBoolean(key, (boolean) defaultValue);
        } else if (calzz == long.class) {
            object = mSharedPreferences.getLong(key, (long) defaultValue);
        }

        return (T) (object != null ? object : defaultValue);
    }

    /**
     * defaultValue is the value written, not a fallback.
     */
    public <T> void refresSpCache(String key, final Class calzz, T defaultValue, boolean isAsyn) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (calzz == String.class) {
            editor.putString(key, (String) defaultValue);
        } else if (calzz == int.class) {
            editor.putInt(key, (int) defaultValue);
        } else if (calzz == boolean.class) {
            editor.putBoolean(key, (boolean) defaultValue);
        } else if (calzz == long.class) {
            editor.putLong(key, (long) defaultValue);
        }

        // apply returns at once and writes in the background. commit blocks until the write
        // finishes, and its result is ignored here.
        if (isAsyn) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Deleting an absent key just leaves the file unchanged. isAsyn picks apply or commit as in
     * refresSpCache.
     */
    public void deleteSpCache(String key, boolean isAsyn) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        if (isAsyn) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
