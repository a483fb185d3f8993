// Stand-in for Umeng push (com.umeng.message.entity), not served: a push message read from its JSON
// (fields at the top level or under "body").
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) body = json;
        title = body.optString("title", null);
        text = body.optString("text", null);
        custom = body.optString("custom", null);
    }
}
