/*
 * Shows one photo as a square grid cell. initViewConfig sizes the image to a third of the screen
 * width after taking off 6.8 dip10 units of spacing. showView then asks for the URL in data
 * resized to that size, center-cropped with rounded corners.
 */
package com.bm001.ehome.fragment.aunt;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class PreviewAuntCardDetailImageHolder extends RecyclerBaseViewHolder<String> {

    private ImageView mIvPhoto;
    private int mWidth;

    public PreviewAuntCardDetailImageHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void showView() {
        // mWidth comes from initViewConfig, so this must run after it; an empty URL leaves the
        // image view unchanged.
        String suffix = "?x-oss-process=image/resize,m_lfit,h_" + mWidth + ",w_" + mWidth + "/quality,Q_100";
        if (!TextUtils.isEmpty(data)) {
            RequestOptions options = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) (0.8 * UIUtils.getDip10())))); // 图片圆角 , 图片居中裁剪
            Glide.with(UIUtils.getContext()).load(data + suffix).apply(options).into(mIvPhoto);
        }
    }

    @Override
    protected void initViewConfig() {
        mIvPhoto = $(R.id.iv_photo);
        ViewGroup.LayoutParams lp = mIvPhoto.getLayoutParams();
        // Example: a 1080 screen and a dip10 of 30 give (1080 - 204) / 3 = 292 pixels per side.
        int width = (int) ((UIUtils.getScreenWidth() - 6.8 * UIUtils.getDip10()) / 3);
        lp.width = width;
        mWidth = width;
        lp.height = lp.width;
        mIvPhoto.setLayoutParams(lp);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_preview_card_image_item;
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
