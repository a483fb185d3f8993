/*
 * Grid tile for a workspace group that reuses the common-service tile's binding and click routing.
 * It then paints a white glyph on a background drawable chosen from the item's color, and shows
 * the unread count and an optional label badge.
 */
package com.bm001.ehome.fragment.workspace;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.ehome.R;
import com.bm001.ehome.bean.HomeAppItem;

/**
 * 工作台中的子应用
 */
public class WorkspaceAppItemHolder extends WorkspaceHeadAppItemHolder {

    //免费标识
    private ImageView mTvFreeFlag;
    //未读消息数目
    private TextView mTvMessageUnReadSize;

    public WorkspaceAppItemHolder(ViewGroup mDataSource) {
        super(mDataSource);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_app_item;
    }

    @Override
    protected void initViewConfig(){
        // The parent finds the root, icon and name views first; this adds the badge and the
        // counter.
        super.initViewConfig();
        mTvFreeFlag = findViewById(R.id.iv_new_flag);
        mTvMessageUnReadSize = findViewById(R.id.stv_message_un_rend_size);
    }

    @Override
    protected void showView() {
        // The parent must run first: it writes "#3271F6" into an empty color, so the switch below
        // never sees null, and its color tint is then overwritten with white.
        super.showView();
        HomeAppItem tree = data.tree;
        mAppIcon.setTextColor(Color.WHITE);
        // Matching is exact and case-sensitive, so "#5aa9fa" falls to default; default and the two
        // blue codes share the blue drawable, and two codes share the red one.
        switch (tree.color){
            case "#3271F6":
                mAppIcon.setBackgroundResource(R.drawable.app_color_icon_blue);
                break;
            case "#5AA9FA":
                mAppIcon.setBackgroundResource(R.drawable.app_color_icon_blue);
                break;
            case "#3FC89A":
                mAppIcon.setBackgroundResource(R.drawable.app_color_icon_green);
                break;
            case "#F84871":
            case "#F76E3C":
                mAppIcon.setBackgroundResource(R.drawable.app_color_icon_red);
                break;
            case "#FAB129":
                mAppIcon.setBackgroundResource(R.drawable.app_color_icon_yellow);
                break;
            default:
                mAppIcon.setBackgroundResource(R.drawable.app_color_icon_blue);
                break;
        }
        // 展示是否为未读消息
        mTvMessageUnReadSize.setVisibility(tree.messageSize > 0 ? View.VISIBLE: View.INVISIBLE);
        mTvMessageUnReadSize.setText(String.valueOf(tree.messageSize));
        if (!TextUtils.isEmpty(tree.label)){
            mTvFreeFlag.setVisibility(View.VISIBLE);
            // A label of "1" selects the hot flag, and any other non-empty label selects the new
            // flag.
            mTvFreeFlag.setImageResource("1".equals(tree.label) ? R.drawable.app_free_hot_flag_icon : R.drawable.app_free_new_flag_icon);
        }else if(mTvFreeFlag.getVisibility() != View.INVISIBLE) {
            // 由于列表复用,有需要则每次绑定时必须重新设置可见性
            mTvFreeFlag.setVisibility(View.INVISIBLE);
        }
    }
}
