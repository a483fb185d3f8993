/*
 * Answers JavaScript bridge calls by the API name held in jsApiName, and returns each result
 * through the given callback as a success response built by CallBackResponseGenerator. It handles
 * three names: the current user taken from the bridge hook, the screen and bar sizes of the
 * hosting activity, and a fresh random UUID. invokeCallBack separately turns an Android Bundle
 * into a JSON string and answers the stored callBackFunction with it.
 */
package com.bm001.arena.h5.bridge.items;

import android.app.Activity;
import android.os.Bundle;

import com.bm001.arena.h5.bean.BaseBridgeBean;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.pub.error.ErrorCode;
import com.bm001.arena.util.ScreenUtils;
import com.bm001.arena.widget.tbs.CallBackFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备
 */
public class DeviceBridge extends BaseBridge implements BridgeHandler {
  /**
   * 获取当前用户
   */
  public static final String GET_USER_INFO = "arena.device.base.getUserInfo";

  /**
   * 获取设备信息
   */
  public static final String GET_DEVICE = "arena.device.base.getDeviceData";

  public static final String GET_UUID = "arena.device.base.getUUID";
  /**
   * Callback that invokeCallBack answers; while it is null, invokeCallBack does nothing.
   */
  private CallBackFunction callBackFunction;

  public DeviceBridge(TbsBridgeWebView mWebView, String name, IH5BridgeHook ih5BridgeHook) {
    super(mWebView, name, ih5BridgeHook);
  }

  public DeviceBridge(TbsBridgeWebView mWebView, String name) {
    super(mWebView, name);
  }

  public DeviceBridge(TbsBridgeWebView mWebView) {
    super(mWebView);
  }

  @Override
  public void handler(String data, CallBackFunction jsFunction) {
    // Names other than the three constants fall to default, and the JS side gets no reply.
    switch (jsApiName) {
      case GET_USER_INFO:

        // The hook is asked with 1, and the entry under key "0" is wrapped as the success payload,
        // whatever object it holds.
        Map<String, Object> user = mH5BridgeHook.getData(1);
        Object userBean = user.get("0");
        jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(userBean));
        break;
      case GET_DEVICE:
        // All four sizes are measured against the activity that hosts this web view.
        Activity activity = H5BridgeHelper.getActivity(mWebView);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int statusHeight = ScreenUtils.getStatusHeight(activity);
        int navBarHeight = ScreenUtils.getNavBarHeight(activity);
        // Values go out as strings, so a width of 1080 is sent as "1080"; the status bar key is
        // spelled "statusBarHeights".
        Map<String, String> map = new HashMap<>();
        map.put("screenWidth", screenWidth + "");
        map.put("screenHeight", screenHeight + "");
        map.put("statusBarHeights", statusHeight + "");
        map.put("navigationBarHeight", navBarHeight + "");
        jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(map));

        break;
      case GET_UUID:
        try {
          // randomUUID gives a version 4 UUID, whose text form is 36 characters with hyphens.
          String uuid = UUID.randomUUID().toString();
          jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess(uuid));
        } catch (Exception e) {
          // Any exception is reported back as an error with DEFAULT_ERROR rather than leaving the
          // JS call unanswered.
          jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.DEFAULT_ERROR));
        }
        break;

      default:
        break;
    }
  }

  /**
   * 调用回调
   * @param data 回调数据
   */
  public void invokeCallBack(Bundle data) {
    if (callBackFunction != null&&data!=null) {
      // Each value is read with getString, so a non-string entry comes out as null, and
      // JSONObject.put with a null value removes the key, leaving that entry out.
      Set<String> keySet = data.keySet();
      Map<String, String> map = new HashMap<>();
      JSONObject object = new JSONObject();
      for (String key : keySet) {
        String value = data.getString(key);
        try {
          object.put(key, value);
        } catch (JSONException e) {
        }

      }
      // The JSON text is passed as a string payload, so a bundle holding code="1" sends
      // {"code":"1"}.
      String success = CallBackResponseGenerator.getInstance().getSuccess(object.toString());
      callBackFunction.onCallBack(success);
    }
  }


  /**
   * Holds a single uuid string on top of the BaseBridgeBean fields.
   */
  private class UUIDBean extends BaseBridgeBean {
    private String uuid;

    public UUIDBean(String uuid) {
      this.uuid = uuid;
    }

    public String getUuid() {
      return uuid;
    }

    public void setUuid(String uuid) {
      this.uuid = uuid;
    }
  }

}
