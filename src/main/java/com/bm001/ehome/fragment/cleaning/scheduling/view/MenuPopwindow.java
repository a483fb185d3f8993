/*
 * A dropdown popup that lists menu entries, each with an icon glyph, a name and a Runnable. The
 * constructor inflates the layout and fills a RecyclerView with one MenuItemHolder row per
 * MenuPopwindowBean. It adds a touch listener that closes the popup and then runs the tapped
 * entry's Runnable. showPopupWindow toggles the popup: it opens below the anchor view when hidden
 * and closes it when shown. The bean's lastFlag hides the divider under a row, which is meant for
 * the final entry.
 */
package com.bm001.ehome.fragment.cleaning.scheduling.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerItemClickListener;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.ehome.R;

import java.util.List;

/**
 * 弹出 list
 */
public class MenuPopwindow extends PopupWindow {

    private View conentView;
    private RecyclerView lvContent;

    public MenuPopwindow(final Activity context, List<MenuPopwindowBean> list) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null root, the layout's own root size attributes are not applied; the popup's
        // width and height are set further down instead.
        conentView = inflater.inflate(R.layout.popup_window_cleaning_add, null);
        lvContent = (RecyclerView) conentView.findViewById(R.id.rl_list);

        // Rows created without explicit params fill the list's width and wrap their content's
        // height.
        lvContent.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(list, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder menuItemHolder = new MenuItemHolder(parent);
                menuItemHolder.setListViewHolder(null);
                // The adapter receives the RecyclerView.ViewHolder that the framework's
                // BaseViewHolder wraps, not the holder itself.
                return menuItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                return null;
            }

        };


        lvContent.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), lvContent, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The popup is closed before the action runs. The position indexes the list passed
                // to the constructor, so that list must hold the same entries, in the same order,
                // as the adapter's rows.
                dismiss();
                list.get(position).click.run();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        lvContent.setAdapter(recyclerViewAdapter);

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(UIUtils.getDip10() * 15);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Together with focusable and the transparent background set below, a touch outside the
        // popup dismisses it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * 未显示时显示在 parent 下方，已显示时关闭
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    public static class MenuPopwindowBean {
        public String icon;
        public String name;
        public Runnable click;
        /**
         * The three-argument constructor leaves this false, so the row shows its divider.
         */
        public boolean lastFlag = false;

        public MenuPopwindowBean(String icon, String name, Runnable click) {
            this.icon = icon;
            this.name = name;
            this.click = click;
        }

        public MenuPopwindowBean(String icon, String name, Runnable click, boolean lastFlag) {
            this.icon = icon;
            this.name = name;
            this.click = click;
            this.lastFlag = lastFlag;
        }
    }

    public static class MenuItemHolder extends RecyclerBaseViewHolder<MenuPopwindowBean> {

        private TextView mTvName;
        private IconFontTextView mIcon;
        private View mSplit;

        public MenuItemHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void showView() {
            mTvName.setText(data.name);
            mIcon.setTextImg2(data.icon);
            // INVISIBLE rather than GONE keeps the divider's space, so the last row is as tall as
            // the others.
            mSplit.setVisibility(data.lastFlag ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        protected void initViewConfig() {
            mTvName = $(R.id.tv_name);
            mIcon = $(R.id.iftv_icon);
            mSplit = $(R.id.split);
        }

        @Override
        protected int getViewLayout() {
            return R.layout.popup_window_cleaning_add_item;
        }

        @Override
        protected boolean preventRefreshView() {
            return false;
        }
    }


}
