/*
 * Bridge payload holding one key, exposed only through getKey.
 */
package com.bm001.arena.h5.bean;

/**
 * arena.extra.openUri 的参数：key 为要打开的模块（如 "rn://..."）
 */
public class GoToRequestBean extends BaseBridgeBean {
    private String key;

    public String getKey() {
        return key;
    }
}
