/*
 * RecyclerView holder that carries a BaseViewHolder; RecyclerViewAdapter binds only holders of
 * this type, and skips them while the wrapped holder is null.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderItem extends RecyclerView.ViewHolder {
    private BaseViewHolder baseViewHolder;
    public ViewHolderItem(View itemView) {
        super(itemView);
    }

    public BaseViewHolder getBaseViewHolder() {
        return baseViewHolder;
    }

    public void setBaseViewHolder(BaseViewHolder baseViewHolder) {
        this.baseViewHolder = baseViewHolder;
    }
}
