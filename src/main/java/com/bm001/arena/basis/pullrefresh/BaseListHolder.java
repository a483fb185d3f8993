/*
 * Base for a holder that shows a list: it accumulates items in a cached list and leaves redrawing
 * to subclasses. Both constructors call init and then initView and tag the returned view with the
 * holder, so initView must not return null. setView repeats that step later to rebuild the root
 * view.
 */
package com.bm001.arena.basis.pullrefresh;

import android.app.Activity;
import android.view.View;

import com.bm001.arena.basis.holder.IViewHolder;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:    加载具体每一个条目，返回具体的View对象
 */
public abstract class BaseListHolder<T> implements IViewHolder{

    protected int mIndex;
    /**
     * 缓存对象
     */
    protected final List<T> data = new ArrayList<>(20);
    /**
     * 具体的内容在这里显示
     */
    private View view;

    protected Activity mHostActivity;
    public BaseListHolder() {
        init();
        view = initView();
        // The tag lets code holding only the view get back to this holder.
        view.setTag(this);
    }

    public BaseListHolder(Activity activity) {
        mHostActivity = activity;
        init();
        view = initView();
        view.setTag(this);
    }

    public void setView() {
        view = initView();
        view.setTag(this);
    }

    public void init() {
    }

    public abstract View initView();
    /**
     * 当数据被重新加载时调用>> {@link BaseListHolder#setData}
     */
    public abstract void refreshView();

    public void refreshAdapter() {
    }

    public void setData(List list) {
        if (list != null) {
            data.addAll(list);
        }
        refreshView();
    }

    public List getData() {
        return data;
    }


    public View getRootView() {
        return view;
    }

    protected View inflateView(int resourceId) {
       // Inflates with the UIUtils context and no parent, so layout params declared on the
       // layout's root element are not applied.
       return View.inflate(UIUtils.getContext(), resourceId, null);
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    protected boolean isShowLoadingBackBtn() {
        return true;
    }
}
