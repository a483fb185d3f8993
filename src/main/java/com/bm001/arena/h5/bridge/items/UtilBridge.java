/*
 * Handles one H5 bridge call per invocation, picking the action by the API name the bridge was
 * built with: QR scanning, dialing, opening links, downloading an image to share or save, starting
 * a chat and picking photos or video. Every call first stores the web view's hosting Activity in
 * mActivity, and the asynchronous download callbacks read that field later. The scan, link, chat
 * and photo cases pass the JS callback to the hook's motion method with a numeric code and send no
 * reply themselves. Dialing and the downloads reply directly through CallBackResponseGenerator.
 */
package com.bm001.arena.h5.bridge.items;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bm001.arena.h5.bean.GoToRemoteUrl;
import com.bm001.arena.h5.bridge.BaseBridge;
import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.h5.bridge.H5BridgeHelper;
import com.bm001.arena.h5.util.IH5BridgeHook;
import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.multimedia.camera.qrcode.ScanCodeUtil;
import com.bm001.arena.multimedia.picture.PictureSelectorConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.pub.bean.NewPhotoParams;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareContext;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.StrUtils;
import com.bm001.arena.widget.tbs.CallBackFunction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class UtilBridge extends BaseBridge implements BridgeHandler {
	/**
	 * Each constant is matched against jsApiName in handler; a name matching none of them falls
	 * through the switch with no action and no reply.
	 */
	public static final String PHOTO = "arena.biz.util.photo";// 吊起选择图片/视频
	public static final String START_IM = "arena.biz.util.startIm";// 吊起聊天界面
	public static final String DOWNLOAD_IMG = "arena.biz.util.downloadImg";// 下载图片
	public static final String DOWNLOAD_IMG_SHARE = "arena.biz.util.downloadImgAndShare";// 下载图片并分享

	public static final String OPENLINK="arena.biz.util.openLink";//调用 WEB 容器打开一个 link
	public static final String SCAN_QRCODE="arena.biz.util.scan";//扫码
	public static final String TELEPHONE_CALL="arena.biz.telephone.call";//拨打电话


	/**
	 * Reassigned at the start of every handler call, so a download callback that finishes later
	 * sees the Activity of the most recent call.
	 */
	private Activity mActivity;

	public UtilBridge(TbsBridgeWebView mWebView) {
		super(mWebView);
	}

	public UtilBridge(TbsBridgeWebView mWebView, String jsApiName) {
		super(mWebView, jsApiName);
	}

	public UtilBridge(TbsBridgeWebView mWebView, String jsApiName, IH5BridgeHook ih5BridgeHook) {
		super(mWebView, jsApiName, ih5BridgeHook);
	}

	private CallBackFunction callBackFunction;
	/**
	 * Parses the JSON in data per case into a map or bean, and either acts itself or forwards the
	 * parsed value to the hook.
	 */
	@Override
	public void handler(String data, final CallBackFunction jsFunction) {
		mActivity = H5BridgeHelper.getActivity(mWebView);
		switch (jsApiName) {

			case SCAN_QRCODE://扫码
				// The hook gets jsFunction before the scanner starts; no reply is sent here.
				mH5BridgeHook.motion(10002, mActivity, jsFunction);
				ScanCodeUtil.scan(mActivity);
				break;

			case TELEPHONE_CALL://拨打电话
				// Example: {"phone":"12345"} opens the dialer prefilled with tel:12345 and replies
				// success "ok"; without a phone entry nothing opens and the reply is error "fail".
				HashMap callMap = GsonHelper.getInstance().fromJson(data, HashMap.class);
				String phone = callMap == null ? null : String.valueOf(callMap.get("phone"));
				// ACTION_DIAL only prefills the dialer; the user still places the call.
				if (StrUtils.isNotNull(phone))
					mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				if (jsFunction != null)
					jsFunction.onCallBack(StrUtils.isNotNull(phone) ? CallBackResponseGenerator.getInstance().getSuccess("ok") : CallBackResponseGenerator.getInstance().getError("fail"));
				break;

			case OPENLINK:
				// The parsed GoToRemoteUrl goes to the hook unchanged.
				GoToRemoteUrl targetUrl = GsonHelper.getInstance().fromJson(data,GoToRemoteUrl.class);
				mH5BridgeHook.motion(10004, mActivity, jsFunction, targetUrl);
				break;

			case DOWNLOAD_IMG_SHARE:
				try {
					final ShareInfo shareInfo = GsonHelper.getInstance().fromJson(data, ShareInfo.class);
					// Exceptions while parsing data or starting the request land in the catch
					// below and reply "fail".
					BizNetworkHelp.getInstance().downloadAsyncHttp(shareInfo.getImage(), new BizNetworkHelp.NetworkCallBack() {
						@Override
						public void onSuccess(Object obj) {
							// The downloaded stream is decoded into a bitmap and shared with empty
							// text.
							Bitmap bitmap = BitmapFactory.decodeStream((InputStream) obj);
							new UMShareContext(H5BridgeHelper.getActivity(mWebView)).sharedImage("", bitmap);
							if (jsFunction != null)
								jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
						}

						@Override
						public void onFailure(Object obj) {
							if (jsFunction != null)
								jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					if (jsFunction != null)
						jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
				}
				break;
			case DOWNLOAD_IMG:
				try {
					final ShareInfo shareInfo = GsonHelper.getInstance().fromJson(data, ShareInfo.class);
					BizNetworkHelp.getInstance().downloadAsyncHttp(shareInfo.getImage(), new BizNetworkHelp.NetworkCallBack() {
						@Override
						public void onSuccess(Object obj) {
							InputStream inputStream = (InputStream) obj;
							try {
								// Files go under the public DCIM directory in a bmplus folder,
								// named by the current time in milliseconds plus ".jpg".
								String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "bmplus";
								File dir = new File(path);
								if (!dir.exists()) {
									// mkdir creates only this last folder level.
									dir.mkdir();
								}
								File file = new File(path, System.currentTimeMillis() + ".jpg");
								// A file already holding the same millisecond name is deleted
								// before a new empty one is created.
								if (file.exists()) {
									file.delete();
								}
								file.createNewFile();
								// false opens the file to overwrite rather than append.
								FileOutputStream fos = new FileOutputStream(file, false);
								BufferedOutputStream bos = new BufferedOutputStream(fos);
								byte[] buf = new byte[4096];
								int len = 0;
								while ((len = inputStream.read(buf)) > 0) bos.write(buf, 0, len);
								// Closing the buffered stream flushes it and closes the underlying
								// file stream.
								bos.close();
								Activity activity = H5BridgeHelper.getActivity(mWebView);
								// Adds the saved image to the MediaStore image collection, titled
								// with the file name.
								MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getPath(),file.getName(), null);
								// Also asks the media scanner to index the new file by its file
								// URI.
								Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
								Uri contentUri = Uri.fromFile(file);
								scannerIntent.setData(contentUri);
								activity.sendBroadcast(scannerIntent);
								// The reply is posted to the UI thread of the stored Activity.
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (jsFunction != null)
											jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("ok"));
									}
								});
							} catch (IOException e) {
								// 保存失败时不回调，输入流在 finally 中关闭
							}  finally {
								// The input stream is closed whether the save succeeded or failed.
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Object obj) {
							// A download failure replies error "fail" on the UI thread.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (jsFunction != null)
										jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getError("fail"));
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					if (jsFunction != null)
						jsFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("fail"));
				}
				break;
			case START_IM:
				// Without an accid entry, accid stays empty, the hook is not called and no reply
				// is sent.
				HashMap map = GsonHelper.getInstance().fromJson(data, HashMap.class);
				String accid="";
				if (map!=null&&map.containsKey("accid")){
					accid=map.get("accid").toString();
				}
				if (StrUtils.isNotNull(accid))
					mH5BridgeHook.motion(10005, mActivity, jsFunction, accid);
				break;
			case PHOTO:
				try {
					NewPhotoParams photoParams = GsonHelper.getInstance().fromJson(data, NewPhotoParams.class);
					// 未传 clip 时默认裁剪
					if (data.indexOf("\"clip\"") == -1) {
						photoParams.setClip(true);
					}
					boolean clip = photoParams.isClip();
					// A duration of 0 means none was given and becomes 9999; any other value
					// passes through.
					int limit = photoParams.getVideoMaximumDuration() == 0 ? 9999 : photoParams.getVideoMaximumDuration();
					PictureSelectorConfig.initPhotoVideoConfig(mActivity, photoParams.getPhotoType(), clip, limit, false);
					mH5BridgeHook.motion(10003, mActivity, jsFunction, photoParams);//选择照片
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
