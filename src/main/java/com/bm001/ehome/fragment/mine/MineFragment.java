/*
 * Hosts a MineHolder inside a lazily loading fragment. The holder is built in onCreateView and
 * handed to the lazy framework as its only task. On each resume it is refreshed once, if
 * HomeFragment's per-page flag for the mine page is set.
 */
package com.bm001.ehome.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.app.page.fragment.LazyFragment;
import com.bm001.arena.app.page.fragment.home.HomeFragment;
import com.bm001.arena.app.page.fragment.home.HomePage;
import com.bm001.arena.app.page.lazy.LazyTask;

/**
 * Description: <我的><br>
 */
@Deprecated
public class MineFragment extends LazyFragment {
    private MineHolder mMineHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMineHolder = new MineHolder();
        return mMineHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        // Relies on onCreateView having run first; before that, the task would wrap a null holder.
        return new LazyTask[]{
                new LazyTask(mMineHolder),
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMineHolder != null) {
            // containsKey guards the lookup so a missing key never unboxes null. The flag is
            // cleared before refreshing, so one request causes one refresh.
            if (HomeFragment.mPageOnResumeRefresh.containsKey(HomePage.mine) && HomeFragment.mPageOnResumeRefresh.get(HomePage.mine)) {
                HomeFragment.mPageOnResumeRefresh.put(HomePage.mine, false);
                mMineHolder.refreshPage();
            }
        }
    }
}
