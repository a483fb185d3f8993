/*
 * Home tab fragment that shows a page view built by the host main activity instead of inflating
 * its own layout. onCreateView finds the foreground BasisMainActivity and asks it for the
 * HomePageHolder of mHomePage, and that holder becomes the fragment's only lazy task. Static state
 * shared by all instances lets any code mark a tab for refresh. On resume, a true flag for this
 * fragment's page triggers one refresh of the holder's current list and is then switched off.
 */
package com.bm001.arena.app.page.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.app.page.BasisMainActivity;
import com.bm001.arena.app.page.fragment.LazyFragment;
import com.bm001.arena.app.page.lazy.LazyTask;
import com.bm001.arena.basis.ArenaBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends LazyFragment {

    protected BasisMainActivity mMainActivity;
    protected HomePage mHomePage;
    protected HomePageHolder mHomePageHolder;

    /**
     * 是否要页面resume的时候刷新列表；
     */
    public static final Map<HomePage, Boolean> mPageOnResumeRefresh = new HashMap<>(4);

    /**
     * 是否局部刷新列表，局部刷新不会弹出加载对话框，适应于下拉方式刷新列表
     */
    public static boolean mPartialRefreshFlag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        //找到该fragment绑定到的父activity；
        if (mMainActivity == null) {
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            if (foregroundActivity != null) {

                if (foregroundActivity instanceof BasisMainActivity) {
                    mMainActivity = (BasisMainActivity) foregroundActivity;
                }
            }
        }

        try {
            // If no activity was found, mMainActivity is null and this throws; the fallback view
            // then uses the inflater's context.
            mHomePageHolder = mMainActivity.getPageHolder(mHomePage);
            return mHomePageHolder.getRootView();
        } catch (Exception e) {

            //容错处理，mMainActivity可能意外被其他非预期内的class指定；
            return new View(inflater.getContext());
        }
    }

    @Override
    protected LazyTask[] captureLazyTask() {

        // Runs from onActivityCreated, which comes after onCreateView, so this wraps the holder
        // found there, or null when the lookup failed.
        return new LazyTask[]{new LazyTask(mHomePageHolder)};
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also covers the fallback view case, where no holder exists and there is nothing to
        // refresh.
        if (mHomePageHolder == null) return;

        //如果该页面有其他fragment触发要求本页面刷新则需要刷新一次；
        if (mPageOnResumeRefresh.containsKey(mHomePage)) {

            Boolean refreshFlag = mPageOnResumeRefresh.get(mHomePage);
            if (refreshFlag != null) {

                //防止多次重复刷新；
                if (refreshFlag == true) {

                    mPageOnResumeRefresh.put(mHomePage, new Boolean(false));
                    // needPreRefreshCheck is true, so HomePageHolder lets the current list choose
                    // between a partial and a full refresh, and the partial flag passed here does
                    // not choose the branch.
                    mHomePageHolder.refrshCurrentList(mPartialRefreshFlag, true);

                    //重置；
                    mPartialRefreshFlag = true;

                }
            }
        }
    }

    /**
     * 给需要刷新的页面设置一个刷新要求；
     *
     * @param targetPage
     */
    public static void needPageOnResumeRefresh(HomePage targetPage) {

        // Marks a tab so the HomeFragment showing it refreshes once on its next resume; two calls
        // before that resume still give a single refresh.
        mPageOnResumeRefresh.put(targetPage, new Boolean(true));
    }

    /**
     * 给页面设置是否需要在resume时刷新；
     *
     * @param targetPage
     * @param needRefresh 是否需要刷新；
     */
    public static void needPageOnResumeRefresh(HomePage targetPage, boolean needRefresh) {

        // Passing false withdraws a request made earlier that has not yet been consumed by a
        // resume.
        mPageOnResumeRefresh.put(targetPage, new Boolean(needRefresh));
    }
}
