/*
 * Sets up Umeng push for the host app and decides how incoming push messages become notifications
 * and how taps on them are handled. A caller gets the single instance from getInstance and calls
 * init with the application, a small-icon resource id and an optional callback. init
 * pre-initialises the Umeng SDK, registers the device, registers vendor channels, and then
 * installs a message handler and a click handler on the PushAgent kept in mPushAgent. The device
 * token and custom click payloads go back through the callback. Notification building is handed to
 * NotificationUtils, with the custom JSON parsed into StickBanner choosing the sound and channel.
 */
package com.bm001.arena.message;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.message.push.NotificationUtils;
import com.bm001.arena.message.push.umeng.IUmengPushCallback;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MessageApplication {
    private static MessageApplication mMessageApplication;

    static {
        // The instance is built in the static initializer and the constructor is private, so
        // getInstance never returns null and no second instance can be made.
        mMessageApplication = new MessageApplication();
    }

    /**
     * Assigned in initUmengPush before configNotificationCustomSetting runs, which dereferences
     * it, so that order must be kept.
     */
    PushAgent mPushAgent;

    private MessageApplication() {
    }

    public static MessageApplication getInstance() {
        return mMessageApplication;
    }

    public static final String TAG = "MessageApplication";

    /**
     * Calling init again repeats the whole sequence and installs new handler instances on the same
     * PushAgent.
     */
    public void init(Application application, int resLogoId, final IUmengPushCallback iUmengPushCallback) {
        initUmengPush(application, resLogoId, iUmengPushCallback);
    }

    private void initUmengPush(final Application application, int resLogoId, final IUmengPushCallback iUmengPushCallback) {
        //调试日志打开或关闭,默认为关闭
        UMConfigure.setLogEnabled(false);
        //初始化组件化基础库, 统计SDK/推送SDK/分享SDK
        UMConfigure.preInit(application, BuildConfig.UMENG_APPKEY, "Umeng");
        // Wrapped so that a failure in onAppStart does not stop registration and handler setup
        // below.
        try {
            PushAgent.getInstance(application).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resources are looked up under a fixed package name rather than the application's own
        // package.
        PushAgent.getInstance(application).setResourcePackageName("com.bm001.ehome");
        mPushAgent = PushAgent.getInstance(application);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // The callback is optional; success reports the token and failure reports null
                // through the same initFinish method, so the caller sees exactly one outcome per
                // callback.
                if (iUmengPushCallback != null) {
                    iUmengPushCallback.initFinish(deviceToken);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                if (iUmengPushCallback != null) {
                    iUmengPushCallback.initFinish(null);
                }
            }
        });

        //小米通道
        try {
            // Each vendor registration has its own try block, so one channel failing does not skip
            // the others or the notification configuration.
            MiPushRegistar.register(application, BuildConfig.XIAOMI_PUSH_APP_ID, BuildConfig.XIAOMI_PUSH_APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //vivo通道注册
        try {
            VivoRegister.register(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Huawei, Meizu and Oppo channels are registered only when this check is true; Xiaomi and
        // vivo are always registered.
        if (BasisConfigConstant.isBm001JZJApp()) {
            //华为通道注册
            try {
                HuaWeiRegister.register(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //魅族通道注册
            try {
                MeizuRegister.register(application, BuildConfig.MEIZU_PUSH_APP_ID, BuildConfig.MEIZU_PUSH_APP_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //OppoPush Register：注册OPPOPush
            try {
                OppoRegister.register(application, BuildConfig.OPPO_PUSH_APP_KEY, BuildConfig.OPPO_PUSH_APP_SECRET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //设置通知自定义配置
        configNotificationCustomSetting(application, resLogoId, iUmengPushCallback);
    }

    private void configNotificationCustomSetting(final Application application, final int resLogoId, final IUmengPushCallback iUmengPushCallback) {
        //设置通知声音
        mPushAgent.setNotificationPlaySound(1);

        // Overwrites the shared static channel name with the app name, so every later
        // NotificationUtils that uses CHANNEL_NAME shows it.
        NotificationUtils.CHANNEL_NAME = AppUtils.getAppName(application);

        //自定义通知的构建，带提示音的消息使用新订单通道
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Remains null when the custom field is missing or does not parse, and then the
                // message's own title and text are used on the default channel.
                StickBanner stickBanner = null;
                try {
                    stickBanner = GsonHelper.getInstance().fromJson(msg.custom, StickBanner.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String title = msg.title;
                String messageContent = msg.text;
                String sound = null;
                String channelId = NotificationUtils.CHANNEL_ID;
                String channelName = NotificationUtils.CHANNEL_NAME;
                //播放推送的语音提示
                if (stickBanner != null && !TextUtils.isEmpty(stickBanner.getSounds())) {
                    sound = stickBanner.getSounds();
                    if (TextUtils.isEmpty(title)) {
                        title = "新订单";
                    }
                    messageContent = stickBanner.getMsg();
                    channelId = NotificationUtils.CHANNEL_ID + "_new_order_" + sound;
                    channelName = "新订单";

                }
                // Raw resource names have no extension, so everything from the first dot is cut:
                // "ding.mp3" becomes "ding" and "a.b.mp3" becomes "a". The channel id keeps the
                // full name.
                if (!TextUtils.isEmpty(sound)) {
                    int i = sound.indexOf(".");
                    if (i != -1) {
                        sound = sound.substring(0, i);
                    }
                }
                // A new helper is made for every message; on O and later its constructor creates
                // or updates the channel before the builder is used.
                NotificationUtils notificationUtils = new NotificationUtils(application, sound, channelId, channelName, resLogoId);
                NotificationCompat.Builder notification = notificationUtils.getNotification(title, messageContent, sound);
                return notification.build();
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        // The launchApp, openUrl and openActivity overrides only call super, so those actions keep
        // the SDK's default behaviour.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // Forwards only when the payload parses to a non-null banner and a callback
                // exists; any exception from parsing or from the callback is caught and ignored,
                // so a bad payload does nothing.
                try {
                    StickBanner stickBanner = GsonHelper.getInstance().fromJson(uMessage.custom, StickBanner.class);
                    if (stickBanner != null && iUmengPushCallback != null) {
                        iUmengPushCallback.dealWithCustomAction(context, stickBanner);
                    }
                } catch (Exception e) {

                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }


}
