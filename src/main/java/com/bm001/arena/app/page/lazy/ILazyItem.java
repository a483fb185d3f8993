/*
 * Contract for items that load content later; a null config from isNeedLazy means the item is not
 * lazy.
 */
package com.bm001.arena.app.page.lazy;

public interface ILazyItem {

    /**
     * 返回延迟加载配置
     * 配置为null则表示非延迟类
     */
    LazyConfig isNeedLazy();

    /**
     * 开始加载具体内容
     */
    void lazy();

}
