/*
 * Shows one ad image inside the banner and handles a tap on it. openAdvDetail is static so the
 * launch popup can reuse the same tap behaviour. It opens a web page for link type "2", a React
 * Native route described by JSON for link type "1", or an image preview when there is no link but
 * there is a detail image. After any of these, it reports the click with the ad id. refreshView
 * loads imageUrl with rounded corners.
 */
package com.bm001.ehome.fragment.workspace.adv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.app.page.RNActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.R;
import com.bm001.ehome.bean.AdvertisingData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

public class AdvertisingItemHolder extends BaseHolder<AdvertisingData> {

    private ImageView mIvAdv;

    @Override
    protected int getViewLayout() {
        return R.layout.advertising_item_holder;
    }

    @Override
    protected void initViewConfig() {
        mIvAdv = (ImageView) $(R.id.iv_adv);
        mIvAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdvDetail(data);
            }
        });

        // The image height follows the screen width minus 20 dp, at the same 88:355 ratio as the
        // banner. On a 1080 px screen with dp10 = 30, the width is 1020 and the height is 89760 /
        // 355.0 = 252 px after truncation.
        float dp20 = UIUtils.getDip10() * 2.0F;
        int width = (int) (UIUtils.getScreenWidth() - dp20);
        int height = (int) (width * 88 / 355.0F);

        ViewGroup.LayoutParams params = mIvAdv.getLayoutParams();
        params.height = height;
        mIvAdv.setLayoutParams(params);
    }

    public static void openAdvDetail(AdvertisingData data) {
        if (!TextUtils.isEmpty(data.linkUrl)) {
            // Link type "2" treats linkUrl as a remote address and shows it in the web view,
            // titled with the ad topic.
            if ("2".equals(data.linkType)) {
                ARouter.getInstance()
                        .build("/h5/webView")
                        .withBoolean("isRemoteUrl", true)
                        .withString("intentName", data.topic)
                        .withString("intentUri", data.linkUrl)
                        .navigation();
            } else if ("1".equals(data.linkType) && data.linkUrl.contains("{")) {
                JSONObject jsonObject = JSON.parseObject(data.linkUrl);
                String route = jsonObject.getString("route");
                // Nothing opens without a route. The id is optional and passed as a page prop only
                // when present.
                if (!TextUtils.isEmpty(route)) {
                    String id = jsonObject.getString("id");
                    Map<String, Object> propMap = new HashMap<>(1);
                    if (!TextUtils.isEmpty(id)) {
                        propMap.put("id", id);
                    }
                    RNActivity.openRNPage("rn://" + route, null, null, null, propMap, null);
                }
            }
        } else if (!TextUtils.isEmpty(data.detailImage)) {
            Map<String, Object> singleImagesPreviewRouterPropMap = new HashMap<>(2);
            singleImagesPreviewRouterPropMap.put("title", "广告详情");
            singleImagesPreviewRouterPropMap.put("url", data.detailImage);
            singleImagesPreviewRouterPropMap.put("type", "adv");
            singleImagesPreviewRouterPropMap.put("id", data.id);
            RNActivity.openRNPage("rn://SingleImagePreview", "广告详情", null, null,
                    singleImagesPreviewRouterPropMap, null);
        }

        // Reached on every path, so the click is reported even when no page was opened.
        Map<String, Object> params = new HashMap<>(2);
        params.put("id", data.id);
        BizNetworkHelp.getInstance().postAsyncHttp("/b/toolad/click", params, null);
    }

    @Override
    public void refreshView() {
        // The corner radius is 0.4 × dp10.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners((int) (UIUtils.getDip10() * 0.4)));
        Glide.with(UIUtils.getContext()).load(data.imageUrl).apply(options).into(mIvAdv);
    }
}
