/*
 * Copies a map into an Android Bundle, choosing the typed put method from each value's runtime
 * class and turning nested maps into nested bundles by recursion. A null map gives an empty
 * bundle.
 */
package com.bm001.arena.util;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

/**
 * Map转Bundle，按值的类型放入
 */
public class BundleUtil {
    public static Bundle getBundleByMap(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // A null value matches here and is stored as a null string, so the key still exists in
            // the bundle.
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Map) {
                bundle.putBundle(key, getBundleByMap((Map<String, ?>) value));
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }
}
