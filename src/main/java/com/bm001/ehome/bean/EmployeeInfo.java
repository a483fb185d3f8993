package com.bm001.ehome.bean;

/**
 * 雇员信息（企业微信）
 */
public class EmployeeInfo
{

    /**
     * String id, while sex, state and adminFlag are int codes.
     */
    public String id;

    /**
     * 1男 2女
     */
    public int sex;

    /**
     * 所属商户Code
     */
    public String shopId;

    /**
     * 手机号
     */
    public String phone;

    /**
     * 状态（-1 待激活 0离职 1正常）
     */
    public int state;

    /**
     * 1管理员 0成员
     */
    public int adminFlag;

    public String name;

    public String nickname;

    /**
     * 微信头像
     */
    public String headImgUrl;

    /**
     * 省
     */
    public String province;

    /**
     * 市
     */
    public String city;

    /**
     * 区
     */
    public String district;

    public String birthday;

    /**
     * 身份证号
     */
    public String idcard;

    /**
     * 状态变更时间
     */
    public String stateChangeTime;

    /**
     * 权限组id
     */
    public int powerGroupId;

    /**
     * 权限组名称
     */
    public String powerGroupName;

    /**
     * 是否为管理组[0否,1是]
     */
    public int managerFlag;

    /**
     * 新增时间
     */
    public String addTime;

    /**
     * 创建门店ID
     */
    public String addShopId;

    /**
     * 创建用户
     */
    public String addUserId;

    /**
     * 创建用户名称
     */
    public String addUserName;
}
