/*
 * Lazily loaded fragment that hosts one CleaningHolder and reloads that holder's current page on
 * resume when another screen has requested a refresh. The holder is created in onCreateView and
 * also returned from captureLazyTask, so the lazy base class can run its deferred setup.
 */
package com.bm001.ehome.fragment.cleaning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.app.page.fragment.LazyFragment;
import com.bm001.arena.app.page.lazy.LazyTask;

/**
 * 保洁
 */
public class CleaningFragment extends LazyFragment {

    /**
     * Static so that code outside this fragment can request a refresh. CleaningHolder's menu
     * actions set it before opening a new page, and onResume clears it after one refresh.
     */
    public static boolean mNeedRefresh = false;
    private CleaningHolder mCleaningHolder;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mCleaningHolder = new CleaningHolder();
        return mCleaningHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        // Relies on onCreateView having run first; before that, the task would wrap a null holder.
        LazyTask[] tasks = {
                new LazyTask(mCleaningHolder)
        };
        return tasks;
    }

    @Override
    public void onResume() {
        super.onResume();
        //新界面返回时，判断是否需要主动刷新界面
        if (mNeedRefresh && mCleaningHolder != null) {
            mCleaningHolder.refreshPage();
            mNeedRefresh = false;
        }
    }
}
