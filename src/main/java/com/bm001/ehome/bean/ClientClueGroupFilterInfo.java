package com.bm001.ehome.bean;

/**
 * 商户工作台-获取客户线索分组列表(二轮)-线索筛选对象
 */
public class ClientClueGroupFilterInfo
{

    /**
     * 全部
     */
    public int totalNum;

    /**
     * 已跟进
     */
    public int followNum;

    /**
     * 待跟进
     */
    public int unFollowNum;

    /**
     * 本周（自然周）线索
     */
    public int currentWeekNum;

    /**
     * 本月线索
     */
    public int currentMonthNum;

    /**
     * 上周（自然周）线索
     */
    public int preWeekNum;

    /**
     * 上月线索
     */
    public int preMonthNum;

    /**
     * 今日新签客户
     */
    public int todayContractNum;

    /**
     * 待分配（手机验证成功且系统自动分配失败）[商户账号有数据]
     */
    public int assignNum;

    /**
     * N天未服务（未服务、服务中、已结束、已过期服务）
     */
    public int nServiceNum;

    /**
     * 待服务（新签，已授权服务，未服务）
     */
    public int willServiceNum;

    /**
     * 已过期服务
     */
    public int expireServiceNum;

    /**
     * 服务中
     */
    public int inServiceNum;

    /**
     * 已结束
     */
    public int endServiceNum;

    /**
     * 无合同记录（交易组为0或交易组对象contractVo为空）
     */
    public int unregisteredServiceNum;
}
