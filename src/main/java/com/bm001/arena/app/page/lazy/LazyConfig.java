/*
 * Carries the stage at which a lazy item's content is loaded.
 */
package com.bm001.arena.app.page.lazy;

/**
 * 延迟加载配置
 */
public class LazyConfig {
    public LazyStage mLazyStage;

    public LazyConfig(LazyStage lazyStage) {
        this.mLazyStage = lazyStage;
    }
}
