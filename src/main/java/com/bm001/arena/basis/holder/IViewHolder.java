/*
 * Supplies the root view that PagerAdapter adds as a page.
 */
package com.bm001.arena.basis.holder;

import android.view.View;

/**
 * 可提供根View的视图持有者
 */
public interface IViewHolder {
    View getRootView();
}
