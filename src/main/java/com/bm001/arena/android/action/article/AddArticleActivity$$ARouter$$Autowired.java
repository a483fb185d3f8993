/*
 * Fills AddArticleActivity's routed fields from its launching Intent when called with that
 * activity as the target.
 */
package com.bm001.arena.android.action.article;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class AddArticleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddArticleActivity substitute = (AddArticleActivity)target;
    // Keeps the current id_2 when the Intent has no extras or no "id" key, so a value already set
    // survives injection.
    substitute.id_2 = substitute.getIntent().getExtras() == null ? substitute.id_2 : substitute.getIntent().getExtras().getString("id", substitute.id_2);
    // Read without a fallback, so action becomes null when the Intent carries no "action" extra.
    substitute.action = (ArrayList<Integer>) substitute.getIntent().getSerializableExtra("action");
  }
}
