/*
 * Adapts BaseHolder to RecyclerView items. It replaces the inflation step and wraps the inflated
 * root in a ViewHolderItem that points back to this holder. Clicks on the root are forwarded, with
 * the item's layout position, to the listener returned by getOnItemClickListener. Item type, item
 * index and the owning RecyclerListHolder are set from outside after construction.
 */
package com.bm001.arena.basis.pullrefresh;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.holder.BaseHolder;

/**
 * @description: recyclerView item holder
 */
public abstract class BaseViewHolder<T> extends BaseHolder<T> implements View.OnClickListener{

    /***
     * listview recyclerview itemType
     */
    private int mItemType = 0;
    protected RecyclerListHolder mListViewHolder;
    public BaseHolder mParentBaseHolder;
    protected int mItemIndex;
    private BaseItemClickListener mClickListener;
    private ViewHolderItem mViewHolderItem;

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    public void setItemIndex(int index) {
        this.mItemIndex = index;
    }

    /**
     * Goes through BaseHolder's no-argument path, which runs initHolder with a null activity
     * unless childCallInitHolder returns true.
     */
    public BaseViewHolder() {
    }

    public BaseViewHolder(ViewGroup parent) {
        super(parent);
    }


    @Override
    protected void initHolder(Activity activity) {

        mHostActivity = activity;
        initSelf();
    }

    private void initSelf() {
        init();
        if (mParent != null) {
            // Inflating against mParent gives the root RecyclerView layout params without
            // attaching it; the adapter attaches it itself.
            mHolderRootView = LayoutInflater.from(mParent.getContext()).inflate(getViewLayout(), mParent, false);

        } else {
            mHolderRootView = inflateView(getViewLayout());
        }
        if (mHolderRootView != null) {
            mHolderRootView.setTag(this);
            // The null checks keep one ViewHolderItem and one listener if initialization runs
            // again.
            if (mViewHolderItem == null) {
                mViewHolderItem = new ViewHolderItem(mHolderRootView);
                mViewHolderItem.setBaseViewHolder(this);
            }
            if (mClickListener == null) {
                // The holder registers itself as the root's click listener only when a subclass
                // supplies a listener.
                mClickListener = getOnItemClickListener();
                if (mClickListener != null) {
                    mHolderRootView.setOnClickListener(this);
                }
            }
        }

        try {
            initViewConfig();

        } catch (Exception e) {
        }
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return mViewHolderItem;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null && mViewHolderItem != null) {
            // getLayoutPosition is the position in the current layout, which can differ from the
            // adapter position while updates are pending.
            int pos = mViewHolderItem.getLayoutPosition() ;
            mClickListener.onItemClick(v, pos);
        }
    }

    public void setListViewHolder(RecyclerListHolder listViewHolder) {
        this.mListViewHolder = listViewHolder;
    }

    public BaseItemClickListener getOnItemClickListener() {
        return null;
    }

}
