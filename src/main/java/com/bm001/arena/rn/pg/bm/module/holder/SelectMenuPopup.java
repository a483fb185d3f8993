/*
 * Positioned popup listing SelectMenuItemData rows, each drawn by SelectMenuItemHolder. A tap on
 * the background only dismisses it. A tap on a row dismisses and reports that row's text through
 * ISelectMenuCallback.selectFinish. Row taps are caught by a RecyclerItemClickListener on the
 * whole list rather than by the holders. The tapped position is used to index mMenuItems, the same
 * list passed to the adapter.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerItemClickListener;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.basis.pullrefresh.SpaceItemDecoration;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.pg.bm.module.select.SelectMenuItemData;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.core.PositionPopupView;

import java.util.List;

/**
 * 下拉菜单
 */
public class SelectMenuPopup extends PositionPopupView {

    private final List<SelectMenuItemData> mMenuItems;
    private final ISelectMenuCallback mSelectMenuCallback;

    public SelectMenuPopup(Context context, List<SelectMenuItemData> menuItems,
                           ISelectMenuCallback selectMenuCallback) {
        super(context);
        this.mMenuItems = menuItems;
        this.mSelectMenuCallback = selectMenuCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_menu;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Dismissing from the background sends nothing to the callback, so the caller gets no
        // cancel event.
        findViewById(R.id.bg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView rlMenuList = findViewById(R.id.rl_menu_list);

        // 设置自动填充 内容方法
        rlMenuList.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // 默认铺满解决：修改 宽高
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
            }
        });
        RecyclerViewAdapter wrapViewAdapter = new RecyclerViewAdapter(mMenuItems, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewType) {
                BaseViewHolder<SelectMenuItemData> holder = new SelectMenuItemHolder(viewType);
                holder.setListViewHolder(null);

                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customItemViewHolder) {
                return null;
            }
        };

        rlMenuList.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), rlMenuList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 触发监听
                dismiss();

                if (null != mSelectMenuCallback) {
                    // Only the text of the tapped item is reported, so callers tell entries apart
                    // by text alone.
                    mSelectMenuCallback.selectFinish(mMenuItems.get(position).text);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));


        // The divider height is getDip10() / 10 with integer division, so it truncates toward
        // zero.
        rlMenuList.addItemDecoration(new SpaceItemDecoration(
                UIUtils.getContext(),
                1, Color.parseColor("#6C6C6C"), UIUtils.getDip10() / 10, 0, false));
        rlMenuList.setAdapter(wrapViewAdapter);
    }

}
