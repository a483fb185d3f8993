// Stand-in for Tencent IM v4 (com.tencent.imsdk), not served: text element.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String mText;

    public TIMTextElem() {
        super(TIMElemType.Text);
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
