// Stand-in for Tencent IM v4 (com.tencent.imsdk.ext.group), not served: a group's details as fetched from the server.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    public TIMGroupDetailInfoResult(String notification, long memberNum) {
        super(notification, memberNum);
    }
}
