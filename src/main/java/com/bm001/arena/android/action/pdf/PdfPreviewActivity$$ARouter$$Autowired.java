/*
 * Fills PdfPreviewActivity's public fields from its launching Intent. The url list is read as a
 * serializable extra, title, desc and bottonConfigValue as strings, and share as a boolean. The
 * button config list is parsed from a JSON string extra through the router's SerializationService.
 * When a string or boolean extra is absent, the field keeps the value it already had.
 */
package com.bm001.arena.android.action.pdf;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

public class PdfPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PdfPreviewActivity substitute = (PdfPreviewActivity)target;
    substitute.url = (ArrayList<String>) substitute.getIntent().getSerializableExtra("url");
    //noinspection ConstantConditions
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    //noinspection ConstantConditions
    substitute.desc = substitute.getIntent().getExtras() == null ? substitute.desc : substitute.getIntent().getExtras().getString("desc", substitute.desc);
    substitute.share = substitute.getIntent().getBooleanExtra("share", substitute.share);
    //noinspection ConstantConditions
    substitute.bottonConfigValue = substitute.getIntent().getExtras() == null ? substitute.bottonConfigValue : substitute.getIntent().getExtras().getString("bottonConfigValue", substitute.bottonConfigValue);
    // Without a registered SerializationService the config list is not injected and only an error
    // is logged; the activity can still build its buttons from bottonConfigValue.
    if (null != serializationService) {
      substitute.pdfPreviewBottonConfigList = serializationService.parseObject(substitute.getIntent().getStringExtra("pdfPreviewBottonConfigList"), new TypeWrapper<List<PdfPreviewBottonConfig>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'pdfPreviewBottonConfigList' in class 'PdfPreviewActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
