/*
 * Shows the first-run guide as a three-page banner, with enter and skip buttons and a "next" hint.
 * Positions are computed as fractions of the screen height, and the hint is hidden on the last
 * page. Pressing enter or skip records that the guide has been seen and switches to the login
 * page, which also finishes this activity. The content of the third page depends on which app
 * build is running.
 */
package com.bm001.arena.app.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.JiaZhenJiaConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.app.R;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends ArenaBaseActivity {

    private BGABanner mForegroundBanner;
    private TextView mTvNextHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any failure to tint the status bar is only logged, so the guide still opens.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The order matters: initView sets the layout and finds the views that setListener and
        // processLogic then use.
        initView();
        setListener();
        processLogic();
    }

    private void initView() {
        setContentView(R.layout.activity_guide);
        mForegroundBanner = (BGABanner) findViewById(R.id.banner_guide_foreground);
        mTvNextHint = (TextView) findViewById(R.id.tv_next_hint);
    }

    private void setListener() {
        mForegroundBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                // Saves the seen-guide flag as true before leaving, so that the flag is written
                // even though the activity finishes.
                CacheApplication.getInstance().refreshSpCache(JiaZhenJiaConstant.GUIDE_ONE, boolean.class, true, true);
                PageSwtichControl.getInstance().switchPage(GuideActivity.this, PageSwtichControl.PAGE_TYPE_LOGIN, PageSwtichControl.PAGE_LIFE_OPEN);
            }
        });

        // 动态设置 btn_guide_enter 的位置
        // ((630/734f) * totalHeight)  这是原型里的位置，按屏幕高度的比例计算
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mForegroundBanner.mEnterView.getLayoutParams();
        // For example, a screen height of 1468 px gives a top margin of 1468 * 630 / 734 = 1260
        // px.
        layoutParams.topMargin = (int) (UIUtils.getScreenHeight() * 630f / 734f);
        mForegroundBanner.mEnterView.setLayoutParams(layoutParams);

        // "下一步"指引使用与进入按钮相同的上边距
        RelativeLayout.LayoutParams nextHintLayoutParams = (RelativeLayout.LayoutParams) mTvNextHint.getLayoutParams();
        // Copies the enter button's computed margin so that the hint and the button sit on the
        // same line.
        nextHintLayoutParams.topMargin = layoutParams.topMargin;
        mTvNextHint.setLayoutParams(nextHintLayoutParams);

        // 切换到最后一页，隐藏"下一步"指引
        mForegroundBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, positions 0 and 1 show the hint and position 2 hides it.
                if (position < (mForegroundBanner.mViews.size() - 1)) {
                    mTvNextHint.setVisibility(View.VISIBLE);
                } else {
                    mTvNextHint.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void processLogic() {

        GuideViewHolder holder1 = new GuideViewHolder();
        holder1.setData(new GuideViewData(R.drawable.guide_bg_1, "信用查询", "问题阿姨一键曝光，规避企业用人风险"));

        GuideViewHolder holder2 = new GuideViewHolder();
        holder2.setData(new GuideViewData(R.drawable.guide_bg_2, "家政保险", "保额高、保费低，降低企业意外风险"));

        GuideViewHolder holder3 = new GuideViewHolder();
        ConfigConstant.getInstance();
        // One app build shows the app's own name and image on page three; other builds show a
        // generic title.
        if (BasisConfigConstant.isBm001JZJApp()) {
            holder3.setData(new GuideViewData(R.drawable.guide_bg_3_1, AppUtils.getAppName(this), "免费家政管理软件，助您“赢”家政"));
        } else {
            holder3.setData(new GuideViewData(R.drawable.guide_bg_3_2, "更好用的家政系统", "全面实现家政互联网+，助您“赢”家政"));
        }

        List<View> views = new ArrayList<>(3);
        views.add(holder1.getRootView());
        views.add(holder2.getRootView());
        views.add(holder3.getRootView());

        // The views are given in display order, and the page-change check above depends on their
        // count.
        mForegroundBanner.setData(views);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The white background is set again on every resume.
        mForegroundBanner.setBackgroundResource(android.R.color.white);
    }
}
