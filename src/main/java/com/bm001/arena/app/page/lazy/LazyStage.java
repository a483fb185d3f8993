/*
 * Stages that can trigger lazy loading; page resume is the only one defined.
 */
package com.bm001.arena.app.page.lazy;

public enum LazyStage {
    /**
     * 界面Resume重新展示的时候
     */
    PAGE_RESUME,;
}
