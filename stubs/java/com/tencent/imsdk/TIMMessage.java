// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: a message: sender, time and elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> mElems = new ArrayList<>();
    String mSender;
    long mTimestamp;

    public void setSender(String sender) {
        mSender = sender;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        mElems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return mElems.size();
    }

    public TIMElem getElement(int i) {
        return mElems.get(i);
    }
}
