/*
 * Workspace tab that inflates nothing itself: one WorkspaceHolder supplies the whole view, is
 * handed to the lazy-loading base as its only task, and is refreshed on every resume.
 */
package com.bm001.ehome.fragment.workspace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.app.page.fragment.LazyFragment;
import com.bm001.arena.app.page.lazy.LazyTask;

// 工作台
public class WorkspaceFragment extends LazyFragment {

    private WorkspaceHolder mWorkspaceHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWorkspaceHolder = new WorkspaceHolder();
        return mWorkspaceHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        // Depends on onCreateView having already created the holder.
        return new LazyTask[]{
                new LazyTask(mWorkspaceHolder)
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWorkspaceHolder != null){
            mWorkspaceHolder.refreshPage();
        }
    }
}
