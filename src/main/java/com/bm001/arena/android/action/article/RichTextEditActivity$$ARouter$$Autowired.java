/*
 * Fills RichTextEditActivity's public fields from the launching Intent when inject is called with
 * that activity. Each string field keeps its current value when there are no extras or the key is
 * absent. limitTextSize also falls back to its current value. action is overwritten with whatever
 * the action extra holds, and becomes null if that extra is missing.
 */
package com.bm001.arena.android.action.article;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class RichTextEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RichTextEditActivity substitute = (RichTextEditActivity)target;
    substitute.pageTitle = substitute.getIntent().getExtras() == null ? substitute.pageTitle : substitute.getIntent().getExtras().getString("pageTitle", substitute.pageTitle);
    substitute.contentTitle = substitute.getIntent().getExtras() == null ? substitute.contentTitle : substitute.getIntent().getExtras().getString("contentTitle", substitute.contentTitle);
    substitute.richText = substitute.getIntent().getExtras() == null ? substitute.richText : substitute.getIntent().getExtras().getString("richText", substitute.richText);
    substitute.limitTextSize = substitute.getIntent().getIntExtra("limitTextSize", substitute.limitTextSize);
    substitute.action = (ArrayList<Integer>)substitute.getIntent().getSerializableExtra("action");
  }
}
