package com.bm001.ehome.bean;

/**
 * 商户工作台-获取客户线索分组列表(二轮)-线索分组数量对象
 */
public class ClientClueGroupInfo
{

    /**
     * 待联系
     */
    public int unContactNum;

    /**
     * 已联系/跟进中
     */
    public int followingNum;

    /**
     * 已面试
     */
    public int interviewedNum;

    /**
     * 已放弃
     */
    public int cancelNum;

    /**
     * 已签约
     */
    public int signedNum;

    /**
     * 全部
     */
    public int totalNum;
}
