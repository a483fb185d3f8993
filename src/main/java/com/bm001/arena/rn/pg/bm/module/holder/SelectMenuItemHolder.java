/*
 * Binds a SelectMenuItemData to a menu row: the text, an optional text color, and an optional
 * icon-font glyph with its own color. Invalid color strings are ignored and the current color
 * stays. A row without an icon has its text centered.
 */
package com.bm001.arena.rn.pg.bm.module.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.pg.bm.module.select.SelectMenuItemData;
import com.bm001.arena.widget.IconFontTextView;

/**
 * 菜单项holder
 */
public class SelectMenuItemHolder extends RecyclerBaseViewHolder<SelectMenuItemData> {

    private TextView mTvName;
    private IconFontTextView mIcon;

    public SelectMenuItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected void showView() {
        mTvName.setText(data.text);

        // Color.parseColor throws on a malformed string; the exception is swallowed and the
        // current text color stays.
        if (!TextUtils.isEmpty(data.textColor)) {
            try {
                mTvName.setTextColor(Color.parseColor(data.textColor));
            } catch (Exception e) {
            }
        }

        if(!TextUtils.isEmpty(data.icon)){
            mIcon.setVisibility(View.VISIBLE);
            // A "0x" prefix is removed before the code is passed on, so "0xe601" becomes "e601".
            mIcon.setTextImg2(data.icon.replace("0x",""));
            
            if(!TextUtils.isEmpty(data.iconColor)){
                try {
                    mIcon.setTextColor(Color.parseColor(data.iconColor));
                } catch (Exception e) {
                }
            }
        }else{
            // Without an icon only the gravity changes; the icon view keeps whatever visibility it
            // already has.
            mTvName.setGravity(Gravity.CENTER);
        }

    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_select_menu_item;
    }

    @Override
    protected void initViewConfig() {
        mTvName = (TextView) $(R.id.tv_name);
        mIcon = (IconFontTextView) $(R.id.iftv_icon);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

}
