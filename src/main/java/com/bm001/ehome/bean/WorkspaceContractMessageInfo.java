package com.bm001.ehome.bean;

/**
 * 工作台首页-我的合同-角标字段
 */
public class WorkspaceContractMessageInfo
{

    /**
     * 待履约
     */
    public int beServiceNum;

    /**
     * 待过期
     */
    public int beExpireNum;

    /**
     * 异常
     */
    public int abnormalNum;
}
