/*
 * Pairs a lazy item with the config it reports once at construction; a null item leaves the config
 * null.
 */
package com.bm001.arena.app.page.lazy;

public class LazyTask {
    public ILazyItem mLazyItem;
    public LazyConfig mLazyConfig;
    public boolean mLazyFinish;

    public LazyTask(ILazyItem lazyItem) {
        mLazyItem = lazyItem;
        if (lazyItem != null) {
            mLazyConfig = lazyItem.isNeedLazy();
        }
    }
}
