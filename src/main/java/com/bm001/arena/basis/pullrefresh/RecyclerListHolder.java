/*
 * Drives a paged, pull-to-refresh RecyclerView list over the inherited data list. getRootView
 * builds a LoadingPager whose load() fetches the first page through loadMoreData, and
 * createLoadView then hands the rows to fullLoadData, which builds the adapter once and afterwards
 * posts row updates to the main thread. SpringView gestures and scroll-idle events lead either to
 * refreshTask, which loads page 1 and replaces the rows, or to loadMoreTask, which loads the next
 * page and appends it; both fetch on the ThreadManager long pool. mListRefreshFlag, mRefreshData,
 * loadDataTatal and mLastIndexPage are shared across those threads to block overlapping requests
 * and to work out the next page. partialRefresh, preRefreshCheck and
 * checkNeedPartialRefreshOrAutoRefresh reload only the page that holds mOperationItemIndex and
 * splice it into the current rows.
 */
package com.bm001.arena.basis.pullrefresh;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.basis.R;
import com.bm001.arena.basis.pullrefresh.item.DefaultFooter;
import com.bm001.arena.basis.pullrefresh.item.DefaultHeader;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 主框架
 */
public abstract class RecyclerListHolder<T> extends BaseListHolder<T> implements IListCustomViewLoader {

    /**
     * Page number last passed to doLoadMoreTask by the paging path; a newly computed page equal to
     * it, with rows already present, is not fetched again.
     */
    public int mLastIndexPage;
    /**
     * Created only on the first fullLoadData call, so it is null until the first load has been
     * applied; most callers check it first.
     */
    protected RecyclerViewAdapter mAdapter;
    protected LoadingPager mContentView;
    /**
     * Id of the last loaded row, taken from getDataItemId; every refresh path sets it back to
     * null.
     */
    private String mLastDataId = null;
    /**
     * Page state shown by mContentView; a LOADING value passed to the constructor is returned once
     * by loadMoreData and then cleared.
     */
    protected LoadingPager.LoadResult mInitLoadResult;
    private View mItemView;
    private SpringView mListRoot;
    private RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Built only when isEnableDownPull is true, so it stays null otherwise.
     */
    private DefaultFooter mFooterHander;
    /**
     * The three values held by mListRefreshFlag; only LIST_NORMAL lets a new refresh or load-more
     * gesture start a request.
     */
    private static final int LIST_NORMAL = 0;
    private static final int LIST_REFRESH = 1;
    private static final int LIST_LOAD_MORE = 2;
    private int mListRefreshFlag;
    /**
     * Uptime in ms when a result was last applied to an existing adapter; 0 turns the gesture
     * throttle off, and mMinLimitRefreshTime (1000 ms by default) is the gap the throttle demands.
     */
    private long mLastDataTime, mMinLimitRefreshTime = 1000;
    /**
     * Last visible adapter position, updated on every scroll event and used both by the auto
     * load-more test and by fullLoadData.
     */
    private int mLastVisibleItem;
    /**
     * Rows received since the last reset; the paging path derives the next page from it, e.g. 20
     * rows with a page size of 10 gives page 20 / 10 + 1 = 3.
     */
    private int loadDataTatal = 0;
    /**
     * True while a reset to page 1 is in progress; loadMoreData then drops the old rows, and
     * loadMoreTask refuses to run.
     */
    public boolean mRefreshData = false;
    /**
     * Only ever set to true, by autoRefreshList; once set, every refreshTask result closes the
     * progress dialog.
     */
    private boolean mAutoRefresh;
    /**
     * mLoadDataSize and mCurrentLoadDataCount both hold the size of the latest fetched batch, with
     * 0 meaning nothing new came back; mDataTotal is the total from setDataTotal, where 0 means
     * unknown.
     */
    private int mLoadDataSize, mDataTotal, mCurrentLoadDataCount;
    protected boolean isFirstInit = true;
    /**
     * Extra items from getOtherItemList; while this is non-null an empty result still counts as
     * SUCCESSED, so those items stay on screen.
     */
    private List<OtherViewItem> mOtherItemList;
    // set by initListener (run from the constructor), so no initialiser here
    protected int mOneScreentDataSize;
    /**
     * One plus the number of other items, added in initView; with two other items it becomes 3,
     * and the last visible position plus 3 must equal the adapter count for auto load-more to
     * fire.
     */
    private double mItemTypeSize = 1;
    /**
     * Cleared by fullLoadData once all data is loaded, which stops further load-more; the reset
     * branch of autoRefreshList sets it again.
     */
    private boolean mActiveLoadMore = true;
    private IRefreshGroupOtherList mRefreshGroupOtherList;
    private boolean mNeedRefreshGroupOtherList = true;
    /**
     * Adapter position of the row last clicked or set through setOperationItemIndex; the
     * partial-refresh paths reload the page that contains it.
     */
    private int mOperationItemIndex;
    /**
     * 0 before any load, 1 after the first loadMoreData call, 2 once the first refresh result has
     * been applied; the cache read happens only while it is 1.
     */
    private int mFirstLoadData;
    private RecyclerView.OnScrollListener mCustomOnScrollListener;
    /**
     * Loaded lazily from loadCacheConfig during the first page-1 refresh; while it stays null, the
     * cache branch tries again on each such refresh.
     */
    private DataCacheConfig mDataCacheConfig;
    /**
     * Always returns null; row clicks reach onItemClick through the touch listener set up in
     * initListener.
     */
    @Deprecated
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    public RecyclerListHolder() {

    }

    /**
     * The stored result is returned by the first non-refresh loadMoreData call if it is LOADING;
     * resetPageState may replace it before then.
     */
    public RecyclerListHolder(LoadingPager.LoadResult initLoadResult) {
        mInitLoadResult = initLoadResult;
    }

    /**
     * Returns null for any index past the last row instead of throwing.
     */
    public T getListData(int postion) {
        if (postion > data.size() - 1) {
            return null;
        }
        return data.get(postion);
    }

    /**
     * When non-zero, fullLoadData treats an empty batch as the end of the list only if the row
     * count equals this total.
     */
    public void setDataTotal(int dataTotal) {
        mDataTotal = dataTotal;
    }

    public void setRefreshGroupOtherList(IRefreshGroupOtherList refreshGroupOtherList) {
        mRefreshGroupOtherList = refreshGroupOtherList;
    }

    /**
     * Selects the row whose page partialRefresh, preRefreshCheck and
     * checkNeedPartialRefreshOrAutoRefresh reload.
     */
    public void setOperationItemIndex(int operationItemIndex) {
        mOperationItemIndex = operationItemIndex;
    }

    /**
     * Minimum gap in ms between the last applied result and a new pull gesture; gestures that come
     * sooner are dropped.
     */
    public void setmMinLimitRefreshTime(long mMinLimitRefreshTime) {
        this.mMinLimitRefreshTime = mMinLimitRefreshTime;
    }

    @Override
    public View getRootView() {
        // On the first call this creates mContentView and starts the load; later calls detach the
        // existing pager from its old parent so it can be added again.
        startLoadData();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mContentView.setLayoutParams(layoutParams);
        return mContentView;
    }

    @Override
    public void refreshAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // An empty list switches the pager to its empty state, or to SUCCESSED when other
            // items exist.
            if (data.size() == 0) {
                resetPageState(data);
            }
        }
    }

    @Override
    public void refreshView() {

    }

    /**
     * Inflates the list layout and then runs initListener, which needs mListRoot and mRecyclerView
     * to be assigned first.
     */
    @Override
    public View initView() {
        mItemView = inflateView(R.layout.basis_module_recycle_list);
        mListRoot = mItemView.findViewById(R.id.sv_list_root);
        int listBGColor = getListBGColor();
        // -1 means keep the layout's own background.
        if (listBGColor != -1) {
            mListRoot.setBackgroundColor(listBGColor);
        }
        mRecyclerView = (RecyclerView) mItemView.findViewById(R.id.rv_list);
        boolean needVerticalScrollBar = getNeedVerticalScrollBar();

        if (needVerticalScrollBar) {
            // Only when a scrollbar is requested is it enabled, with a gray thumb drawable.
            mRecyclerView.setScrollbarFadingEnabled(needVerticalScrollBar);
            mRecyclerView.setVerticalScrollBarEnabled(needVerticalScrollBar);
            mRecyclerView.setVerticalScrollbarThumbDrawable(new ColorDrawable(UIUtils.getColor(R.color.colorGray)));
        }

        mOtherItemList = getOtherItemList();
        // Adds the other-item count to the base of 1, e.g. two other items give 3.
        mItemTypeSize += mOtherItemList != null ? mOtherItemList.size() : 0;
        initListener();
        return mItemView;
    }

    /**
     * Maps the list to a page state with check: null gives ERROR, empty gives EMPTY, and anything
     * else gives SUCCESSED. Nothing happens before getRootView has created the pager.
     */
    public void resetPageState(List checkDataList) {
        if (mContentView != null) {
            mInitLoadResult = check(checkDataList);
            if (mInitLoadResult == LoadingPager.LoadResult.EMPTY && mOtherItemList != null) {
                mInitLoadResult = LoadingPager.LoadResult.SUCCESSED;
            }
            mContentView.resetPageState(mInitLoadResult);
        }
    }

    /**
     * 局部刷新
     */
    public void partialRefresh() {
        MessageManager.showProgressDialog("刷新中...");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                float fixedNum = getOneScreentDataSize() * 1.0f;
                // The page is 1-based: with 10 rows per page, index 7 gives page 1, index 10 gives
                // 2, and index 25 gives (int) (2.5 + 1) = 3.
                int currentPage = mOperationItemIndex < fixedNum ? 1 : (int) ((mOperationItemIndex / fixedNum) + 1);
                List loadResultDataList = new ArrayList(data != null ? 10 + data.size() : 10);
                // isPartialRefresh is true, so loadMoreData copies the current rows into the list
                // and replaces that page's slice with the fetched rows.
                loadMoreData(loadResultDataList, true, currentPage);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.closeProgressDialog();
                        if (mAdapter != null) {
                            if (loadResultDataList != null) {
                                data.clear();
                                data.addAll(loadResultDataList);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as the two-argument form, without a progress dialog.
     */
    public void autoRefreshList(boolean needReload) {
        autoRefreshList(needReload, false);
    }

    /**
     * 自动刷新
     *
     * @param needReload 是否需要重新加载数据到页面
     * @param needProgressDialog 是否需要 加载弹框
     */
    public void autoRefreshList(boolean needReload, boolean needProgressDialog) {
        mAutoRefresh = true;
        // With rows on screen, a reload without a dialog goes through mListRoot.callFresh();
        // otherwise, for example on an empty list or when a dialog is wanted, the reset below runs
        // directly.
        if (needReload && !needProgressDialog && data.size() != 0) {
            mListRoot.callFresh();
        } else {
            if (needProgressDialog) {
                MessageManager.showProgressDialog("加载中...");
            }
            // Resets paging so the next loadMoreData fetches page 1 and drops the old rows;
            // mActiveLoadMore is set again so paging can restart after an earlier end-of-list.
            mListRefreshFlag = LIST_REFRESH;
            mLastDataId = null;
            loadDataTatal = 0;
            mRefreshData = true; // 需要置空数据
            mActiveLoadMore = true;

            refreshTask();

            // Hides the footer while the refresh is running.
            if (mAdapter != null) {
                mAdapter.showFooterView(false);
            }
        }
    }

    /**
     * 自动刷新
     */
    public void autoRefreshList() {
        autoRefreshList(true);
    }

    protected void initListener() {
        // !a || (a && b) reduces to !a || b: Give.TOP is chosen when isEnableDownPull is false or
        // auto mode is on, and it becomes NONE below when isEnableUpPush is false.
        if (!isEnableDownPull() || (isEnableDownPull() && isEnableAutoDownPull())) {
            mListRoot.setGive(SpringView.Give.TOP);
        }
        if(!isEnableUpPush()){
            if(mListRoot.getGive() == SpringView.Give.TOP){
                mListRoot.setGive(SpringView.Give.NONE);
            }
        }
        mListRoot.setType(SpringView.Type.FOLLOW);
        // The header depends on isEnableUpPush and the footer on isEnableDownPull; in auto mode
        // the footer is hidden, because bottom loading is then started by the scroll listener.
        if (isEnableUpPush()) {
            mListRoot.setHeader(new DefaultHeader(mListRoot.getContext()));
        }
        if (isEnableDownPull()) {
            mFooterHander = new DefaultFooter(mListRoot.getContext());
            mListRoot.setFooter(mFooterHander);

            if (isEnableDownPull() && isEnableAutoDownPull()) {
                mFooterHander.hidden();
            }
        }

        // Caches the page size for the scroll test and lets the setListView hook see the
        // RecyclerView before it is configured.
        mOneScreentDataSize = getOneScreentDataSize();
        setListView(mRecyclerView);
        mListRoot.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull that comes while a refresh or load-more is in flight only ends the
                // spinner.
                if (mListRefreshFlag == LIST_LOAD_MORE || mListRefreshFlag == LIST_REFRESH) {
                    mListRoot.onFinishFreshAndLoad(true);
                } else {
                    mListRefreshFlag = LIST_REFRESH;
                    //限制 2次请求至少相隔 mMinLimitRefreshTime 毫秒
                    if (mLastDataTime != 0 && (SystemClock.uptimeMillis() - mLastDataTime) <= mMinLimitRefreshTime) {
                        mListRoot.onFinishFreshAndLoad(true);
                        mListRefreshFlag = LIST_NORMAL;
                        mRefreshData = false;
                    } else {
                        // Passing false skips callFresh and goes straight to the reset branch.
                        autoRefreshList(false);
                    }
                }
            }

            @Override
            public void onLoadmore() {
                if (mListRefreshFlag == LIST_REFRESH || mListRefreshFlag == LIST_LOAD_MORE) {
                    mListRoot.onFinishFreshAndLoad(false);
                } else {
                    mListRefreshFlag = LIST_LOAD_MORE;
                    //限制 2次请求至少相隔 mMinLimitRefreshTime 毫秒
                    if (mLastDataTime != 0 && (SystemClock.uptimeMillis() - mLastDataTime) <= mMinLimitRefreshTime) {
                        mListRoot.onFinishFreshAndLoad(false);
                        // The flag is released after 500 ms, so another gesture inside that window
                        // also ends at once.
                        UIUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListRefreshFlag = LIST_NORMAL;
                            }
                        }, 500);
                    } else {
                        loadMoreTask();
                    }
                }
            }
        });
        // If neither layout is chosen, mLayoutManager stays null and the scroll listener skips
        // tracking the last visible item.
        if (isLinerLayout()) {
            mLayoutManager = new WrapContentLinearLayoutManager(UIUtils.getContext(), LinearLayoutManager.VERTICAL, false);
        } else if (isGridLayout()) {
            // Here getItemCount() is the span count of the grid, not the number of rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(UIUtils.getContext(), getItemCount());
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 999 类型的项占满整行
                    if (mAdapter.getItemViewType(position) == RecyclerViewAdapter.TYPE_FOOTER) {
                        // The footer spans every column, e.g. 3 spans out of a 3-column grid;
                        // every other item takes one.
                        return getItemCount();
                    }
                    return 1;
                }
            });
            mLayoutManager = gridLayoutManager;
        }

        mRecyclerView.setPadding(getLeftPadding(), getTopPadding(), getRightPadding(), getBottomPadding());
        int spacingColor = getSpacingColor();
        // 0 means no colour was given, so page_bg is used.
        if (spacingColor == 0) {
            spacingColor = UIUtils.getColor(R.color.page_bg);
        }
        // The orientation argument is VERTICAL for a linear list and HORIZONTAL otherwise; the
        // span count is passed only for a grid and is 0 otherwise.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(),
                isLinerLayout() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL,
                spacingColor,
                getSpacing(),
                isGridLayout() ? getItemCount() : 0, drawTopDecoration()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mCustomOnScrollListener = getCustomOnScrollListener();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLayoutManager != null) {
                    // Stores the last visible position read by onRecyclerViewStateChanged and
                    // fullLoadData; the subclass listener then gets the same event.
                    mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                }
                if (mCustomOnScrollListener != null) {
                    mCustomOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动停止或者滚到底了
                onRecyclerViewStateChanged(newState);

                if (mCustomOnScrollListener != null) {
                    mCustomOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });

        // Unless child views handle their own clicks, row taps are detected here, and the position
        // is saved into mOperationItemIndex before the onItemClick hook runs.
        if (!childNeedClick()) {
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), mRecyclerView,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            mOperationItemIndex = position;
                            RecyclerListHolder.this.onItemClick(view, position);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }));
        }
    }

    /**
     * 自动加载更多
     */
    private void onRecyclerViewStateChanged(int newState) {
        if (data != null && data.size() > 0
                && isEnableDownPull()
                && isEnableAutoDownPull()
                && newState == RecyclerView.SCROLL_STATE_IDLE
                && mAdapter != null
                && data != null && (mLastVisibleItem + mItemTypeSize == mAdapter.getItemCount())
                && mOneScreentDataSize != 0
                && data.size() >= mOneScreentDataSize) { // 必须 大于一个屏幕数
            loadingRecyclerView(LIST_LOAD_MORE);
        }
    }

    /**
     * Only LIST_LOAD_MORE passes the state check; the request is also skipped during a reset or
     * after all data is loaded, and the footer is shown before fetching.
     */
    public void loadingRecyclerView(int recyclerViewState) {
        if (mListRoot != null
                && recyclerViewState != LIST_NORMAL
                && recyclerViewState != LIST_REFRESH
                && !mRefreshData
                && activeLoadMore()) {
            mAdapter.showFooterView(true);
            loadMoreTask();
        }
    }

    /**
     * Loads the next page on a worker thread and applies it on the main thread. While a reset runs
     * or paging has ended, it instead stops the spinner, hides the footer and frees the flag.
     */
    protected void loadMoreTask() {
        if (mRefreshData || !activeLoadMore()) {
            mListRoot.onFinishFreshAndLoad(false);
            mAdapter.hiddenFooter();
            mListRefreshFlag = LIST_NORMAL;
            return;
        }
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // loadMoreData fills this list with a copy of the current rows followed by the new
                // page.
                List loadResultDataList = new ArrayList(data != null ? data.size() + getOneScreentDataSize() : getOneScreentDataSize());

                // A getLoadDataSize of -1 (the default) always fetches; otherwise a fetch happens
                // only when the previous batch had at least that many rows, and the list stays
                // empty when it did not.
                if (getLoadDataSize() == -1 || mLoadDataSize >= getLoadDataSize()) {
                    // Fills mLastDataId from the last row when it is empty; on an empty list the
                    // lookup throws, the error is ignored and the id stays empty.
                    if (TextUtils.isEmpty(mLastDataId)) {
                        try {
                            mLastDataId = getDataItemId(data.get(data.size() - 1));
                        } catch (Exception e) {
                            //ignored
                        }
                    }
                    loadMoreData(loadResultDataList);
                }
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is freed only 500 ms after the rows are applied, so triggers
                        // arriving back to back are absorbed by the guard in onLoadmore.
                        mListRoot.onFinishFreshAndLoad(false);
                        fullLoadData(false, loadResultDataList);
                        UIUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListRefreshFlag = LIST_NORMAL;
                            }
                        }, 500);
                    }
                });

            }
        });
    }

    /**
     * 是否允许自动加载更多
     */
    protected boolean activeLoadMore() {
        return mActiveLoadMore;
    }

    protected LoadingPager.LoadResult loadMoreData(List<T> loadResultDataList) {
        // Passes mLastIndexPage, but the non-partial path works out its page from loadDataTatal
        // regardless.
        return loadMoreData(loadResultDataList, false, mLastIndexPage);
    }

    protected LoadingPager.LoadResult loadMoreData(List<T> loadResultDataList, boolean isPartialRefresh, int lastIndexPage) {
        return loadMoreData(loadResultDataList, isPartialRefresh, false, lastIndexPage, false, null);
    }

    /**
     * Runs on a worker thread in every caller shown. It copies the current rows into
     * loadResultDataList, works out the page, fetches it from the cache or doLoadMoreTask, then
     * either splices the page in (partial) or appends or replaces (paging/reset), and returns the
     * page state.
     */
    protected LoadingPager.LoadResult loadMoreData(List<T> loadResultDataList, boolean isPartialRefresh, boolean notPartialRefreshToAutoRefresh,
                                                   int lastIndexPage, boolean isPreRefreshCheck, Runnable refreshCallback) {
        if (data != null && data.size() != 0) {
            loadResultDataList.addAll(data);
        }

        // Paging example with a page size of 10: loadDataTatal 20 gives page 3; loadDataTatal 7
        // with rows present returns at once, since a short first page means there is no more; the
        // same page as last time, with rows present, also returns without fetching.
        if (!isPartialRefresh) {
            int currentPage = 1;
            if (!mRefreshData) { // 不是刷新
                if (loadDataTatal < getOneScreentDataSize()) {
                    currentPage = 1;
                } else {
                    currentPage = loadDataTatal / getOneScreentDataSize() + 1;
                }

                if (mRefreshData) {
                    currentPage = 1;
                } else if (loadDataTatal != 0 && loadDataTatal < getOneScreentDataSize() && data.size() != 0) {
                    mCurrentLoadDataCount = 0;
                    return LoadingPager.LoadResult.SUCCESSED;
                } else if (mLastIndexPage != 0 && mLastIndexPage == currentPage && data.size() != 0) {
                    mCurrentLoadDataCount = 0;
                    return LoadingPager.LoadResult.SUCCESSED;
                }
                mLastIndexPage = currentPage;
            } else {
                currentPage = 1;
                mLastIndexPage = currentPage;
                loadResultDataList.clear();
            }
        }

        if (mFirstLoadData == 0) {
            mFirstLoadData = 1;
        }
        List datalist = null;
        boolean haveReadCache = false;
        // The cache is read only on a page-1 refresh while mListRefreshFlag is LIST_REFRESH and
        // only while mFirstLoadData is 1, which is before the first refresh result is applied.
        if (mDataCacheConfig == null && mListRefreshFlag != LIST_LOAD_MORE && mListRefreshFlag == LIST_REFRESH && mLastIndexPage == 1) {
            // 读取数据库缓存数据
            if (mDataCacheConfig == null) {
                mDataCacheConfig = loadCacheConfig();
            }
            if (mDataCacheConfig != null && mDataCacheConfig.mNeedReadCache && mFirstLoadData == 1) {
                // Cached rows take the place of a fetch; haveReadCache keeps them from being
                // written back below.
                datalist = CacheApplication.getInstance().loadDBCache(mDataCacheConfig.key, mDataCacheConfig.clazz);
                if (datalist != null && datalist.size() != 0) {
                    haveReadCache = true;
                } else {
                    // An empty or null cache falls back to fetching page 1.
                    datalist = doLoadMoreTask(mLastIndexPage);
                }
            }
        }

        // 局部刷新只处理此处新加载的数据
        boolean needPartialRefresh = false;
        if (datalist == null) {
            // The partial path fetches the requested page; every other path fetches
            // mLastIndexPage.
            datalist = doLoadMoreTask(isPartialRefresh ? lastIndexPage : mLastIndexPage);
            needPartialRefresh = isPartialRefresh;
        }

        if (needPartialRefresh) {
            Object mPreCacheData = null;
            // Pre-check snapshot of the operated row, taken before the splice, for the JSON
            // comparison at the end.
            if (isPreRefreshCheck && data != null && data.size() != 0
                    && mOperationItemIndex < data.size()) {
                mPreCacheData = data.get(mOperationItemIndex);
            }
            float fixedNum = mOneScreentDataSize * 1.0f;
            // Number of old rows ahead of the fetched page when that page is the last loaded one:
            // 25 rows and a 5-row page give 20.
            int refreshIndex = loadResultDataList.size() - datalist.size();
            List destDataList = new ArrayList(loadResultDataList.size());
            // Operated row on page 1: the fetched page replaces the first fixedNum rows and the
            // older rows from index fixedNum on are added back after it.
            if (mOperationItemIndex < fixedNum) {
                loadResultDataList.clear();
                loadResultDataList.addAll(datalist);
                if (data != null && data.size() > fixedNum) { // 添加 其他旧的数据
                    // In this mode the later rows are kept only if the operated row's data key
                    // equals the key at the same position in the fetched page; otherwise the
                    // callback runs and EMPTY is returned with nothing spliced.
                    if (notPartialRefreshToAutoRefresh) {
                        IPullRefreshDataItem refreshFirstItem = null;
                        try {
                            refreshFirstItem = (IPullRefreshDataItem) data.get(mOperationItemIndex);
                        } catch (Exception e) {
                            //ignored
                        }
                        if (refreshFirstItem != null && refreshFirstItem instanceof IPullRefreshDataItem) {
                            IPullRefreshDataItem loadFirstItem = null;
                            try {
                                // The position within the page is the index modulo the page size,
                                // e.g. 13 % 10 = 3; on page 1 it equals the index.
                                loadFirstItem = (IPullRefreshDataItem) datalist.get(mOperationItemIndex % mOneScreentDataSize);
                            } catch (Exception e) {
                                //ignored
                            }
                            if (!TextUtils.isEmpty(refreshFirstItem.getDataKey()) && loadFirstItem != null && !TextUtils.isEmpty(loadFirstItem.getDataKey())
                                    && refreshFirstItem.getDataKey().equals(loadFirstItem.getDataKey())) {
                                for (int i = (int) fixedNum; i < data.size(); i++) {
                                    loadResultDataList.add(data.get(i));
                                }
                            } else {
                                if (refreshCallback != null) {
                                    refreshCallback.run();
                                    return LoadingPager.LoadResult.EMPTY;
                                }
                            }
                        }
                    } else {
                        for (int i = (int) fixedNum; i < data.size(); i++) {
                            loadResultDataList.add(data.get(i));
                        }
                    }
                } else if (notPartialRefreshToAutoRefresh) {
                    IPullRefreshDataItem refreshFirstItem = null;
                    try {
                        refreshFirstItem = (IPullRefreshDataItem) data.get(mOperationItemIndex);
                    } catch (Exception e) {
                        //ignored
                    }
                    if (refreshFirstItem != null && refreshFirstItem instanceof IPullRefreshDataItem) {
                        IPullRefreshDataItem loadFirstItem = null;
                        try {
                            loadFirstItem = (IPullRefreshDataItem) datalist.get(mOperationItemIndex % mOneScreentDataSize);
                        } catch (Exception e) {
                            //ignored
                        }
                        if (!TextUtils.isEmpty(refreshFirstItem.getDataKey()) && loadFirstItem != null && !TextUtils.isEmpty(loadFirstItem.getDataKey())
                                && !refreshFirstItem.getDataKey().equals(loadFirstItem.getDataKey())) {
                            if (refreshCallback != null) {
                                refreshCallback.run();
                                return LoadingPager.LoadResult.EMPTY;
                            }
                        }
                    }
                }
            } else {
                // The operated page is the last one loaded: rows before it are kept and the
                // fetched page is added after them, e.g. 20 kept rows plus 5 new ones.
                if (lastIndexPage == mLastIndexPage) {
                    for (int i = 0; i < refreshIndex; i++) {
                        destDataList.add(loadResultDataList.get(i));
                    }
                    destDataList.addAll(datalist);
                    loadResultDataList.clear();
                    loadResultDataList.addAll(destDataList);
                    if (notPartialRefreshToAutoRefresh) {
                        // An index past the end of the data leaves the item as null.
                        T refreshFirstItem = mOperationItemIndex < data.size() ? data.get(mOperationItemIndex) : null;
                        if (refreshFirstItem != null && refreshFirstItem instanceof IPullRefreshDataItem) {
                            IPullRefreshDataItem loadFirstItem = null;
                            try {
                                loadFirstItem = (IPullRefreshDataItem) datalist.get(mOperationItemIndex % mOneScreentDataSize);
                            } catch (Exception e) {
                                //ignored
                            }
                            // A key mismatch here runs the callback and returns EMPTY, even though
                            // the splice above has already been done.
                            if (!TextUtils.isEmpty(((IPullRefreshDataItem) refreshFirstItem).getDataKey()) && loadFirstItem != null && (!((IPullRefreshDataItem) refreshFirstItem).getDataKey().equals(loadFirstItem.getDataKey()))) {
                                if (refreshCallback != null) {
                                    refreshCallback.run();
                                    return LoadingPager.LoadResult.EMPTY;
                                }
                            }
                        }
                    }
                } else {
                    // A middle page is spliced: for index 23 on page 3, the fetched row at offset
                    // 23 % 10 = 3 is compared, and rows 0 to 19 are kept ahead of the new page.
                    int currentOperationIndex = mOperationItemIndex % (int) fixedNum;
                    Object operationItem = null;
                    if (loadResultDataList != null && loadResultDataList.size() != 0 && mOperationItemIndex < loadResultDataList.size()) {
                        operationItem = loadResultDataList.get(mOperationItemIndex);
                    }
                    if (operationItem != null && operationItem instanceof IPullRefreshDataItem) {
                        IPullRefreshDataItem loadFirstItem = null;
                        try {
                            loadFirstItem = (IPullRefreshDataItem) datalist.get(currentOperationIndex);
                        } catch (Exception e) {
                            //ignored
                        }
                        // The splice happens only when both keys are non-empty; if either is empty
                        // the copied rows are left as they are.
                        if (!TextUtils.isEmpty(((IPullRefreshDataItem) operationItem).getDataKey()) && loadFirstItem != null && !TextUtils.isEmpty(loadFirstItem.getDataKey())) {
                            if (((IPullRefreshDataItem) operationItem).getDataKey().equals(loadFirstItem.getDataKey())) {
                                int currentSize = loadResultDataList.size();
                                for (int i = 0, length = (int) ((lastIndexPage - 1) * fixedNum); i < length; i++) { // 添加 其他旧的数据
                                    if (currentSize > i) {
                                        destDataList.add(loadResultDataList.get(i));
                                    }
                                }

                                destDataList.addAll(datalist);

                                // Then every row after it is kept, from index 30 on for page 3.
                                // Positions past currentSize are skipped.
                                for (int i = (int) (lastIndexPage * fixedNum), length = currentSize; i < length; i++) { // 添加 其他旧的数据
                                    if (currentSize > i) {
                                        destDataList.add(loadResultDataList.get(i));
                                    }
                                }

                                loadResultDataList.clear();
                                loadResultDataList.addAll(destDataList);
                            } else {
                                // On a key mismatch the callback wins and EMPTY is returned;
                                // without a callback, the group list is refreshed on the main
                                // thread and the operated row is dropped.
                                if (refreshCallback != null) {
                                    refreshCallback.run();
                                    return LoadingPager.LoadResult.EMPTY;
                                }
                                if (mNeedRefreshGroupOtherList && mRefreshGroupOtherList != null) {
                                    UIUtils.runInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRefreshGroupOtherList.refreshGroupOtherList();
                                        }
                                    });
                                }
                                // 数据源 发生了变化
                                loadResultDataList.remove(mOperationItemIndex);
                            }
                        }
                    }
                }
            }
            // Pre-check mode serializes the operated row before and after the splice with fastjson
            // and runs the callback when the two strings differ.
            if (isPreRefreshCheck) {
                Object postItem = null;
                if (loadResultDataList != null && loadResultDataList.size() != 0 && mOperationItemIndex < loadResultDataList.size()) {
                    postItem = loadResultDataList.get(mOperationItemIndex);
                }
                if (mPreCacheData != null && mPreCacheData instanceof IPullRefreshDataItem) {
                    String preJsonStr = JSON.toJSONString(mPreCacheData);
                    String postJsonStr = JSON.toJSONString((IPullRefreshDataItem) postItem);
                    if (!preJsonStr.equals(postJsonStr)) { // 数据源 发生了变化
                        if (refreshCallback != null) {
                            refreshCallback.run();
                        }
                    }
                }
            }
            // Partial reloads return SUCCESSED unless a callback branch has already returned
            // EMPTY.
            return LoadingPager.LoadResult.SUCCESSED;
        } else {
            // Writes a fetched page 1 to the cache when the config asks for it; rows that were
            // read from the cache are not written back.
            if (!haveReadCache && mLastIndexPage == 1 && datalist != null && (mDataCacheConfig != null && mDataCacheConfig.mRefreshBeforeSaveToCache)) {//刷新数据库缓存
                CacheApplication.getInstance().refreshDBCache(mDataCacheConfig.key, datalist);
            }
            mCurrentLoadDataCount = datalist != null ? datalist.size() : 0;
            if (datalist != null) {
                mLoadDataSize = datalist.size();
                if (datalist.size() != 0) {
                    // Records the id of the last fetched row for the next load-more.
                    mLastDataId = getDataItemId((T) datalist.get(datalist.size() - 1));
                }
                // In a reset the copied old rows are dropped so the fetched page replaces them.
                if (mRefreshData) {
                    if (loadResultDataList != null) {
                        loadResultDataList.clear();
                    }
                }
                loadResultDataList.addAll(datalist);
                loadDataTatal += datalist.size();
            }
            // With other items, or during a reset, the result is always SUCCESSED; otherwise a
            // LOADING initial result is returned once, and after that check(datalist) decides.
            if (!mRefreshData && mOtherItemList == null) {
                if (mInitLoadResult == LoadingPager.LoadResult.LOADING) {
                    LoadingPager.LoadResult loadResultTemp = mInitLoadResult;
                    mInitLoadResult = null;
                    return loadResultTemp;
                }
                return check(datalist);
            }
            return LoadingPager.LoadResult.SUCCESSED;
        }
    }

    /**
     * 获取缓存配置
     */
    protected DataCacheConfig loadCacheConfig() {
        return null;
    }

    /**
     * load 数据
     */
    protected abstract List doLoadMoreTask(final int currentPage);

    /**
     * Non-list objects that are not null always count as SUCCESSED.
     */
    protected LoadingPager.LoadResult check(Object data) {
        if (data == null) {
            return LoadingPager.LoadResult.ERROR;
        }
        if (data instanceof List) {
            if (((List) data).size() == 0) {
                return LoadingPager.LoadResult.EMPTY;
            }
        }
        return LoadingPager.LoadResult.SUCCESSED;
    }

    /**
     * May return null; the internal scroll listener then forwards nothing.
     */
    protected abstract RecyclerView.OnScrollListener getCustomOnScrollListener();

    /**
     * Hook for row taps, given the adapter position; mOperationItemIndex is already set when it
     * runs.
     */
    public void onItemClick(View view, int position) {

    }

    protected abstract boolean drawTopDecoration();

    /**
     * True moves bottom loading from the pull footer to the scroll-idle test in
     * onRecyclerViewStateChanged.
     */
    protected abstract boolean isEnableAutoDownPull();

    protected abstract boolean isEnableDownPull();

    protected abstract boolean isEnableUpPush();

    protected abstract boolean isGridLayout();

    protected abstract int getBottomPadding();

    protected abstract boolean isLinerLayout();

    protected abstract int getRightPadding();

    protected abstract int getSpacing();

    protected abstract int getTopPadding();

    /**
     * Used as the grid span count and as the width of full-row items.
     */
    protected abstract int getItemCount();

    protected abstract int getLeftPadding();

    /**
     * -1 means no minimum batch size, so loadMoreTask always fetches.
     */
    protected int getLoadDataSize() {
        return -1;
    }

    protected View getPullCustomView() {
        return null;
    }

    protected abstract List<OtherViewItem> getOtherItemList();

    /**
     * Rows per page: it sets the page number, the threshold for auto load-more and the end-of-list
     * test after a refresh.
     */
    protected int getOneScreentDataSize() {
        return 10;
    }

    protected boolean getNeedVerticalScrollBar() {
        return false;
    }

    /**
     * Returning true skips the row touch listener, so onItemClick is never called from it and
     * mOperationItemIndex is not updated by taps.
     */
    public boolean childNeedClick() {
        return false;
    }

    /**
     * -1 keeps the layout background.
     */
    protected int getListBGColor() {
        return -1;
    }

    /**
     * 0 makes initListener fall back to the page_bg colour.
     */
    protected int getSpacingColor() {
        return 0;
    }

    /**
     * Passed to the adapter as the footer background; -1 is the default.
     */
    protected int getFooterViewBG() {
        return -1;
    }

    /**
     * Its result is stored in mLastDataId after each fetch and before each load-more.
     */
    protected abstract String getDataItemId(T item);

    /**
     * Called in initListener before the layout manager and decorations are set.
     */
    protected void setListView(RecyclerView lv) {
    }

    /**
     * The adapter calls this for normal rows; the returned holder is given this list before its
     * view holder is handed over.
     */
    protected abstract BaseViewHolder getListItemHolder(ViewGroup parent);

    @Override
    public BaseViewHolder getCustomItemViewHolder(ViewGroup parent, int itemType) {
        return null;
    }

    @Override
    public int getCustomItemViewType(int position) {
        return -1;
    }

    protected ItemTypeInfo[] getListOtherItems() {
        return null;
    }

    /**
     * A null return makes the pager use its own view; the error and loading hooks below work the
     * same way.
     */
    protected View createEmptyView() {
        return null;
    }

    protected View createErrorView() {
        return null;
    }

    protected View createLoadingView() {
        return null;
    }

    /**
     * Null or empty keeps the default empty-view message.
     */
    protected String getEmptyDataHint() {
        return null;
    }

    /**
     * Sets whether the default empty view shows its reload button.
     */
    protected boolean needRetryLoadingBtn() {
        return true;
    }

    /**
     * Hook called at the end of every fullLoadData call, whether or not data changed.
     */
    protected void fullLoadDataLater() {

    }

    /**
     * The first call creates the adapter over data with the given rows appended; later calls post
     * a main-thread update. loadMoreTask is true from the initial and refresh paths and false from
     * loadMoreTask.
     */
    protected void fullLoadData(final boolean loadMoreTask, final List<T> loadResultDataList) {
        if (data != null) {
            if (mAdapter == null) {
                final boolean enableAtuoLoadMore = isEnableDownPull() && isEnableAutoDownPull();
                if (loadResultDataList != null && loadResultDataList.size() != 0) {
                    data.addAll(loadResultDataList);
                }
                mAdapter = new RecyclerViewAdapter(data, enableAtuoLoadMore, mOtherItemList, getFooterViewBG(), RecyclerListHolder.this) {

                    @Override
                    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                        BaseViewHolder baseViewHolder = getListItemHolder(parent);
                        if (baseViewHolder != null) {
                            baseViewHolder.setListViewHolder(RecyclerListHolder.this);
                            return baseViewHolder.getViewHolder();
                        }
                        return null;
                    }

                    @Override
                    protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                        if (viewHolder != null) {
                            viewHolder.setListViewHolder(RecyclerListHolder.this);
                            return viewHolder.getViewHolder();
                        }
                        return null;
                    }
                };
                mAdapter.setPullCustomView(getPullCustomView());

                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(mAdapter);
                }
                // A fresh adapter starts unthrottled and in LIST_NORMAL.
                mLastDataTime = 0;
                mListRefreshFlag = 0;
            } else {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Branch taken for results coming from loadMoreTask.
                        if (!loadMoreTask) { // 加载更多
                            if (loadResultDataList != null) {
                                data.clear();
                                data.addAll(loadResultDataList);
                            }
                            mAdapter.notifyDataSetChanged();
                            // An empty batch marks the end, unless a total is known and differs:
                            // with mDataTotal 50, 50 rows end paging and 40 rows do not.
                            if (mCurrentLoadDataCount == 0) {
                                boolean currentLoadAllData = true;
                                if (mDataTotal != 0) {
                                    currentLoadAllData = loadResultDataList != null ? (loadResultDataList.size() == mDataTotal) : true;
                                }
                                if (currentLoadAllData) { // 已加载全部数据
                                    mActiveLoadMore = false;
                                    mAdapter.hiddenFooter();
                                    mAdapter.showFooterHint(UIUtils.getString(R.string.load_all));
                                }
                            } else {
                                mAdapter.showFooterView(false);
                                mAdapter.showFooterHint(UIUtils.getString(R.string.up_load_more));
                            }

                            // Redraws the row at the last visible position; any exception from
                            // that call is swallowed.
                            try {
                                mAdapter.notifyItemChanged(mLastVisibleItem);
                            } catch (Exception e) {

                            }
                        } else {
                            // After a refresh, fewer rows than one page means everything is
                            // loaded: 7 rows with a page of 10 show the load-all hint.
                            if (loadDataTatal < getOneScreentDataSize()) { // 已加载全部数据
                                mAdapter.showFooterHint(UIUtils.getString(R.string.load_all));
                            } else {
                                mAdapter.showFooterHint(UIUtils.getString(R.string.up_load_more));
                            }
                            if (loadResultDataList != null) {
                                data.clear();
                                data.addAll(loadResultDataList);
                            }
                            mAdapter.notifyDataSetChanged();
                            // The first refresh result moves mFirstLoadData to 2, so the cache is
                            // not read again; if the config asks for it, a real refresh follows 2
                            // s later.
                            if (mFirstLoadData == 1) {
                                mFirstLoadData = 2;
                                if (mDataCacheConfig != null && mDataCacheConfig.mLoadCacheDataNeedRefresh) {
                                    UIUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            autoRefreshList(false);
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }
                });
                // Set right away rather than in the posted runnable; it starts the gesture
                // throttle window.
                mLastDataTime = SystemClock.uptimeMillis();
            }
        }
        fullLoadDataLater();
    }

    /**
     * Fetches page 1 with whatever flags the caller set, then on the main thread closes the dialog
     * if needed, updates the page state and applies the rows.
     */
    public void refreshTask() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                mLastDataId = null;
                List loadResultDataList = new ArrayList(data != null ? data.size() + getOneScreentDataSize() : getOneScreentDataSize());

                loadMoreData(loadResultDataList);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAutoRefresh) {
                            MessageManager.closeProgressDialog();
                        }
                        resetPageState(loadResultDataList);
                        refreshTaskBefore(loadResultDataList);

                    }
                });
            }
        });
    }

    /**
     * mRefreshData is cleared 200 ms after the rows are applied, so a load-more inside that window
     * exits early; the flag is freed at once.
     */
    private void refreshTaskBefore(List<T> loadResultDataList) {
        fullLoadData(true, loadResultDataList);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshData = false;
            }
        }, 200);
        mListRoot.onFinishFreshAndLoad(true);
        mListRefreshFlag = 0;
    }

    /**
     * Same reset as autoRefreshList but without header, dialog or flag change, so the cache branch
     * runs only if mListRefreshFlag already happens to be LIST_REFRESH.
     */
    public void refreshWidthOutHeader() {
        mLastDataId = null;
        loadDataTatal = 0;
        mRefreshData = true; // 需要置空数据

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                mLastDataId = null;
                List loadResultDataList = new ArrayList(data != null ? data.size() + getOneScreentDataSize() : getOneScreentDataSize());

                loadMoreData(loadResultDataList);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fullLoadData(true, loadResultDataList);
                        mRefreshData = false;
                    }
                });
            }
        });
    }

    /**
     * 是否为空页面或出错页 视图
     */
    protected boolean isEmptyOrErrorState() {
        // False before the pager exists.
        return mContentView != null ? mContentView.isEmptyOrErrorState() : false;
    }

    /**
     * Builds the LoadingPager on the first call and starts its load; a second call only detaches
     * the existing pager from its parent.
     */
    private void startLoadData() {
        if (mContentView == null) {
            mContentView = new LoadingPager(UIUtils.getContext(), false) {
                List loadResultDataList;

                @Override
                protected boolean isShowLoadingBackBtn() {
                    return false;
                }

                @Override
                public LoadResult load() {
                    // Stores the loaded rows in a field so that createLoadView and
                    // showSafePagerViewBefore can apply them later.
                    mLastDataId = null;
                    isFirstInit = true;
                    loadResultDataList = new ArrayList(data != null ? data.size() + getOneScreentDataSize() : getOneScreentDataSize());

                    return loadMoreData(loadResultDataList);
                }

                @Override
                protected void showSafePagerViewBefore() {
                    if (mClickRefresh) {
                        mClickRefresh = false;
                    }

                    if (mState == 5) {
                        refreshTaskBefore(loadResultDataList);
                    }
                }

                @Override
                public View createLoadView() {
                    // Builds the adapter from the first loaded rows and returns the list view as
                    // the pager's content.
                    isFirstInit = false;
                    fullLoadData(true, loadResultDataList);
                    return mItemView;
                }

                @Override
                protected View createEmptyView() {
                    // A subclass view is used as is; otherwise the default empty view gets the
                    // custom hint and the retry-button visibility.
                    View view = RecyclerListHolder.this.createEmptyView();
                    if (view != null) {
                        return view;
                    }
                    view = super.createEmptyView();
                    if (view != null) {
                        String emptyHint = getEmptyDataHint();
                        boolean needReBtn = needRetryLoadingBtn();
                        TextView error_msg = view.findViewById(R.id.tv_error_msg);
                        View rv_reload = view.findViewById(R.id.rv_reload);

                        if (error_msg != null && !TextUtils.isEmpty(emptyHint)) {
                            error_msg.setText(emptyHint);
                        }
                        if (rv_reload != null) {
                            rv_reload.setVisibility(needReBtn ? View.VISIBLE : View.GONE);
                        }
                    }
                    return view;
                }

                @Override
                protected View createErrorView() {
                    View view = RecyclerListHolder.this.createErrorView();
                    if (view != null) {
                        return view;
                    }
                    return super.createErrorView();
                }

                @Override
                protected View createLoadingView() {
                    View view = RecyclerListHolder.this.createLoadingView();
                    if (view != null) {
                        return view;
                    }
                    return super.createLoadingView();
                }
            };
            // 具有 其他 数据项 情况
            if (mOtherItemList == null || mOtherItemList.size() == 0) {
                mListRefreshFlag = LIST_REFRESH;
                mContentView.show();
            } else {
                isFirstInit = false;
                resetPageState(data);
                fullLoadData(true, data);
                autoRefreshList();
            }
        } else {
            // Reuse path: the same pager is detached so the caller can add it to a new parent.
            removeSelfFromParent(mContentView);
        }
    }

    protected void reloadPage() {
        // Shows the pager again, which runs load() again, the same call startLoadData makes the
        // first time.
        if (mContentView != null) {
            mContentView.show();
        }
    }

    private void removeSelfFromParent(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(view);
                }
            }
        }
    }

    /**
     * index is an adapter position that counts the other items: with 2 of them, index 5 removes
     * data row 3 and notifies position 5.
     */
    public void removeNotOtherItem(int index) {
        int otherDataSize = mOtherItemList != null ? (mOtherItemList.size() != 0 ? mOtherItemList.size() : 0) : 0;
        int removeIndex = index - otherDataSize;
        data.remove(removeIndex);
        mAdapter.notifyItemRemoved(removeIndex + otherDataSize);
    }

    /**
     * The hint stays empty when all rows are loaded, e.g. 30 of 30, and asks for more when fewer
     * are loaded.
     */
    public void configLoadMoreHint(int totalCount) {
        String content = "";
        if (data.size() < totalCount) {
            content = "上拉页面可加载更多";
        }
        if (mAdapter != null) {
            mAdapter.showFooterHint(content);
        }
    }

    public void insertDataToLast(T itemData) {
        try {
            data.add(itemData);
            if (mAdapter != null) {
                // Uses the adapter's last position as the new row's position and scrolls to it;
                // exceptions are reported to Bugly instead of being thrown.
                int index = mAdapter.getItemCount() - 1;
                mAdapter.notifyItemInserted(index);
                mRecyclerView.scrollToPosition(index);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void refreshItem(int position) {
        try {
            // The data index is used directly as the adapter position; indexes past the end are
            // ignored.
            if (position >= data.size()) {
                return;
            }
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void removeItem(int position) {
        try {
            if (position >= data.size()) {
                return;
            }
            data.remove(position);
            mAdapter.notifyItemRemoved(position);
            // Rebinds every row after the removed one so their positions update; an emptied list
            // switches the pager state.
            mAdapter.notifyItemRangeChanged(position, data.size() - position);
            if (data.size() == 0) {
                resetPageState(data);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void notifyItemInserted(int position) {
        try {
            // -1 stands for the last adapter position; the row is then refreshed with
            // notifyItemChanged.
            if (position == -1) {
                position = mAdapter.getItemCount() - 1;
            }
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void setNeedRefreshGroupOtherList(boolean mNeedRefreshGroupOtherList) {
        this.mNeedRefreshGroupOtherList = mNeedRefreshGroupOtherList;
    }

    public boolean getNeedRefreshGroupOtherList() {
        return mNeedRefreshGroupOtherList;
    }

    /**
     * 执行  刷新前  检测刷新刷新
     */
    public void preRefreshCheck(final Runnable callback) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                float fixedNum = getOneScreentDataSize() * 1.0f;
                int currentPage = mOperationItemIndex < fixedNum ? 1 : (int) ((mOperationItemIndex / fixedNum) + 1);
                List loadResultDataList = new ArrayList(data != null ? data.size() + getOneScreentDataSize() : getOneScreentDataSize());

                loadMoreData(loadResultDataList, true, false, currentPage, true, new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 检测是否需要 部分刷新 还是 自动刷新
     */
    public void checkNeedPartialRefreshOrAutoRefresh() {
        MessageManager.showProgressDialog("刷新中...");
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                float fixedNum = getOneScreentDataSize() * 1.0f;
                int currentPage = mOperationItemIndex < fixedNum ? 1 : (int) ((mOperationItemIndex / fixedNum) + 1);
                List loadResultDataList = new ArrayList(data != null ? data.size() + getOneScreentDataSize() : getOneScreentDataSize());

                LoadingPager.LoadResult loadResult = loadMoreData(loadResultDataList, true, true, currentPage, false,
                        new Runnable() {
                            @Override
                            public void run() {
                                MessageManager.closeProgressDialog();
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        autoRefreshList(true);
                                    }
                                });
                            }
                        });
                // EMPTY comes back only after the callback has run, so data is left alone here and
                // the dialog is closed by the callback instead.
                if (loadResult == LoadingPager.LoadResult.SUCCESSED) {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                            if (mAdapter != null) {
                                if (loadResultDataList != null) {
                                    data.clear();
                                    data.addAll(loadResultDataList);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }
}
