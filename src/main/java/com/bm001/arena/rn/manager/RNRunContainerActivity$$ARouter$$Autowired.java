/*
 * Fills the public routing fields of RNRunContainerActivity from its launching Intent when ARouter
 * injects into it. String fields keep their current value when the Intent has no extras or lacks
 * the key. param is filled only when a SerializationService is registered.
 */
package com.bm001.arena.rn.manager;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

public class RNRunContainerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call and may be null.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RNRunContainerActivity substitute = (RNRunContainerActivity)target;
    // With no extras the current value stays. Otherwise the "key" extra is used, falling back to
    // the current value when it is absent. name, icon and iconColor below follow the same rule.
    substitute.key = substitute.getIntent().getExtras() == null ? substitute.key : substitute.getIntent().getExtras().getString("key", substitute.key);
    if (null != serializationService) {
      // param arrives as a serialized string and becomes a Map only through the service. Without a
      // service the field is left as it was and only an error is logged.
      substitute.param = serializationService.parseObject(substitute.getIntent().getStringExtra("param"), new TypeWrapper<Map<String, Object>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'param' in class 'RNRunContainerActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.name = substitute.getIntent().getExtras() == null ? substitute.name : substitute.getIntent().getExtras().getString("name", substitute.name);
    substitute.icon = substitute.getIntent().getExtras() == null ? substitute.icon : substitute.getIntent().getExtras().getString("icon", substitute.icon);
    substitute.iconColor = substitute.getIntent().getExtras() == null ? substitute.iconColor : substitute.getIntent().getExtras().getString("iconColor", substitute.iconColor);
    // getIntExtra already returns the current pageBgColor when the extra is missing, so no extras
    // null check is needed here.
    substitute.pageBgColor = substitute.getIntent().getIntExtra("pageBgColor", substitute.pageBgColor);
  }
}
