/*
 * Footer row that shows the filing-number hint only when the configured company id equals one
 * fixed value, setting its text and stretching it to full screen width; for any other id the view
 * stays as inflated. refreshView is empty, so whatever initViewConfig sets lasts for the holder's
 * life.
 */
package com.bm001.ehome.fragment.workspace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;

/**
 * 工作台备案号提示
 */
public class WorkspaceHintHolder extends BaseViewHolder<Object> {
    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace_hint;
    }

    @Override
    protected void initViewConfig() {
        // 指定公司显示icp备案号
        if ("G8593721830154496".equals(ConfigConstant.getInstance().mCompanyId)){
            TextView tvHint = findViewById(R.id.tv_hint);
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText("备案号：粤ICP备2020135242号");
            // 宽度铺满屏幕
            ViewGroup.LayoutParams lp = tvHint.getLayoutParams();
            lp.width = UIUtils.getScreenWidth();
            tvHint.setLayoutParams(lp);
        }
    }

    @Override
    public void refreshView() {

    }
}
