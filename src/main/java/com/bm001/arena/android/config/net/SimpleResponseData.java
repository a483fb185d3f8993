/*
 * Holds a response as public fields. isSuccess is true only when result equals "ok" exactly, so
 * null, "fail" or any other text counts as failure.
 */
package com.bm001.arena.android.config.net;

import java.util.List;

/**
 * 接口返回：{result:"ok"|"fail", msg, rescode, data}，分页时data为{dataList,totalCount}
 */
public class SimpleResponseData<T> {
    public String result;
    public String msg;
    public int rescode;
    public T data;
    public List<T> dataList;
    public int totalCount;

    public boolean isSuccess() {
        return "ok".equals(result);
    }
}
