/*
 * Plain data record for one aunt's profile. It groups nested sections for identity, details,
 * skills, media, evaluation summary, business state and address with flat fields for contact,
 * shop, status flags, score, job intentions and the user who added it. It has no behaviour, all
 * its fields are public and mutable, and any nested section or list stays null until it is filled.
 */
package com.bm001.ehome.fragment.aunt.edit.bean;

import java.util.Date;
import java.util.List;

public class AuntDetail {
    public AuntDetailIdentity identity;
    public AuntDetailDetail detail;
    public AuntDetailSkills skills;
    public AuntDetailPhotoVideo photoVideo;
    public AuntDetailEvalSummary evalSummary;
    public AuntDetailBusinessItem businessItem;
    public AuntDetailAddress address;

    public String id;
    public String phone;
    public String companyId;
    public String shopName;
    public String auntHeadPhoto;
    public int state;
    public int recommendFlag;
    public Date completionDegree;
    public int realFlag;
    public String jobStatus;
    public int followFlag;
    public int blacklistFlag;
    public String shopId;
    public int score;
    public List<String> jobIntensionsList;
    public String workTime;
    public String description;
    public String addUserName;
    public String addUserId;
    public long addTime;
    public long updateTime;
    public int source;
}
