// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: a member given to createGroup.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    final String mUser;

    public TIMGroupMemberInfo(String user) {
        mUser = user;
    }
}
