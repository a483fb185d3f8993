// Stand-in for Tencent IM v4 (com.tencent.imsdk.ext.group), not served: a group's details.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String mNotification;
    private final long mMemberNum;

    public TIMGroupDetailInfo(String notification, long memberNum) {
        mNotification = notification;
        mMemberNum = memberNum;
    }

    /**
     * Gives the total member count here, not the online count.
     */
    public long getOnlineMemberNum() {
        return mMemberNum;
    }

    public String getGroupNotification() {
        return mNotification;
    }
}
