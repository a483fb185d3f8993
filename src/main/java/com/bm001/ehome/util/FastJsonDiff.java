/*
 * Compares two fastjson trees and prints a line for each leaf it checks. The object overload walks
 * only json1's keys and hands each pair of values to the Object overload. That overload dispatches
 * on json1's value type: nested objects recurse, arrays are walked pairwise, and everything else
 * is compared by its toString text. Keys present only in json2 are never checked, and obj2 is cast
 * to whatever type obj1 has.
 */
package com.bm001.ehome.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Set;

public class FastJsonDiff {

    /**
     * Returns false at the first differing key, so later keys are neither compared nor printed; an
     * empty json1 yields true whatever json2 holds.
     */
    public static boolean compareJson(JSONObject json1, JSONObject json2) {
        Set<String> set1Keys = json1.keySet();
        for (String key : set1Keys) {
            Object obj1 = json1.get(key);
            Object obj2 = json2.get(key);
            boolean compareResult = compareJson(obj1, obj2, key);
            if (compareResult == false) {
                return compareResult;
            }
        }
        return true;
    }

    /**
     * key is only carried along for the printed messages. Example: obj1 = 5 and obj2 = "5" both
     * become "5" and compare equal, because values that are not objects or arrays are matched by
     * text.
     */
    public static boolean compareJson(Object obj1, Object obj2, String key) {

        if (obj1 instanceof JSONObject) {
            return compareJson((JSONObject) obj1, (JSONObject) obj2);
        } else if (obj1 instanceof JSONArray) {
            boolean compareResult = compareJson((JSONArray) obj1, (JSONArray) obj2, key);
            if (compareResult == false) {
                return compareResult;
            }
        } else if (obj1 instanceof String) {
            // Only the String branch guards the conversion; an exception there is printed with its
            // key and counted as a mismatch.
            try {
                boolean compareResult = compareJson(obj1.toString(), obj2.toString(), key);
                if (compareResult == false) {
                    return compareResult;
                }
            } catch (Exception e) {
                System.out.println("转换发生异常 key:" + key);
                e.printStackTrace();
                return false;
            }
        } else {
            boolean compareResult = compareJson(obj1.toString(), obj2.toString(), key);
            if (compareResult == false) {
                return compareResult;
            }
        }

        return true;
    }

    public static boolean compareJson(String obj1, String obj2, String key) {
        // The match is exact and case-sensitive; mismatches go to standard error and matches go to
        // standard output.
        if (!obj1.equals(obj2)) {
            System.err.println("不一致key:" + key + ",json1:" + obj1 + ",json2:" + obj2);
            return false;
        }
        System.out.println("一致：key:" + key + ",json1:" + obj1 + ",json2:" + obj2);
        return true;
    }

    public static boolean compareJson(JSONArray json1, JSONArray json2, String key) {

        if (json1 != null && json2 != null) {
            Iterator iterator1 = json1.iterator();
            Iterator iterator2 = json2.iterator();
            // Pairs are walked by json1's length; a shorter json2 compares as unequal. Every
            // element result is printed.
            boolean compareResult = true;
            while (iterator1.hasNext()) {
                if (!iterator2.hasNext()) {
                    return false;
                }
                if (!compareJson(iterator1.next(), iterator2.next(), key)) {
                    compareResult = false;
                }
            }
            // Extra trailing elements in json2 are never visited, so [1] against [1,2] returns
            // true.
            return compareResult;
        } else if (json1 == null && json2 == null) {
            System.err.println("不一致：key:" + key + "  在json1和json2中均不存在");
        } else if (json1 == null) {
            System.err.println("不一致：key:" + key + "  在json1中不存在");
        } else if (json2 == null) {
            System.err.println("不一致：key:" + key + "  在json2中不存在");
        } else {
            System.err.println("不一致：key:" + key + "  未知原因");
        }

        return false;
    }

}
