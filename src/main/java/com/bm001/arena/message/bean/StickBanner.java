/*
 * Holds the payload carried as JSON in a push message's custom field. MessageApplication fills it
 * with Gson, uses sounds and msg to build new-order notifications, and passes the whole object to
 * the callback when a custom action is tapped.
 */
package com.bm001.arena.message.bean;

import java.io.Serializable;

public class StickBanner implements Serializable {
    /**
     * The type field is compared as a string; this "4" code sits beside the "0" to "3" codes in
     * TYPE.
     */
    public static final String MESSGE_TYPE_NEW_ORDER = "4";

    private String type; //类型，取值见TYPE
    public String forward; //跳转地址
    private String param;
    /**
     * Its file name, with any extension, names the raw resource to play and becomes part of the
     * channel id.
     */
    private String sounds; //提示音文件名
    private String msg; //消息

    public interface TYPE {
        String APP = "0";
        String WEB = "1";
        String MICRO_APP = "2";
        String NATIVE = "3";
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getSounds() {
        return sounds;
    }

    public void setSounds(String sounds) {
        this.sounds = sounds;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


}
