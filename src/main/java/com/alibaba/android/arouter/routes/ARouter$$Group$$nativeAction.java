/*
 * Fills the nativeAction group with seven activity routes for native helper pages. Each entry is
 * keyed by its full path, repeats that path and the group name inside RouteMeta, and passes a null
 * parameter-type map, so no typed extras are declared for any of these pages and each page reads
 * whatever extras it needs itself.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.bm001.arena.android.action.pdf.PdfPreviewActivity;
import com.bm001.arena.android.action.selectPhone.SelectPhoneActivity;
import com.bm001.arena.android.action.selectNation.SelectNationActivity;
import com.bm001.arena.android.action.article.AddArticleActivity;
import com.bm001.arena.android.action.article.RichTextEditActivity;
import com.bm001.arena.android.action.poster.PosterEditActivity;
import com.bm001.arena.android.action.signature.SignatureActivity;

import java.util.Map;

/**
 * 路由分组 nativeAction
 */
public class ARouter$$Group$$nativeAction implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/nativeAction/PdfPreview", RouteMeta.build(RouteType.ACTIVITY, PdfPreviewActivity.class, "/nativeAction/PdfPreview", "nativeAction", null, -1, -2147483648));
        atlas.put("/nativeAction/SelectPhone", RouteMeta.build(RouteType.ACTIVITY, SelectPhoneActivity.class, "/nativeAction/SelectPhone", "nativeAction", null, -1, -2147483648));
        atlas.put("/nativeAction/SelectNation", RouteMeta.build(RouteType.ACTIVITY, SelectNationActivity.class, "/nativeAction/SelectNation", "nativeAction", null, -1, -2147483648));
        atlas.put("/nativeAction/AddArticle", RouteMeta.build(RouteType.ACTIVITY, AddArticleActivity.class, "/nativeAction/AddArticle", "nativeAction", null, -1, -2147483648));
        atlas.put("/nativeAction/RichTextEdit", RouteMeta.build(RouteType.ACTIVITY, RichTextEditActivity.class, "/nativeAction/RichTextEdit", "nativeAction", null, -1, -2147483648));
        atlas.put("/nativeAction/PosterEdit", RouteMeta.build(RouteType.ACTIVITY, PosterEditActivity.class, "/nativeAction/PosterEdit", "nativeAction", null, -1, -2147483648));
        // SignatureActivity reads its upload flag with getBooleanExtra, defaulting to true, rather
        // than through a declared parameter type, so the null map here matches how that page reads
        // its input.
        atlas.put("/nativeAction/Signature", RouteMeta.build(RouteType.ACTIVITY, SignatureActivity.class, "/nativeAction/Signature", "nativeAction", null, -1, -2147483648));
    }
}
