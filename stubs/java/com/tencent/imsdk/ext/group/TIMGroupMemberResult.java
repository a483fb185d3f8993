// Stand-in for Tencent IM v4 (com.tencent.imsdk.ext.group), not served: per-user result of an invite (1 added, 2 already a member).
package com.tencent.imsdk.ext.group;

public class TIMGroupMemberResult {
    private final String mUser;
    private final long mResult;

    public TIMGroupMemberResult(String user, long result) {
        mUser = user;
        mResult = result;
    }

    public String getUser() {
        return mUser;
    }

    public long getResult() {
        return mResult;
    }
}
