/*
 * Copies launch values from the activity's Intent into LiveActivity's public fields when onCreate
 * calls the router's inject, leaving each field at its current value when the matching extra is
 * absent; onCreate then applies its own Intent fallbacks.
 */
package io.agora.openlive.activities;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveActivity substitute = (LiveActivity)target;
    // The role is read with getIntExtra, which needs no Bundle check; the current role (0 unless
    // already set) is the default.
    substitute.role = substitute.getIntent().getIntExtra("role", substitute.role);
    // Each String field first checks getExtras for null, since the lookup runs on the Bundle; with
    // no extras or no matching key the field is left unchanged.
    substitute.publishUrl = substitute.getIntent().getExtras() == null ? substitute.publishUrl : substitute.getIntent().getExtras().getString("publishUrl", substitute.publishUrl);
    substitute.token = substitute.getIntent().getExtras() == null ? substitute.token : substitute.getIntent().getExtras().getString("token", substitute.token);
    substitute.channelName = substitute.getIntent().getExtras() == null ? substitute.channelName : substitute.getIntent().getExtras().getString("channelName", substitute.channelName);
    substitute.liveStreamingName = substitute.getIntent().getExtras() == null ? substitute.liveStreamingName : substitute.getIntent().getExtras().getString("liveStreamingName", substitute.liveStreamingName);
    substitute.roomId = substitute.getIntent().getExtras() == null ? substitute.roomId : substitute.getIntent().getExtras().getString("roomId", substitute.roomId);
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("userId", substitute.userId);
    substitute.userPhoto = substitute.getIntent().getExtras() == null ? substitute.userPhoto : substitute.getIntent().getExtras().getString("userPhoto", substitute.userPhoto);
  }
}
