/*
 * Copies Intent extras into a WebViewActivity's annotated fields. Booleans and strings fall back
 * to the field's current value when the extra is missing, so the declared defaults survive; the
 * two map fields are parsed from string extras by ARouter's SerializationService, and without that
 * service they are left unchanged and an error is logged. onCreate copies these fields into
 * WebViewData, so this has to run before that copy.
 */
package com.bm001.arena.h5.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looked up again on every inject call; null when no SerializationService is registered.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewActivity substitute = (WebViewActivity)target;
    substitute.isRemoteUrl = substitute.getIntent().getBooleanExtra("isRemoteUrl", substitute.isRemoteUrl);//加载远程地址
    substitute.isWholeWebView = substitute.getIntent().getBooleanExtra("isWholeWebView", substitute.isWholeWebView);//是否隐藏标题
    // Strings are read through the extras Bundle, so a null Bundle keeps the default instead of
    // throwing.
    substitute.loadFileUrl = substitute.getIntent().getExtras() == null ? substitute.loadFileUrl : substitute.getIntent().getExtras().getString("loadFileUrl", substitute.loadFileUrl);//加载本地地址url
    substitute.mOpenExistBtn = substitute.getIntent().getBooleanExtra("mOpenExistBtn", substitute.mOpenExistBtn);//关闭按钮是否存在
    substitute.intentUri = substitute.getIntent().getExtras() == null ? substitute.intentUri : substitute.getIntent().getExtras().getString("intentUri", substitute.intentUri);
    substitute.intentName = substitute.getIntent().getExtras() == null ? substitute.intentName : substitute.getIntent().getExtras().getString("intentName", substitute.intentName);
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass carries the generic type Map<String, Object> so the
      // service can build that shape.
      substitute.param = (java.util.Map<String, Object>) serializationService.parseObject(substitute.getIntent().getStringExtra("param"), new com.alibaba.android.arouter.facade.model.TypeWrapper<Map<String, Object>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'param' in class 'WebViewActivity' , then you should implement 'SerializationService' to support object auto inject!");
      
    }
    if (null != serializationService) {
      substitute.headerParam = (java.util.Map<String, String>) serializationService.parseObject(substitute.getIntent().getStringExtra("headerParam"), new com.alibaba.android.arouter.facade.model.TypeWrapper<Map<String, String>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'headerParam' in class 'WebViewActivity' , then you should implement 'SerializationService' to support object auto inject!");
      
    }
  }
}
