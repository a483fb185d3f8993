/*
 * Contract product name, with effect and expire times as long values.
 */
package com.bm001.ehome.bean;

/**
 * 商户工作台-获取客户线索分组列表(二轮)-线索合同对象
 */
public class ClientClueContractInfo
{

    public String productName;

    public long effectTime;

    public long expireTime;
}
