/*
 * Binds one HomeAppItem to a single PublicSettingItem row. The item's name becomes the row's left
 * text, and a tap opens the item's path as an RN page with its name, icon and color. The layout's
 * root view must be the PublicSettingItem itself.
 */
package com.bm001.ehome.fragment.mine;

import android.text.TextUtils;
import android.view.View;

import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.widget.PublicSettingItem;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.HomeAppItem;

import java.util.HashMap;

@Deprecated
public class MineAppLineItemHolder extends BaseHolder<HomeAppItem> {

    private PublicSettingItem mPublicSettingItem;

    @Override
    protected void initViewConfig() {
        // The cast fails with ClassCastException if the layout root is any other view type.
        mPublicSettingItem = (PublicSettingItem) mHolderRootView;


    }

    @Override
    public void refreshView() {
        HomeAppItem mPagesBean = this.data;
        // An empty color is replaced with a default and written back into the bound item, so later
        // uses of that item also see the default.
        if (TextUtils.isEmpty(mPagesBean.color)) {
            mPagesBean.color = "#3271F6";
        }
        mPublicSettingItem.setLeftText(mPagesBean.name);
        mPublicSettingItem.setOnLSettingItemClick(new PublicSettingItem.OnLSettingItemClick() {
            @Override
            public void click(View view, boolean isChecked) {
                // The RN page always gets an empty parameter map; the capacity of 1 only presizes
                // it.
                HashMap<String, Object> map = new HashMap<>(1);
                RNActivity.openRNPage(mPagesBean.path, mPagesBean.name, mPagesBean.icon, mPagesBean.color, map, null);

            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_mine_app_line_item;
    }
}
