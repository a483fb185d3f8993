// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: group tips (members joined/quit, info changed).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType mTipsType;
    private final List<String> mUsers;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, List<String> users) {
        super(TIMElemType.GroupTips);
        mTipsType = tipsType;
        mUsers = users;
    }

    public TIMGroupTipsType getTipsType() {
        return mTipsType;
    }

    public List<String> getUserList() {
        return mUsers;
    }

    /**
     * Always empty here, while the real SDK lists the changed group-info items.
     */
    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return new ArrayList<>();
    }
}
