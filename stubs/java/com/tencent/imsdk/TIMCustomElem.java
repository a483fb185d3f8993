// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: custom (byte payload) element.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] mData;

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
