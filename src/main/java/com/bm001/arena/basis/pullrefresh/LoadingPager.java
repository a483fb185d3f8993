/*
 * A frame that stacks loading, error and empty views under a content view that is created later,
 * and makes only the one matching mState visible. show starts load on the page thread pool when
 * the state is unloaded, or after resetting an error or empty state. resetPageState then maps the
 * LoadResult to a state and updates visibility on the main thread. The content view is built by
 * createLoadView the first time the state becomes successful. forceReload drops the reference so
 * the next success builds a new one. Reload buttons in the error and empty views call show again.
 */
package com.bm001.arena.basis.pullrefresh;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.RippleView;
import com.bm001.arena.widget.message.MessageManager;

/**
 * 针对页面设置不同的显示，完成初始化
 */
public abstract class LoadingPager extends FrameLayout {

    /**
     * State numbers equal the LoadResult values (ERROR 3, EMPTY 4, SUCCESSED 5), so resetPageState
     * stores result.getValue() directly. LoadResult.LOADING is 1, the same number as
     * STATE_NULOADED.
     */
    public static final int STATE_NULOADED = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_EMPTY = 4;
    public static final int STATE_SUCCESSED = 5;
    protected int mState = STATE_NULOADED;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private View mSuccesView;
    /*是否是点击刷新*/
    public boolean mClickRefresh;
    /**
     * 是否需要关闭不需要的界面
     */
    private boolean mNeedCloseNotNeetPage;


    public LoadingPager(Context context) {
        super(context);
        init();
    }

    public LoadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * With needClose true, the loading, error and empty views are removed once the content view is
     * added.
     */
    public LoadingPager(Context context, boolean needClose) {
        super(context);
        mNeedCloseNotNeetPage = needClose;
        init();
    }

    /**
     * 渲染成功后关闭其他页面
     */
    public void closeNotNeetPage() {
        if (mLoadingView != null) {
            removeSelfFromParent(mLoadingView);
        }
        if (mErrorView != null) {
            removeSelfFromParent(mErrorView);
        }
        if (mEmptyView != null) {
            removeSelfFromParent(mEmptyView);
        }
    }

    /**
     * 从父类中移除自己View
     *
     * @param view
     */
    public void removeSelfFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

        }
    }

    /**
     * Runs inside the constructor, before subclass fields are initialized, so overridden view
     * factories and isShowLoadingBackBtn must not rely on those fields. The three auxiliary views
     * are added first, so the content view added later sits on top.
     */
    private void init() {
        mState = STATE_NULOADED;
        mLoadingView = createLoadingView();
        if (mLoadingView != null) {
            addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mErrorView = createErrorView();
        // Registration comes before the null check because the method checks for null itself.
        registerErrorViewBtnListener();
        if (mErrorView != null) {
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mEmptyView = createEmptyView();
        registerEmptyViewBtnListener();
        if (mEmptyView != null) {
            addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // At this point the state is unloaded, so only the loading view is made visible.
        showPagerView();
    }

    private class LoadTask implements Runnable {
        @Override
        public void run() {
            // Runs on a page-pool thread, where load may block. resetPageState turns a null result
            // into ERROR.
            LoadResult result = load();
            resetPageState(result);
        }
    }

    public boolean isEmptyOrErrorState() {
        return mState == STATE_EMPTY || mState == STATE_ERROR;
    }

    private void showPagerView() {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                showSafePagerView();
            }
        });
    }

    protected void showSafePagerView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(mState == STATE_NULOADED || mState == STATE_LOADING ? View.VISIBLE :
                    View.INVISIBLE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(mState == STATE_ERROR ? View.VISIBLE : View.INVISIBLE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mState == STATE_EMPTY ? View.VISIBLE : View.INVISIBLE);
        }

        // The content view is created once, on the first successful state, and detached from any
        // previous parent before it is added. If createLoadView returns null, addView throws and
        // an error message is shown. mSuccesView then stays null, so the next successful state
        // tries again.
        if (mSuccesView == null && mState == STATE_SUCCESSED) {
            mSuccesView = createLoadView();
            if (mSuccesView != null) {
                try {
                    if (mSuccesView.getParent() != null && mSuccesView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mSuccesView.getParent()).removeView(mSuccesView);
                    }
                } catch (Exception e) {
                }
            }
            try {
                addView(mSuccesView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                MessageManager.showMessage("打开页面错误", MessageManager.SingleMessageType.ERROR);
            }
            // 如果渲染成功需要关闭其他页面时，直接移除
            if (mSuccesView != null && mNeedCloseNotNeetPage) {
                closeNotNeetPage();
            }
        }
        if (mSuccesView != null) {
            mSuccesView.setVisibility(mState == STATE_SUCCESSED ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Error and empty are the states show resets to unloaded, which is what lets the reload
     * buttons retry.
     */
    protected boolean needReset() {
        return mState == STATE_ERROR || mState == STATE_EMPTY;
    }

    /**
     * Setting error first makes show reset to unloaded and start a new load. Clearing mSuccesView
     * makes the next success call createLoadView again.
     */
    public synchronized void forceReload() {
        mState = STATE_ERROR;
        mSuccesView = null;
        show();
    }

    /**
     * Synchronized with forceReload, so two callers cannot both see the unloaded state and start
     * two loads. In the loading or successful state nothing starts, and only visibility is
     * refreshed, on the caller's thread.
     */
    public synchronized void show() {
        if (needReset()) {
            mState = STATE_NULOADED;
        }
        if (mState == STATE_NULOADED) {
            mState = STATE_LOADING;
            LoadTask loadTask = new LoadTask();
            ThreadManager.getPagePool().execute(loadTask);
        }

        showSafePagerView();
    }

    public void resetPageState(LoadResult result) {
        if (result == null) {
            result = LoadResult.ERROR;

        }
        int value = result.getValue();

        // The same state as before returns early without calling the hook. For example, a second
        // EMPTY in a row changes nothing.
        if (value == mState) return;
        mState = value;
        // The load task calls this from a pool thread, so the visibility update is posted to the
        // main thread. The subclass hook runs after that update.
        if (UIUtils.isRunInMainThread()) {
            showSafePagerView();
            showSafePagerViewBefore();
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    showSafePagerView();
                    showSafePagerViewBefore();
                }
            });
        }
    }

    /**
     * 当 重置 pager状态时调用
     */
    protected void showSafePagerViewBefore() {
    }

    /*
     * 正常的页面需要各自实现
     * */
    public abstract View createLoadView();

    /**
     * Called on a page-pool thread, not the main thread. The returned value decides which view
     * becomes visible.
     */
    public abstract LoadResult load();

    /**
     * 返回空布局 调用 {@link LoadingPager#createPublicEmptyView()}
     */
    protected View createEmptyView() {
        return createPublicEmptyView();
    }

    /**
     * 公有的空页面
     */
    public View createPublicEmptyView() {
        return UIUtils.inflate(R.layout.list_page_empty);
    }

    /**
     * 给emptyView重新加载按钮设置点击事件
     */
    private void registerEmptyViewBtnListener() {
        if (mEmptyView == null) return;
        // Only a RippleView with id rv_reload gets the retry handler.
        View view = mEmptyView.findViewById(R.id.rv_reload);
        if (view != null && view instanceof RippleView) {
            ((RippleView) view).setCallOnClickListener(new RippleView.CallOnClickListener() {
                @Override
                public void onClick() {
                    // Records that the load was started by the user; this class never clears the
                    // flag.
                    mClickRefresh = true;
                    show();
                }
            });
        }
        backBtn(mEmptyView);
    }

    /**
     * When tapped, the back button finishes whichever activity is in the foreground at that
     * moment.
     */
    private void backBtn(View mEmptyView) {
        View view1 = mEmptyView.findViewById(R.id.iv_back);
        if (view1 == null) return;
        ArenaBaseActivity.getForegroundActivity();
        // isShowLoadingBackBtn is read while the constructor runs, so the override sees subclass
        // fields before they are set.
        if (!isShowLoadingBackBtn()) {
            view1.setVisibility(View.INVISIBLE);
            view1.setClickable(false);
        } else {
            if (view1.getVisibility() != View.VISIBLE) {
                view1.setVisibility(View.VISIBLE);
            }
            view1.setClickable(true);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                    if (foregroundActivity != null) {
                        foregroundActivity.finish();
                    }
                }
            });
        }
    }

    protected boolean isShowLoadingBackBtn() {
        return true;
    }

    /**
     * 返回错误布局 ,如果返回值为空，那么不显示本界面
     */
    protected View createErrorView() {
        View view = null;
        // A failed inflation yields null. Then no error view is added, and the error state makes
        // no view visible.
        try {
            view = UIUtils.inflate(R.layout.loading_page_error);
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * 给errorView重新加载按钮及返回按钮设置点击事件
     */
    private void registerErrorViewBtnListener() {
        if (mErrorView == null) return;
        // Exceptions while wiring the buttons are swallowed, leaving the error view without
        // handlers.
        try {
            View view = mErrorView.findViewById(R.id.rv_reload);
            if (view != null && view instanceof RippleView) {
                ((RippleView) view).setCallOnClickListener(new RippleView.CallOnClickListener() {
                    @Override
                    public void onClick() {
                        mClickRefresh = true;
                        show();
                    }
                });
            }
            backBtn(mErrorView);
        } catch (Exception e) {

        }
    }

    /**
     * 创建加载页面
     */
    protected View createLoadingView() {
        return UIUtils.inflate(R.layout.loading_page_loading);
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * Values line up with the STATE_ constants. LOADING shares 1 with STATE_NULOADED, so returning
     * it from load shows the loading view but is not reset by show.
     */
    public enum LoadResult {
        LOADING(1), ERROR(3), EMPTY(4), SUCCESSED(5);
        private int value;

        LoadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
