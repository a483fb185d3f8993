/*
 * Renders a bound item through showView. When a subclass opts in through preventRefreshView, it
 * skips the render unless data is non-null and its hashCode differs from the one recorded at the
 * last render.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.ViewGroup;

public abstract class RecyclerBaseViewHolder<T> extends BaseViewHolder<T> {
    protected int hashCode;
    public RecyclerBaseViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void refreshView() {
        if (preventRefreshView()) {

            if ((data!=null && hashCode==0) ||(data!=null && hashCode!=0&& data.hashCode()!=hashCode)) {
                hashCode =data.hashCode();
                showView();
            }

        } else {
            showView();
        }
    }
    protected abstract boolean preventRefreshView();
    protected abstract void showView();
}
