/*
 * Lays out one cell per video stream. mUidList, mUserViewList and the child views are kept in
 * step, so one index means the same stream in all three. Each cell is a FrameLayout with the
 * surface at child 0 and a stats TextView at child 1. The container is itself the Runnable posted
 * for refreshes, and each run reposts itself.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.agora.openlive.stats.StatsData;
import io.agora.openlive.stats.StatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播画面网格：本地画面在第一格；一路铺满，两路上下各半，更多时两列。
 * 开启统计时每 2 秒在每路画面上刷新统计文字。
 */
public class VideoGridContainer extends ViewGroup implements Runnable {
    private static final int STATS_REFRESH_INTERVAL = 2000;

    private final List<Integer> mUidList = new ArrayList<>();
    private final List<FrameLayout> mUserViewList = new ArrayList<>();
    private StatsManager mStatsManager;

    public VideoGridContainer(Context context) {
        super(context);
    }

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatsManager(StatsManager manager) {
        mStatsManager = manager;
    }

    public void addUserVideoSurface(int uid, SurfaceView surface, boolean isLocal) {
        if (surface == null) return;
        // Re-adding a uid first drops its old cell, so each uid has at most one cell.
        removeFromList(uid);
        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(surface, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(10);
        layout.addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A local cell is inserted at index 0 and shifts the others along, while remote cells are
        // appended. Example: remote 7, then remote 9, then local 0 gives the order 0, 7, 9.
        int index = isLocal ? 0 : mUidList.size();
        mUidList.add(index, uid);
        mUserViewList.add(index, layout);
        addView(layout, index);
        if (mStatsManager != null) {
            // addUserStats keeps existing data, so re-adding a uid does not reset its numbers.
            mStatsManager.addUserStats(uid, isLocal);
            if (mStatsManager.isEnabled()) {
                // Removing before posting keeps exactly one pending refresh, however many cells
                // are added.
                removeCallbacks(this);
                postDelayed(this, STATS_REFRESH_INTERVAL);
            }
        }
    }

    public void removeUserVideo(int uid, boolean isLocal) {
        // isLocal is not used; cells are found by uid alone. The refresh loop is cancelled here
        // only once no cells remain.
        removeFromList(uid);
        if (mStatsManager != null) mStatsManager.removeUserStats(uid);
        if (mUidList.isEmpty()) removeCallbacks(this);
    }

    private void removeFromList(int uid) {
        int i = mUidList.indexOf(uid);
        if (i < 0) return;
        mUidList.remove(i);
        FrameLayout layout = mUserViewList.remove(i);
        // The surface is detached from its cell before the cell leaves the grid.
        layout.removeAllViews();
        removeView(layout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int count = getChildCount();
        // Worked case: 3 cells in 1080x1920 give 2 columns and 2 rows of 540x960, and 2 cells give
        // 1 column of 1080x960. Integer division can leave a few pixels unused at the right or
        // bottom.
        int columns = count > 2 ? 2 : 1;
        int rows = count == 0 ? 1 : (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width / columns, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / rows, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int columns = count > 2 ? 2 : 1;
        for (int i = 0; i < count; i++) {
            int w = getChildAt(i).getMeasuredWidth();
            int h = getChildAt(i).getMeasuredHeight();
            // Position comes from index alone; with 2 columns, index 2 lands in column 0, row 1.
            // Coordinates are relative to this view, so l and t are not used.
            int x = (i % columns) * w;
            int y = (i / columns) * h;
            getChildAt(i).layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending refresh so no posted run outlives the window.
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // Returning without reposting ends the loop. It starts again only when a cell is added
        // while stats are enabled.
        if (mStatsManager == null || !mStatsManager.isEnabled()) return;
        for (int i = 0; i < mUidList.size(); i++) {
            StatsData data = mStatsManager.getStatsData(mUidList.get(i));
            // Child 1 is the TextView added in addUserVideoSurface. Uids with no stored data are
            // skipped.
            if (data != null) ((TextView) mUserViewList.get(i).getChildAt(1)).setText(data.toString());
        }
        postDelayed(this, STATS_REFRESH_INTERVAL);
    }
}
