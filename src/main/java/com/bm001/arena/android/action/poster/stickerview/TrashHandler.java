/*
 * Maps triggerTrash(isShow, isDel) onto the trash area's views; each view is optional and skipped
 * when null, so a caller can wire up only some of them.
 */
package com.bm001.arena.android.action.poster.stickerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 垃圾桶区域的显示状态：拖动贴纸时出现，手指进入区域时图标变为选中并提示松手删除
 */
public class TrashHandler {
    public View mTrashContainer;
    public ImageView mIcon;
    public TextView mTvHint;

    public void triggerTrash(boolean isShow, boolean isDel) {
        if (mTrashContainer != null) {
            mTrashContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mIcon != null) {
            mIcon.setSelected(isDel);
        }
        if (mTvHint != null) {
            mTvHint.setText(isDel ? "松手即可删除" : "拖动到此处删除");
        }
    }
}
