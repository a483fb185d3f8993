/*
 * Builds one guide page from a GuideViewData, showing an image, a title and a description.
 * initViewConfig sizes the image to the full screen width and places the image, title and
 * description at fixed fractions of the screen height. refreshView then binds the data fields to
 * those views.
 */
package com.bm001.arena.app.page;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.basis.app.R;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.util.UIUtils;

public class GuideViewHolder extends BaseHolder<GuideViewData> {

    private ImageView mIvImage;
    private TextView mTvTitle;
    private TextView mTvDesc;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_guide_bg_view;
    }

    @Override
    protected void initViewConfig() {
        mIvImage = (ImageView) $(R.id.iv_image);
        mTvTitle = (TextView) $(R.id.tv_title);
        mTvDesc = (TextView) $(R.id.tv_desc);

        // 动态调整图片的尺寸和位置 (339/734f) * totalHeight
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvImage.getLayoutParams();
        layoutParams.width = UIUtils.getScreenWidth();
        // For example, a screen height of 1468 px gives an image height of 678 px and a top margin
        // of 174 px.
        layoutParams.height = (int) (UIUtils.getScreenHeight() * 339f / 734f);
        layoutParams.topMargin = (int) (UIUtils.getScreenHeight() * 87f / 734f);
        mIvImage.setLayoutParams(layoutParams);

        // 动态调整标题的位置 (90/734f) * totalHeight
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
        // The title's margin is measured from the image; at 1468 px it is 180 px.
        layoutParams2.topMargin = (int) (UIUtils.getScreenHeight() * 90f / 734f);
        mTvTitle.setLayoutParams(layoutParams2);

        // 描述的位置 (20/734f) * totalHeight
        LinearLayout.LayoutParams layoutParams3= (LinearLayout.LayoutParams) mTvDesc.getLayoutParams();
        // At a screen height of 1468 px this is a 40 px gap below the title.
        layoutParams3.topMargin = (int) (UIUtils.getScreenHeight() * 20f / 734f);
        mTvDesc.setLayoutParams(layoutParams3);
    }

    @Override
    public void refreshView() {
        // data must be set before this runs, and it is expected to hold a drawable resource id and
        // two strings.
        mIvImage.setImageResource(data.imageRes);
        mTvTitle.setText(data.title);
        mTvDesc.setText(data.desc);
    }

}
