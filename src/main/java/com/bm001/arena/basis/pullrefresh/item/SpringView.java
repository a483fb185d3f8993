/*
 * Vertical layout that wraps one content view and turns edge drags into refresh or load-more
 * requests. onInterceptTouchEvent records the down point and takes over the gesture once the
 * finger moves past the touch slop toward an edge the content cannot scroll any further.
 * onTouchEvent then updates the header prompt and, on release, uses the drag distance to choose
 * between refreshing, loading more or hiding the header. Only the visibility of the header and
 * footer changes; the content is never moved. The owner calls onFinishFreshAndLoad when the work
 * ends to hide them again.
 */
package com.bm001.arena.basis.pullrefresh.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：XML里的子View为内容，头部和底部按需加入
 */
public class SpringView extends LinearLayout {

    /**
     * Which edges may be dragged: canPullDown accepts BOTH or TOP, and canPullUp accepts BOTH or
     * BOTTOM.
     */
    public enum Give {BOTH, TOP, BOTTOM, NONE}

    public enum Type {OVERLAP, FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private Give mGive = Give.BOTH;
    private Type mType = Type.FOLLOW;
    private DefaultHeader mHeader;
    private DefaultFooter mFooter;
    private OnFreshListener mListener;
    /**
     * System touch slop in pixels; a vertical movement no larger than this never starts a drag.
     */
    private final int mTouchSlop;
    /**
     * Y of the last ACTION_DOWN, which both touch handlers use as the drag origin.
     */
    private float mDownY;
    /**
     * Signed drag offset from mDownY: positive pulls down, negative pulls up; it is reset to 0 on
     * each release.
     */
    private float mDragY;
    /**
     * True once this view has claimed the gesture from its children; cleared on the next down or
     * on release.
     */
    private boolean mDragging;
    private boolean mEnable = true;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 关闭后不能下拉刷新、上拉加载
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setGive(Give give) {
        mGive = give;
    }

    public Give getGive() {
        return mGive;
    }

    public void setType(Type type) {
        mType = type;
    }

    /**
     * Replaces any earlier header; index 0 keeps it above the content, and it stays hidden until a
     * pull or a refresh shows it.
     */
    public void setHeader(DefaultHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(GONE);
    }

    public void setFooter(DefaultFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        // Appended after the content so it sits at the bottom; hidden until a load-more starts.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setVisibility(GONE);
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    /**
     * 代码触发下拉刷新
     */
    public void callFresh() {
        // Shows the refreshing state and calls onRefresh without a drag and without checking
        // mEnable or mGive.
        if (mHeader != null) {
            mHeader.showRefreshing();
        }
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * 刷新或加载结束，收起头部/底部
     */
    public void onFinishFreshAndLoad(boolean fresh) {
        // true hides the header and false hides the footer; a missing one is ignored.
        if (fresh && mHeader != null) {
            mHeader.setVisibility(GONE);
        } else if (!fresh && mFooter != null) {
            mFooter.setVisibility(GONE);
        }
    }

    /**
     * The first child that is neither header nor footer, which is the content view; null if there
     * is none.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = getContentView();
        // A pull-down needs the view enabled, a header, TOP or BOTH, and content already at its
        // top (canScrollVertically(-1) false).
        return mEnable && mHeader != null && (mGive == Give.BOTH || mGive == Give.TOP) && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContentView();
        // A pull-up also needs a footer that was not switched off through DefaultFooter.hidden(),
        // and content already at its bottom.
        return mEnable && mFooter != null && mFooter.isEnable() && (mGive == Give.BOTH || mGive == Give.BOTTOM)
                && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // E.g. with a slop of 24 px, a +30 px move with the content at its top starts a
                // pull-down, while a +20 px move, or any move while the content can still scroll,
                // leaves the events to the child.
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                    mDragY = dy;
                }
                break;
        }
        // Once this returns true, the rest of the gesture is delivered to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Reached when no child took the down event; returning true keeps the rest of the
            // gesture here.
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragY = ev.getY() - mDownY;
                // The prompt only changes while pulling down; an upward drag shows nothing until
                // release.
                if (mDragY > 0 && canPullDown()) {
                    mHeader.showPull(mDragY > getPullDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // E.g. at density 2.0 the threshold is 120 px: a 150 px pull down refreshes, a 150
                // px pull up loads more, and anything shorter only hides the header.
                if (mDragY > getPullDistance() && canPullDown()) {
                    callFresh();
                } else if (mDragY < -getPullDistance() && canPullUp()) {
                    // The footer appears only once load-more is requested; the owner hides it with
                    // onFinishFreshAndLoad(false).
                    mFooter.setVisibility(VISIBLE);
                    if (mListener != null) {
                        mListener.onLoadmore();
                    }
                } else if (mHeader != null) {
                    mHeader.setVisibility(GONE);
                }
                // Cleared so that a later tap with no movement cannot reuse the old distance on
                // release.
                mDragY = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private float getPullDistance() {
        // 60 dp in pixels, the distance a release must exceed to refresh or load more.
        return 60 * getResources().getDisplayMetrics().density;
    }
}
