package com.bm001.ehome.bean;

/**
 * 工种数据
 */
public class JobType
{

    /**
     * 交易组ID
     */
    public String id;

    /**
     * 名称
     */
    public String name;

    /**
     * 线索归属ID
     */
    public String itemId;
}
