/*
 * Main cleaning screen: a four-tab CommonTabLayout kept in step with a ViewPager whose pages are
 * the work-order, scheduling, order and clue holders, plus an add button that opens a menu of
 * pages launched through RNActivity. The pages are built once in lazy() when the page-resume stage
 * is reached, not in initViewConfig. A tab tap and a pager swipe both update mCrrentPagePosition,
 * which refreshPage uses to reload only the visible page. mOperationPage records which menu action
 * ran, so the page it affects is reloaded as well.
 */
package com.bm001.ehome.fragment.cleaning;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.app.page.lazy.ILazyItem;
import com.bm001.arena.app.page.lazy.LazyConfig;
import com.bm001.arena.app.page.lazy.LazyStage;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.PagerAdapter;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.cleaning.clue.CleaningClueHolder;
import com.bm001.ehome.fragment.cleaning.order.CleaningOrderHolder;
import com.bm001.ehome.fragment.cleaning.scheduling.CleaningSchedulingHolder;
import com.bm001.ehome.fragment.cleaning.scheduling.view.MenuPopwindow;
import com.bm001.ehome.fragment.cleaning.workOrder.CleaningWorkOrderHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 保洁
 */
public class CleaningHolder extends BaseHolder<Object> implements ILazyItem {
    private CommonTabLayout mCommonTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities;
    private ViewPager mVpPageContainer;
    /**
     * Pages in tab order: 0 work orders, 1 scheduling, 2 orders, 3 clues. This stays null until
     * lazy() runs.
     */
    protected List<BaseHolder> mListPages;
    protected PagerAdapter mAdapter;
    private int mLastPosition;//记录上一个选中的item
    /**
     * Written by both the tab listener and the pager listener; refreshPage switches on it.
     */
    private int mCrrentPagePosition;//当前选中的item
    private CleaningWorkOrderHolder mCleaningWorkOrderHolder;
    private CleaningOrderHolder mCleaningOrderHolder;
    private CleaningClueHolder mCleaningClueHolder;
    private CleaningSchedulingHolder mCleaningSchedulingHolder;
    private MenuPopwindow mMenuPopwindow;
    /**
     * The last menu page opened, which refreshPage reads and then clears. Only the ValetOrder
     * action sets it.
     */
    private String mOperationPage;


    @Override
    protected void initViewConfig() {

        // The title order must match the page order in initList, because tab positions and pager
        // positions are used interchangeably.
        String[] mTitles = {"派工单", "排班表", "订单", "客户"};
        mTabEntities = new ArrayList<>();

        mCommonTabLayout = $(R.id.ctl_nav);

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(mTabEntities);

        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //隐藏搜索框软键盘
                mLastPosition = mCrrentPagePosition;
                mCrrentPagePosition = position;
                // Jumps to the page without animation. The pager's own listener then writes the
                // same position back, so the tab strip and the pager stay in step.
                mVpPageContainer.setCurrentItem(position, false);
                // Runs only when the user moves away from a different tab: the previous page's
                // search box hides the soft keyboard if that page's holder exists. Before lazy()
                // runs, every page holder is null and nothing happens.
                if (mLastPosition != position) {
                    CleaningSearchHolder cleaningSearchHolder = null;
                    switch (mLastPosition) {
                        case 0:
                            if (mCleaningWorkOrderHolder != null) {
                                cleaningSearchHolder = mCleaningWorkOrderHolder.mCleaningSearchHolder;
                            }
                            break;
                        case 1:
                            if (mCleaningSchedulingHolder != null) {
                                cleaningSearchHolder = mCleaningSchedulingHolder.mCleaningSearchHolder;
                            }
                            break;
                        case 2:
                            if (mCleaningOrderHolder != null) {
                                cleaningSearchHolder = mCleaningOrderHolder.mCleaningSearchHolder;
                            }
                            break;
                        case 3:
                            if(mCleaningClueHolder != null){
                                cleaningSearchHolder = mCleaningClueHolder.mCleaningSearchHolder;
                            }
                            break;
                    }
                    if (cleaningSearchHolder != null) {
                        cleaningSearchHolder.hideIME();
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Looked up after the tab listener is registered, which works because the listener reads
        // it only when a tab is tapped.
        mVpPageContainer = $(R.id.vp_page_container);
        findViewById(R.id.ll_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }

    private void showMenu(View v) {
        // The menu and its three entries are built on the first tap and then reused. The popup is
        // tied to whichever activity was in the foreground at that first tap.
        if(mMenuPopwindow == null){
            List<MenuPopwindow.MenuPopwindowBean> list = new ArrayList<>(3);
            list.add(new MenuPopwindow.MenuPopwindowBean("e949","代客下单", new Runnable() {
                @Override
                public void run() {
                    // Every entry flags CleaningFragment before leaving, so returning to this
                    // screen reloads the current page.
                    CleaningFragment.mNeedRefresh = true;
                    // Recorded so refreshPage also reloads the order page, even when it is not the
                    // current tab.
                    mOperationPage = "ValetOrder";
                    RNActivity.openRNPage("ValetOrder","代客下单","0xe949");
                }
            }));
            list.add(new MenuPopwindow.MenuPopwindowBean("e94a","添加服务项目", new Runnable() {
                @Override
                public void run() {
                    CleaningFragment.mNeedRefresh = true;
                    RNActivity.openRNPage("AddServiceItem","添加服务项目","0xe94a");
                }
            }));
            // Only this entry passes the extra true argument to MenuPopwindowBean.
            list.add(new MenuPopwindow.MenuPopwindowBean("e948","查看服务项目", new Runnable() {
                @Override
                public void run() {
                    CleaningFragment.mNeedRefresh = true;
                    RNActivity.openRNPage("ViewService","查看服务项目","0xe948");
                }
            },true));
            mMenuPopwindow = new MenuPopwindow(ArenaBaseActivity.getForegroundActivity(),list);
        }
        mMenuPopwindow.showPopupWindow(v);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_cleaning;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public LazyConfig isNeedLazy() {
        // Defers lazy(), and with it building all four pages, until the page-resume stage.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        // The pages are built only here. refreshView is empty, so later reloads go through
        // refreshPage.
        initList();
    }

    /**
     * 构造列表（初始化是首次加载一次，加载好后不再重新加载holder，仅通过holder刷新进行数据刷新，所以列表只构造一次）
     */
    private void initList() {
        mListPages = new ArrayList<>(4);
        mCleaningWorkOrderHolder = new CleaningWorkOrderHolder();
        mListPages.add(mCleaningWorkOrderHolder);
        mCleaningSchedulingHolder = new CleaningSchedulingHolder();
        mListPages.add(mCleaningSchedulingHolder);
        mCleaningOrderHolder = new CleaningOrderHolder();
        mListPages.add(mCleaningOrderHolder);
        mCleaningClueHolder = new CleaningClueHolder();
        mListPages.add(mCleaningClueHolder);

        // The adapter receives the pages in the same order as the tab titles, so index n is both
        // tab n and page n.
        mAdapter = new PagerAdapter(mListPages);
        mVpPageContainer.setAdapter(mAdapter);
        // Keeps the tab strip and mCrrentPagePosition in step when the user swipes between pages.
        mVpPageContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                mCrrentPagePosition = position;
                mCommonTabLayout.setCurrentTab(position);
            }
        });

    }

    /**
     * 刷新当前页
     */
    public void refreshPage() {
        // Does nothing until lazy() has built the pages. Position 1, the scheduling page, has no
        // case here and is not reloaded.
        if (mListPages != null && mListPages.size() != 0) {
            switch (mCrrentPagePosition) {
                case 0:
                    if (mCleaningWorkOrderHolder != null) {
                        mCleaningWorkOrderHolder.refreshView();
                    }
                    break;
                case 2:
                    if (mCleaningOrderHolder != null) {
                        mCleaningOrderHolder.refreshView();
                    }
                    break;
                case 3:
                    if (mCleaningClueHolder != null) {
                        mCleaningClueHolder.refreshView();
                    }
                    break;
            }
        }

        //根据操作记录刷新对应中间页
        if (!TextUtils.isEmpty(mOperationPage)) {
            // After a ValetOrder trip the order page is reloaded even when another tab is current.
            // If position 2 is current, it is reloaded twice: once by the switch above and once
            // here.
            switch (mOperationPage){
                case "ValetOrder":
                    if(mCleaningOrderHolder != null){
                        mCleaningOrderHolder.refreshView();
                    }
                    break;
            }
            // Cleared so the extra reload happens only once per trip.
            mOperationPage = null;
        }
    }
}
