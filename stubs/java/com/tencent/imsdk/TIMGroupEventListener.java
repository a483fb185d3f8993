// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: group tips events.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
