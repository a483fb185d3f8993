package com.bm001.arena.widget.tbs;

/**
 * JS 桥的回调：把结果（一般是 CallBackResponseGenerator 生成的 JSON 串）交回给调用方
 */
public interface CallBackFunction {
    /**
     * Implementations receive the result string and decide how to parse or deliver it; this
     * interface enforces no format.
     */
    void onCallBack(String data);
}
