// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: one changed group-info item of a tips element.
package com.tencent.imsdk;

public class TIMGroupTipsElemGroupInfo {
    private TIMGroupTipsGroupInfoType mType;
    private String mContent;

    public TIMGroupTipsGroupInfoType getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }
}
