// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: group system element.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    public TIMGroupSystemElem() {
        super(TIMElemType.GroupSystem);
    }
}
