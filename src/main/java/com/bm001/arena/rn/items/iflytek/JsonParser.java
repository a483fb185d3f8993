/*
 * Joins the recognized words of a dictation JSON result into one string, taking the first
 * candidate of each word in order.
 */
package com.bm001.arena.rn.items.iflytek;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写（iat）的json结果：ws为分词列表，每个分词取第一个候选词cw[0].w
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        // Any parse error, such as a missing ws key or an empty cw array, is printed, and the text
        // built so far is returned, which may be empty.
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // For example, ws = [{cw:[{w:"ni"}]}, {cw:[{w:"hao"}]}] yields "nihao".
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
