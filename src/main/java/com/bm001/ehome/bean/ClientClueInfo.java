/*
 * One client lead in a grouped lead list, with customer, location, deal, contract, last-follow and
 * product fields. It implements IPullRefreshDataItem with id as the data key, so pull-refresh
 * lists identify each lead by its id.
 */
package com.bm001.ehome.bean;

import com.bm001.arena.basis.pullrefresh.IPullRefreshDataItem;

import java.util.List;

/**
 * 商户工作台-获取客户线索分组列表(二轮)-线索分组线索对象
 */
public class ClientClueInfo implements IPullRefreshDataItem
{

    public String id;

    public String customerCode;

    public String customerName;

    public String customerPhone;

    /**
     * 线索最新状态
     */
    public int state;

    public String clueNo;

    /**
     * createTime is a string, while the contract and follow-up times are long values.
     */
    public String createTime;

    /**
     * 线索来源
     */
    public String source;

    public String address;

    public String province;

    public String city;

    public String district;

    public String houseNumber;

    public String communityName;

    public String dealCode;

    public String dealName;

    /**
     * 交易组合同信息对象
     */
    public ClientClueContractInfo contractVo;

    public String customerBmUserId;

    /**
     * 上次跟进对象(线索分组List使用)
     */
    public ClientClueLastFollow lastFollow;

    public List<String> labList;

    /**
     * 需求描述
     */
    public String remark;

    /**
     * 线索标签字段
     */
    public String contractLabel;

    /**
     * 阿姨工时 (下拉列表接口获取)
     */
    public String workTime;

    /**
     * 线索需求信息 (下拉列表接口获取)
     */
    public String requireInfo;

    public List<ClientClueInfoProduct> productList;

    public String itemId;

    public String recruitTime;

    public String dealUserId;

    public String platform;

    /**
     * Defaults to false when no value is assigned.
     */
    public boolean newFlag = false;

    @Override
    public String getDataKey()
    {
        // Returns id unchanged, so leads with a null or repeated id share one key.
        return id;
    }
}
