/*
 * Turns a list into RecyclerView rows made of data items, optional extra rows described by
 * OtherViewItem entries, and an optional footer in the last slot. getItemCount sizes the list, and
 * getItemViewType with getOtherViewItem decides what each position holds. onCreateViewHolder
 * builds a holder per type, and onBindViewHolder maps an adapter position back to a data index
 * before handing the element to the wrapped BaseViewHolder. The footer holder is built once and
 * reused, so a hint or custom view set beforehand is applied when it is first created.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.item.FooterViewHolder;

import java.util.List;

/**
 * @desc 下拉刷新RecyclerViewAdapter
 */

public abstract class RecyclerViewAdapter<T extends List> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;  //普通Item View
    public static final int TYPE_FOOTER = 999;  //底部FootView
    private T data;
    private boolean mEnableFooter;

    private FooterViewHolder mFooterViewHolder;
    private View mPullCustomView;
    /**
     * 1 when the footer is enabled and 0 otherwise, so it can be added straight into counts and
     * position checks.
     */
    private int mFootSize;


    private int mFooterViewBG;
    private String mFooterHint;
    private final List<OtherViewItem> mOtherViewItems;
    /**
     * Taken once from the list size at construction; later changes to that list are not reflected
     * in getItemCount.
     */
    private final int mOtherSize;
    private final IListCustomViewLoader mListCustomViewLoader;
    public RecyclerViewAdapter(T data, boolean enableFooter, List<OtherViewItem> otherViewItemList, int footerViewBG, IListCustomViewLoader listCustomViewLoader) {
        this.data = data;
        mEnableFooter = enableFooter;
        mFootSize = enableFooter ? 1 : 0;
        mOtherSize = otherViewItemList != null ? otherViewItemList.size() : 0;
        mOtherViewItems = otherViewItemList;
        mFooterViewBG = footerViewBG;
        mListCustomViewLoader = listCustomViewLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types are dispatched in this order: plain items, then the footer, then extra rows. The
        // custom loader is asked only when no extra-row list was given, and an unmatched type
        // returns null.
        if (viewType == TYPE_ITEM) {
            return getItemViewHolder(parent);

        }else if (mEnableFooter && viewType == TYPE_FOOTER) {

            // Built lazily once and reused for every footer request, so a view passed to
            // setPullCustomView after this point never reaches the footer.
            if (mFooterViewHolder == null) {
                mFooterViewHolder = new FooterViewHolder();
                mFooterViewHolder.setCustomView(mPullCustomView);
                mFooterViewHolder.setBGColor(mFooterViewBG);
            }
            RecyclerView.ViewHolder holder = mFooterViewHolder.getViewHolder();
            // Shows any hint that showFooterHint stored while no footer holder existed.
            mFooterViewHolder.showHint(mFooterHint);
            mFooterHint = null;//阀值用完流赋值null
            return holder;

        } else if (mOtherViewItems != null) {
            for (OtherViewItem otherViewItem : mOtherViewItems) {
                if (otherViewItem.getItemType() == viewType) {
                    return otherViewItem.getItemHolder().getViewHolder();
                }
            }
        } else if (mListCustomViewLoader!=null ){
            BaseViewHolder baseViewHolder = mListCustomViewLoader.getCustomItemViewHolder(parent, viewType);
            if (baseViewHolder != null) {
                return getCustomItemViewHolder(parent,baseViewHolder);

            }
        }
        return null;
    }

    protected abstract RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder);


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Holders that are not ViewHolderItem are left untouched here.
        if (viewHolder instanceof ViewHolderItem) {
            BaseViewHolder baseViewHolder = ((ViewHolderItem) viewHolder).getBaseViewHolder();
            if (baseViewHolder != null) {
                // Extra rows at position 1 or later receive only the adapter position. Rows at
                // position 0 or -1 are also given a data element.
                OtherViewItem otherViewItem = getOtherViewItem(i);
                if (otherViewItem != null) {
                    if (otherViewItem.getPosition()>=1){
                        baseViewHolder.setIndex(i);
                    } else {

                        // A position-0 row shifts by the whole extra-row count, so at adapter
                        // position 0 the index goes negative and falls back to 0. A -1 row is not
                        // shifted: with 10 items, one extra row and a footer it sits at i = 10 and
                        // clamps to index 9.
                        if (otherViewItem.getPosition()>-1){
                            i = i - mOtherSize;
                        }
                        int index = 0;
                        if (i>=0) {
                            if (i > data.size() - 1) {
                                index = data.size() - 1;
                            } else {
                                index = i;
                            }
                        }
                        baseViewHolder.setIndex(index);

                        try {

                            baseViewHolder.setData(data.get(index));
                            baseViewHolder.setItemIndex(index);
                        } catch (Exception e) {

                        }
                    }
                } else {

                    if (mOtherViewItems != null) {
                        // Offset applies only when other items exist; with 10 data items and 2
                        // others at the top, position 4 maps to data 2.
                        if (data.size() < getItemCount()) {
                            // Counts the extra rows with a fixed position before this one. Rows at
                            // -1 and the footer always sit after the data items, so they never
                            // shift the index.
                            int otherBefore = 0;
                            for (OtherViewItem item : mOtherViewItems) {
                                if (item.getPosition() >= 0 && item.getPosition() < i) {
                                    otherBefore++;
                                }
                            }
                            i = i - otherBefore;
                        }
                    }
                    // Clamps the index into the data range: a position past the end binds the last
                    // element. With empty data the index becomes -1, so get throws and the catch
                    // below absorbs it.
                    int index = 0;
                    if (i>=0) {
                        if (i > data.size() - 1) {
                            index = data.size() - 1;
                        } else {
                            index = i;
                        }
                    }
                    baseViewHolder.setIndex(index);
                    try {
                        baseViewHolder.setItemIndex(index);
                        baseViewHolder.setData(data.get(index));
                    } catch (Exception e) {
                        e.getMessage();

                    }
                }

            }
        }

    }

    /**
     * item的总数 : 数据集数量 + 脚布局数量 + 其他item数量
     */
    @Override
    public int getItemCount() {

        // Null data yields zero rows, which also hides the footer and every extra row.
        return data != null ? data.size() + mFootSize + mOtherSize : 0;
    }

    /**
     * Returns null for the footer slot. An entry with position -1 claims the last slot before the
     * footer, or the very last slot when there is no footer. Other entries match their exact
     * adapter position, and the first match in list order wins.
     */
    public OtherViewItem getOtherViewItem(int position) {
        if (mEnableFooter && position + mFootSize == getItemCount()) {
            return null;
        }
        if (mOtherViewItems != null) {
            for (OtherViewItem otherViewItem : mOtherViewItems) {
                if (otherViewItem.getPosition() == -1){
                    if (position + mFootSize == getItemCount() - 1) {
                        return otherViewItem;
                    }
                } else {
                    if (otherViewItem.getPosition() == position) {
                        return otherViewItem;
                    }
                }
            }
        }

        return null;

    }

    /**
     * 判断当前item是否为底部
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (mEnableFooter && position + mFootSize == getItemCount()) {
            return TYPE_FOOTER;
        }

        // Mirrors getOtherViewItem, so the type reported and the entry bound agree. The custom
        // loader answers only when no extra-row list exists, and a return of -1 from it means no
        // custom type.
        if (mOtherViewItems != null) {
            for (OtherViewItem otherViewItem : mOtherViewItems) {
                if (otherViewItem.getPosition() == -1){
                    if (position + mFootSize == getItemCount() - 1) {
                        return otherViewItem.getItemType();
                    }
                } else {
                    if (otherViewItem.getPosition() == position) {
                        return otherViewItem.getItemType();
                    }
                }
            }
        } else if (mListCustomViewLoader!=null ){
            int customItemViewType = mListCustomViewLoader.getCustomItemViewType(position);
            if (customItemViewType != -1) {
                return customItemViewType;
            }
        }
        return TYPE_ITEM;
    }

    public void showFooterView(boolean show) {
        if (!mEnableFooter) return;
        // Acts only once the footer holder has a root view; hiddenFooter below skips that check.
        if (mFooterViewHolder != null && mFooterViewHolder.getRootView() != null) {
            mFooterViewHolder.show(show);
        }
    }

    public void hiddenFooter(){
        if (!mEnableFooter) return;
        if (mFooterViewHolder != null ) {
            mFooterViewHolder.show(false);
        }
    }


    /**
     * 设置自定义view
     *
     * @param customView View
     */
    public void setPullCustomView(View customView) {
        mPullCustomView = customView;
    }

    /**
     * 显示脚布局提示
     */
    public void showFooterHint(String hint) {
        // Before the footer exists, only the latest hint is kept, and onCreateViewHolder shows it
        // when it builds the footer.
        if (mFooterViewHolder != null) {
            mFooterViewHolder.showHint(hint);
        } else {//只执行一次了,赋值以便获取结果显示在下方
            mFooterHint = hint;
        }
    }

    public void updateData( T data){
        // Swaps the list reference and rebinds all rows, since the item count and every index
        // mapping depend on its size.
        this.data = data;
        notifyDataSetChanged();
    }

}
