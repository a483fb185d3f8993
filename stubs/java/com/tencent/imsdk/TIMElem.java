// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: base of the message elements.
package com.tencent.imsdk;

public class TIMElem {
    private final TIMElemType mType;

    TIMElem(TIMElemType type) {
        mType = type;
    }

    public TIMElemType getType() {
        return mType;
    }
}
