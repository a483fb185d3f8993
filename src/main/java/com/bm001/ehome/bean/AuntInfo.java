/*
 * Aggregates a worker profile: flat fields for list display, plus nested identity, detail,
 * address, skills, description and photo objects. It implements IPullRefreshDataItem, and
 * getDataKey returns id, so a pull-refresh list keys each item by that id.
 */
package com.bm001.ehome.bean;

import com.bm001.arena.basis.pullrefresh.IPullRefreshDataItem;

import java.util.List;

public class AuntInfo implements IPullRefreshDataItem
{

    public String id;

    public String jobStatus;

    public String auntHeadPhoto;

    public int followFlag;

    public String phone;

    public String level;

    public String name;

    public String addUserCode;

    /**
     * addTime and updateTime are long values, while enrollmentDate, workTime and birthday are kept
     * as strings.
     */
    public long addTime;

    public long updateTime;

    public String enrollmentDate;

    public String workTime;

    public String idCardVerify;

    public String distance;

    /**
     * 完成度
     */
    public String completionDegree;

    public AuntInfoAddressBusinessItem businessItem;

    /**
     * 个人标签
     */
    public List<String> markList;

    /**
     * 求职意向
     */
    public List<String> jobIntensionsList;

    /**
     * 预约订单可选的意向项，不用于展示
     */
    public List<String> jobIntensions;

    /**
     * 工作经历
     */
    public List<AuntWorkingExperiences> workingExperiencesList;

    /**
     * 是否有预警评论（0：否，1：是）
     */
    public int warningCommentFlag;

    public AuntInfoIdentity identity;

    public AuntInfoDetail detail;

    public AuntInfoAddress address;

    public AuntInfoSkills skills;

    public AuntInfoDescription description;

    public AuntPhotoVideo photoVideo;

    /**
     * These are separate copies of constellation and chineseZodiac; AuntInfoIdentity has its own
     * fields with the same names.
     */
    public String constellation;

    public String chineseZodiac;

    public String birthday;

    @Override
    public String getDataKey()
    {
        // Returns id unchanged, so a null or repeated id gives a null or shared list key.
        return id;
    }
}
