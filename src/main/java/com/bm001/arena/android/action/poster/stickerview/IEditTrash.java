package com.bm001.arena.android.action.poster.stickerview;

/**
 * 贴纸拖动到垃圾桶删除：拖动中显示垃圾桶区域，松手在区域内时请求删除该贴纸
 */
public interface IEditTrash {
    /**
     * @param isShow 是否显示垃圾桶区域
     * @param isDel  当前手指是否在垃圾桶区域内（松手即删除）
     */
    void triggerTrash(boolean isShow, boolean isDel);

    /**
     * @param deleteItem 图片贴纸 {@link Sticker} 或文字贴纸 TextStickerView
     */
    void requestDelete(Object deleteItem);

    /**
     * 屏幕坐标是否落在垃圾桶区域内
     */
    boolean isTrashContainerRect(float rawX, float rawY);
}
