/*
 * Bottom popup showing the details of one captured network call: the URL, a page/route/description
 * line, the status code with a green or red badge, request and response times, headers, and
 * formatted request and response bodies. onCreate binds the views and click handlers, and onShow
 * fills them from the DebugNetworkData given to the constructor. The copy button puts the same
 * details on the clipboard as text. The shot button renders the whole scrollable content to a
 * bitmap on a background thread and saves it to the album, and tapping the shadow dismisses the
 * popup.
 */
package com.bm001.arena.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.R;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.text.SuperTextView;
import com.lxj.xpopup.core.BottomPopupView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DebugNetworkDetailPopup extends BottomPopupView implements View.OnClickListener {

  /**
   * The call being shown, fixed at construction.
   */
  private final DebugNetworkData mDebugNetworkData;
  /**
   * Created lazily in onShow and reused by copyText, so copyText depends on onShow having run
   * first.
   */
  private SimpleDateFormat mSimpleDateFormat;
  private ScrollView mSvContent;
  private TextView mTvUrl;
  private TextView mTvDesc;
  private TextView mTvHead;
  private TextView mTvRequest;
  private TextView mTvResponse;
  private TextView mTvTime;
  private SuperTextView mStvCodeColor;
  private TextView mTvCode;

  public DebugNetworkDetailPopup(@NonNull Context context, DebugNetworkData debugNetworkData) {
    super(context);
    this.mDebugNetworkData = debugNetworkData;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.popup_debug_network_detail;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    mSvContent = findViewById(R.id.sv_content);
    mTvUrl = findViewById(R.id.tv_url);
    mTvDesc = findViewById(R.id.tv_desc);
    mTvHead = findViewById(R.id.tv_head);
    mTvRequest = findViewById(R.id.tv_request);
    mTvResponse = findViewById(R.id.tv_response);
    mStvCodeColor = findViewById(R.id.stv_code_color);
    mTvCode = findViewById(R.id.tv_code);
    mTvTime = findViewById(R.id.tv_time);
    findViewById(R.id.v_shadow).setOnClickListener(this);
    findViewById(R.id.stv_copy).setOnClickListener(this);
    findViewById(R.id.stv_shot).setOnClickListener(this);
  }

  @Override
  protected void onShow() {
    super.onShow();
    mTvUrl.setText(mDebugNetworkData.url);
    StringBuilder stringBuilder = new StringBuilder();
    // The description line is shown only when a route is present; otherwise the field is cleared.
    if (!TextUtils.isEmpty(mDebugNetworkData.route)) {
      stringBuilder.append("页面：");
      stringBuilder.append(mDebugNetworkData.pageName);
      stringBuilder.append("：");
      stringBuilder.append(mDebugNetworkData.route);
      stringBuilder.append(" 描述：");
      stringBuilder.append(mDebugNetworkData.desc);
      mTvDesc.setText(stringBuilder.toString());
    } else {
      mTvDesc.setText("");
    }
    // Only code 200 gets a green badge; any other code, such as 204, shows red.
    mStvCodeColor.setSolid(mDebugNetworkData.code == 200 ? Color.GREEN : Color.RED);
    mTvCode.setText(String.valueOf(mDebugNetworkData.code));
    if (mSimpleDateFormat == null) {
      // Formats minutes, seconds and milliseconds with no hour, for example "12:05:045". The time
      // field is printed as-is, labelled as milliseconds.
      mSimpleDateFormat = new SimpleDateFormat("mm:ss:SSS");
    }
    // One builder is reused; setLength(0) empties it between sections.
    stringBuilder.setLength(0);
    stringBuilder.append(mSimpleDateFormat.format(new Date(mDebugNetworkData.sentRequestAtMillis)));
    stringBuilder.append(" ~ ");
    stringBuilder
        .append(mSimpleDateFormat.format(new Date(mDebugNetworkData.receivedResponseAtMillis)));
    stringBuilder.append(" 耗时：");
    stringBuilder.append(mDebugNetworkData.time);
    stringBuilder.append("毫秒");
    mTvTime.setText(stringBuilder.toString());
    stringBuilder.setLength(0);
    // Writes one "key:value" line per header, in the map's iteration order.
    for (String s : mDebugNetworkData.headData.keySet()) {
      stringBuilder.append(s);
      stringBuilder.append(":");
      stringBuilder.append(mDebugNetworkData.headData.get(s));
      stringBuilder.append("\n");
    }
    mTvHead.setText(stringBuilder.toString());
    mTvRequest.setText(JsonUtil.JsonFormart(mDebugNetworkData.requestData));
    mTvResponse.setText(JsonUtil.JsonFormart(mDebugNetworkData.responseData));
  }

  /**
   * Nothing to release on dismiss.
   */
  @Override
  protected void onDismiss() {

  }

  @Override
  protected int getMaxHeight() {
    // Lets the popup grow to the full screen height.
    return UIUtils.getScreenHeight();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.v_shadow) {
      dismiss();
    } else if (id == R.id.stv_shot) {
      shotImage();
    } else if (id == R.id.stv_copy) {
      copyText();
    }
  }

  /**
   * Unlike onShow, this always includes the page/route line, even when the route is empty. It then
   * appends timings, headers and formatted bodies and copies the result with a success message.
   */
  private void copyText() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("请求地址");
    stringBuilder.append("\n");
    stringBuilder.append(mDebugNetworkData.url);
    stringBuilder.append("\n");
    stringBuilder.append("页面：");
    stringBuilder.append(mDebugNetworkData.pageName);
    stringBuilder.append("：");
    stringBuilder.append(mDebugNetworkData.route);
    stringBuilder.append(" 描述：");
    stringBuilder.append(mDebugNetworkData.desc);
    stringBuilder.append("\n");
    stringBuilder.append("请求时间：");
    stringBuilder.append("\n");
    stringBuilder
        .append(mSimpleDateFormat.format(new Date(mDebugNetworkData.sentRequestAtMillis)));
    stringBuilder.append("\n");
    stringBuilder.append("响应时间：");
    stringBuilder.append(
        mSimpleDateFormat.format(new Date(mDebugNetworkData.receivedResponseAtMillis)));
    stringBuilder.append("\n");
    stringBuilder.append("耗时：");
    stringBuilder.append(mDebugNetworkData.time);
    stringBuilder.append("\n");
    stringBuilder.append("请求头");
    stringBuilder.append("\n");
    for (String s : mDebugNetworkData.headData.keySet()) {
      stringBuilder.append(s);
      stringBuilder.append(":");
      stringBuilder.append(mDebugNetworkData.headData.get(s));
      stringBuilder.append("\n");
    }
    stringBuilder.append("请求参数：");
    stringBuilder.append("\n");
    stringBuilder.append(JsonUtil.JsonFormart(mDebugNetworkData.requestData));
    stringBuilder.append("\n");
    stringBuilder.append("响应数据：");
    stringBuilder.append("\n");
    stringBuilder.append(JsonUtil.JsonFormart(mDebugNetworkData.responseData));
    UIUtils.copy(stringBuilder.toString(), "复制到剪贴板成功");
  }

  /**
   * The height is the sum of the children's heights rather than the visible height, so the bitmap
   * covers all of the scrolled content. RGB_565 has no alpha channel and uses 2 bytes per pixel.
   */
  private Bitmap shotScrollView(ScrollView view) {
    int height = 0;
    for (int i = 0; i < view.getChildCount(); i++) {
      height += view.getChildAt(i).getHeight();
    }
    // 创建对应大小的bitmap
    Bitmap bitmap = Bitmap
        .createBitmap(view.getWidth(), height, Bitmap.Config.RGB_565);
    final Canvas canvas = new Canvas(bitmap);
    view.draw(canvas);
    return bitmap;
  }

  private void shotImage() {
    //先将Bitmap通过FileUtil 保存到本地
    //再将本地的图片地址保存到相册
    ThreadManager.getShortPool().execute(new Runnable() {
      @Override
      public void run() {
        try {
          //先以当前时间为图片名称
          Calendar calendar = new GregorianCalendar();
          @SuppressLint("SimpleDateFormat")
          SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
          // Names the file yyyyMMddHHmmss plus ".jpg", so two shots within the same second get the
          // same name.
          String imageName = formatter.format(calendar.getTime()) + ".jpg";
          //1.将bitmap 保存到本地路径
          String path = FileUtil
              .saveImageFile(UIUtils.getContext().getExternalCacheDir().getAbsolutePath(),
                  shotScrollView(mSvContent), imageName);
          //2.通知系统相册更新保存文件
          FileUtil.saveImageToAblum(ArenaBaseActivity.getForegroundActivity(), path, "jpg",
              new FileUtil.ISaveImageToAblumCallback() {
                @Override
                public void success(String localFilePath) {
                  // Once the album copy succeeds, the temporary file in the external cache
                  // directory is deleted.
                  UIUtils.showToastShort("截图已经保存到相册中");
                  try {
                    //删除掉没用的文件
                    new File(path).delete();
                  } catch (Exception ignore) {
                  }
                }

                // Errors from saving to the album are ignored.
                @Override
                public void error(String error) {

                }
              });
        } catch (Exception ignore) {
        }
      }
    });
  }
}
