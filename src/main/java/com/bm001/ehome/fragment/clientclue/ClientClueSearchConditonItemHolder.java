/*
 * Shows one search condition as a chip with its name and count, styled by its checked flag. Clicks
 * are handed to ClientClueHolder.selectCondtionItem.
 */
package com.bm001.ehome.fragment.clientclue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.R;
import com.bm001.ehome.fragment.clientclue.bean.ClienSearchConditonItem;

/**
 * 查询选项
 *
 */
public class ClientClueSearchConditonItemHolder extends RecyclerBaseViewHolder<ClienSearchConditonItem> {
    protected SuperTextView mTvName;
    private TextView mTvSize;
    protected View mLlAppItemRoot;

    /**
     * Receives the selected item; a click is ignored when it is null.
     */
    private ClientClueHolder mClientClueHolder;
    public ClientClueSearchConditonItemHolder(ViewGroup viewGroup, ClientClueHolder clientClueHolder) {

        super(viewGroup);
        mClientClueHolder = clientClueHolder;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        mTvName.setText(data.name);
        mTvSize.setText(String.valueOf(data.size));
        // The count shows only when it is above zero, and INVISIBLE keeps its space when hidden.
        mTvSize.setVisibility(data.size > 0 ? View.VISIBLE : View.INVISIBLE);
        // A checked chip uses the main theme colour for text and border; an unchecked one uses
        // color666 text with a colorcccc border.
        if (data.checked) {
            int color = Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
            mTvName.setTextColor(color);
            mTvName.setStrokeColor(color);
        } else {
            int color = UIUtils.getColor(R.color.color666);
            int bgColor = UIUtils.getColor(R.color.colorcccc);
            mTvName.setTextColor(color);
            mTvName.setStrokeColor(bgColor);
        }
        // The listener is set again on every bind and passes the item bound at click time.
        mLlAppItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClientClueHolder != null) {
                    mClientClueHolder.selectCondtionItem(data);
                }
            }
        });
    }

    @Override
    protected void initViewConfig() {
        mLlAppItemRoot = findViewById(R.id.ll_app_item_root);
        mTvName = findViewById(R.id.stv_name);
        mTvSize = findViewById(R.id.stv_size);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_client_clue_search_conditon_item;
    }
}
