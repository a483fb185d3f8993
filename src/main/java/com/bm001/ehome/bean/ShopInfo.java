package com.bm001.ehome.bean;

import java.util.List;

/**
 * 公司信息（企业微信）
 */
public class ShopInfo
{

    /**
     * 商户code
     */
    public String shopCode;

    /**
     * 商户名称
     */
    public String shopName;

    /**
     * 管理员
     */
    public String admin;

    /**
     * 电话
     */
    public String tel;

    /**
     * 商户logo
     */
    public String logoUrl;

    /**
     * 省代码
     */
    public int provinceId;

    /**
     * 市代码
     */
    public int cityId;

    /**
     * 区代码
     */
    public int districtId;

    /**
     * 省名称
     */
    public String province;

    /**
     * 市名称
     */
    public String city;

    /**
     * 区名称
     */
    public String district;

    /**
     * 详细地址
     */
    public String address;

    /**
     * 星级 15诚信商户 25官方连锁  35品牌商户
     */
    public int levelId;

    /**
     * 1加盟店 0直营店
     */
    public int jfeState;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 积分
     */
    public int score;

    public int creditFlag;

    /**
     * 简介
     */
    public String introduction;

    /**
     * 开业时间 HH:mm
     */
    public String shopOpenHour;

    /**
     * 打烊时间 HH:mm
     */
    public String shopCloseHour;

    /**
     * 经营天 1-7-》周一到周日
     */
    public List<Integer> bizDayList;

    /**
     * 商户进驻时间
     */
    public String addTime;

    /**
     * 商户授权状态
     */
    public int authState;

    public String houseNumber;

    /**
     * 企业代码示例：青岛的是qingdao  北京的是beijing
     */
    public String companyCode;

    public int improveState;

    /**
     * 评价数量
     */
    public int evalNum;

    /**
     * 平均评价
     */
    public int evalAvgScore;

    /**
     * 经营行业
     */
    public int industry;
}
