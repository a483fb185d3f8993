/*
 * Base for a view wrapper that inflates a layout, tags the root view with itself and redraws from
 * one bound data value. Every constructor except the Activity one goes through initConfig.
 * initConfig runs initHolder at once unless a subclass returns true from childCallInitHolder and
 * calls initHolder later itself. initHolder calls init, inflates getViewLayout and then calls
 * initViewConfig, so subclass fields those hooks read must already be set. setData stores the
 * value and calls refreshView.
 */
package com.bm001.arena.basis.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.util.UIUtils;

/**
 * 加载具体每一个条目(每一个界面)
 * 返回具体的View对象
 */
public abstract class BaseHolder<T> implements IViewHolder {



    protected int mIndex;
    protected Activity mHostActivity;
    public T data;
    public View mHolderRootView;
    /**
     * 自定义布局
     */
    protected int mCustomLayout;
    protected ViewGroup mParent;

    public BaseHolder() {
        initConfig();
    }

    private void initConfig() {
        // Subclasses whose fields must be assigned before inflation return true here and call
        // initHolder themselves. Otherwise it runs now with a null activity, so inflation uses the
        // context from UIUtils.
        if (!childCallInitHolder()) {
            initHolder(null);
        }
    }

    public BaseHolder(int layout) {
        // Assigned before initConfig so the layout hooks run during initialization can read it.
        mCustomLayout = layout;
        initConfig();
    }

    public BaseHolder(Activity activity) {
        // This constructor skips childCallInitHolder and always initializes at once with the given
        // activity.
        initHolder(activity);
    }

    public BaseHolder(ViewGroup parent) {
        // Set before initConfig so inflateView can inflate against this parent.
        this.mParent = parent;
        initConfig();
    }

    protected boolean childCallInitHolder() {
        return false;
    }

    protected void initHolder(Activity activity) {
        mHostActivity = activity;
        init();
        int layoutId = getViewLayout();
        if (layoutId != 0) {
            mHolderRootView = inflateView(layoutId);
        }
        if (mHolderRootView != null) {
            mHolderRootView.setTag(this);
        } else {
            // A zero layout id or a failed inflation leaves an empty placeholder View, so
            // getRootView is not null after initHolder. The placeholder is not tagged with the
            // holder.
            mHolderRootView = new View(activity == null ? UIUtils.getContext() : activity);
        }
        // Exceptions from initViewConfig are swallowed, so construction still finishes with a
        // partly configured view.
        try {
            initViewConfig();
        } catch (Exception e) {
        }

    }

    public void setData(T data) {
        this.data = data;
        refreshView();
    }

    public T getData() {
        return data;
    }

    @Override
    public View getRootView() {
        return mHolderRootView;
    }

    protected View inflateView(int resourceId) {
        View view = null;
        try {
            // The parent only supplies layout params, because attachToRoot is false and the caller
            // adds the view. On failure the stack trace is printed and null is returned.
            view = LayoutInflater.from(mHostActivity == null ? UIUtils.getContext() : mHostActivity)
                    .inflate(
                    resourceId, mParent == null ? null : mParent, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Both lookups search only inside the holder's root view and return null before a root exists.
     * The method-level T shadows the class's data type parameter.
     */
    public <T extends View> T findViewById(int res) {
        if (mHolderRootView != null) {
            return mHolderRootView.findViewById(res);
        }
        return null;
    }

    public <T extends View> T $(int res) {
        if (mHolderRootView != null) {
            return mHolderRootView.findViewById(res);
        }
        return null;
    }

    protected abstract int getViewLayout();

    public void init() {
    }

    public abstract void refreshView();

    protected abstract void initViewConfig();

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }
}
