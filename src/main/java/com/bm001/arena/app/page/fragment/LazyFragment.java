/*
 * Fragment base that defers work until the page resumes. When the activity is created, the
 * subclass's LazyTask array is queued in order. On the next onResume the queue is drained, and
 * each unfinished task whose config stage is PAGE_RESUME is marked finished and has its item's
 * lazy() called.
 */
package com.bm001.arena.app.page.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bm001.arena.app.page.lazy.LazyStage;
import com.bm001.arena.app.page.lazy.LazyTask;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class LazyFragment extends Fragment {

    private Queue<LazyTask> mLazyTaskList = new ArrayDeque<>(3);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initLazyTask();
    }

    private void initLazyTask() {

        LazyTask[] lazyTasks = captureLazyTask();

        if (lazyTasks == null || lazyTasks.length == 0) return;

        for (int i = 0; i < lazyTasks.length; i++) {

            LazyTask lazyTask = lazyTasks[i];
            mLazyTaskList.offer(lazyTask);
        }

    }

    protected abstract LazyTask[] captureLazyTask();

    @Override
    public void onResume() {
        super.onResume();

        if (mLazyTaskList.size() == 0) return;

        // Every task is polled off the queue whatever its stage, so the queue empties on the first
        // resume after creation and tasks of other stages do not run here.
        for (; mLazyTaskList.peek() != null; ) {

            LazyTask lazyTask = mLazyTaskList.poll();
            if (lazyTask.mLazyFinish || lazyTask.mLazyConfig == null) continue;
            if (lazyTask.mLazyConfig.mLazyStage == LazyStage.PAGE_RESUME) {
                lazyTask.mLazyFinish = true;
                lazyTask.mLazyItem.lazy();
            }
        }
    }


}
