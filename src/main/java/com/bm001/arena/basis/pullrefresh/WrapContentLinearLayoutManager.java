/*
 * Extends LinearLayoutManager so that exceptions thrown while laying out or adding child views do
 * not propagate. Each override calls the superclass inside a try block. On failure it writes a
 * tagged line through BuglyLog and reports the exception through CrashReport.postCatchedException
 * instead of rethrowing.
 */
package com.bm001.arena.basis.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);

    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Matches the constructor signature RecyclerView uses when it creates a layout manager named
     * in an XML layout.
     */
    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            BuglyLog.i("自捕获异常", "WrapContentLinearLayoutManager--onLayoutChildren");
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            BuglyLog.i("自捕获异常", "WrapContentLinearLayoutManager--onLayoutChildren");
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void addView(View child) {
        try {
            super.addView(child);
        } catch (Exception e) {
            BuglyLog.i("自捕获异常", "WrapContentLinearLayoutManager--addView(View child)");
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void addView(View child, int index) {
        try {
            super.addView(child, index);
        } catch (Exception e) {
            BuglyLog.i("自捕获异常", "WrapContentLinearLayoutManager--addView(View child, int index)");
            CrashReport.postCatchedException(e);
        }
    }
}
