package com.bm001.arena.rn.pg.bm.module.holder;

/**
 * describe: 选择框自定义数据处理类型，目前是手写输入
 */
public class CustomDataHandlerConfig {

    public String title;//标题
    public String desc;//描述（副标题哦）

    public String type;// 类型 例如 input

    public String matchValue;//选择匹配的value值

    public boolean needFinishChecked = false;

    /**
     * Only 0 skips the limit in the popup; the default -1 is still passed on to the input field.
     */
    public int maxInputLength = -1;//最大输入长度 为0时不设置
}
