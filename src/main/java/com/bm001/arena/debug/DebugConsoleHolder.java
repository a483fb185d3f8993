/*
 * Builds a debug console panel that pages between a logcat page and a network page in a ViewPager,
 * with a tab strip titled Console and Network kept in sync with it. The constructor stores the
 * SlidingMenu before calling initHolder, so the holder builds its layout and wiring with the menu
 * field already set. Both show and hide call switchMenu on that menu, so each toggles it rather
 * than forcing one state. The close icon in the layout calls hide.
 */
package com.bm001.arena.debug;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bm001.arena.basis.PagerAdapter;
import com.bm001.arena.basis.R;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.debug.view.SlidingMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * debug控制台holder
 */
public class DebugConsoleHolder extends BaseHolder<Object> {

    //左侧菜单页
    private final SlidingMenu mSlidingMenu;

    //视图
    private ViewPager mVpPageContainer;

    //viewpager的页面和viewpager的适配器
    protected List<BaseHolder> mListPages;
    protected PagerAdapter mAdapter;
    private DebugLogcatHolder mDebugLogcatHolder;

    public DebugConsoleHolder(SlidingMenu slidingMenu) {
        mSlidingMenu = slidingMenu;
        initHolder(null);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_debug_console;
    }

    @Override
    protected void initViewConfig() {
        SlidingTabLayout tlNav = $(R.id.tl_nav);
        mVpPageContainer = $(R.id.vp_page_container);
        mListPages = new ArrayList<>(2);
        // The logcat page gets this console as its owner; the order of pages added here must match
        // the two tab titles given to the tab layout below.
        mListPages.add(mDebugLogcatHolder = new DebugLogcatHolder(this));
        mListPages.add(new DebugNetworkHolder());
        mAdapter = new PagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);
        tlNav.setViewPager(mVpPageContainer, new String[]{"Console", "Network"});
        $(R.id.iv_log_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void show() {
        mSlidingMenu.switchMenu();
    }

    public void hide() {
        mSlidingMenu.switchMenu();
    }


    @Override
    protected boolean childCallInitHolder() {
        return true;
    }


    @Override
    public void refreshView() {

    }
}
