/*
 * Lays out two children so the first, a menu, sits just off the left edge and the second fills the
 * view, then slides the menu in or out by animating the view's scroll position. switchMenu starts
 * a 500 ms Scroller run and computeScroll applies each step until the Scroller finishes.
 */
package com.bm001.arena.debug.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 继承RelativeLayout 的滚动视图
 */
public class SlidingMenu extends RelativeLayout {

    private final Scroller scroller;

    /**
     * 滑动菜单的宽度级距离
     */
    private int menuWidth;
    private int dx;
    private int dy;
    private float downX;
    private float downY;
    private int destance;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View menuView = getChildAt(0);
        View mainView = getChildAt(1);

        menuWidth = menuView.getMeasuredWidth();

        menuView.layout(-menuWidth, 0, 0, b - t);
        mainView.layout(0, 0, r - l, b - t);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {//调用computeScrollOffset的方法
            // currX runs from 0 to menuWidth when opening; negating it, e.g. scrollTo(-300) for a
            // 300 px menu, moves the content right so the menu laid out at -300..0 comes into
            // view.
            scrollTo(-scroller.getCurrX(), 0);
            invalidate();//重绘View
        }
    }

    /**
     * 开关切换菜单的方法
     */
    public void switchMenu() {
        int startX;
        // endx holds the last target: 0 means closed, menuWidth means open.
        if (endx == 0) {
            //显示
            endx = menuWidth;
            startX = 0;
        } else {
            //关闭
            endx = 0;
            startX = menuWidth;
        }

        int distance = endx - startX;
        scroller.startScroll(startX, 0, distance, 0, 500);

        invalidate();
    }

    private int endx;

}
