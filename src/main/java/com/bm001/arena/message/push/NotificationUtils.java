/*
 * Builds and posts Android notifications on a given channel with a given small icon. The
 * constructor records the channel id and icon and, on Android O or later, creates the channel with
 * lights, vibration, Do Not Disturb bypass and an optional raw-resource sound. getNotification
 * then builds against that channel, while older versions set priority and sound on the builder
 * instead. The send methods post under fixed or caller-given ids, and the progress variant always
 * uses the default channel id and notification id 0.
 */
package com.bm001.arena.message.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class NotificationUtils extends ContextWrapper {
    public static final String CHANNEL_ID = "arena";
    /**
     * Not final: MessageApplication replaces it with the app name during push setup, and the value
     * is shared by all instances.
     */
    public static  String CHANNEL_NAME = "家政加";
    private static final String CHANNEL_DESCRIPTION = "this is default channel!";

    private NotificationManager mManager;
    private final int mLogoResouceId;
    /**
     * Keeps the default id unless the constructor receives a non-empty channel id.
     */
    private String mChannelId = CHANNEL_ID;

    /**
     * 创建通道
     */
    public NotificationUtils(Context base, String sound, String channelId, String channelName, int resouceId) {
        super(base);
        this.mLogoResouceId = resouceId;
        if (!TextUtils.isEmpty(channelId)) {
            this.mChannelId = channelId;
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A channel must exist before notifications posted on it can appear. Creating it again
            // with an existing id only updates its name and description, not its sound.
            createNotificationChannel(sound, channelId, channelName);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String sound, String channelId, String channelName) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        // 是否绕过请勿打扰模式
        boolean b = channel.canBypassDnd();
        // 闪光
        channel.enableLights(true);
        // 设置是否应在锁定屏幕上显示此频道的通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setLightColor(Color.RED);
        // 桌面launcher消息角标
        channel.canShowBadge();
        // 是否允许震动
        channel.enableVibration(true);
        if (!TextUtils.isEmpty(sound)) {
            Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + getApplicationContext().getPackageName() +
                    "/raw/" + sound);
            channel.setSound(defaultSoundUri, null);
        }
        // 获取通道分组
        String group = channel.getGroup();

        // 是否绕过请勿打扰模式
        channel.setBypassDnd(true);
        // 设置震动频率
        channel.setVibrationPattern(new long[]{100, 100, 200});
        // 检测是否支持闪光
        boolean flag = channel.shouldShowLights();
        getManager().createNotificationChannel(channel);
    }

    /**
     * The system service is fetched once and cached for this instance.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * 发送通知
     */
    public void sendNotification(String title, String content) {
        NotificationCompat.Builder notification = getNotification(title, content, null);
        // Both of these overloads post under id 1, so each call replaces the previous notification
        // they showed.
        getManager().notify(1, notification.build());
    }

    public void sendNotification(NotificationCompat.Builder notification) {
        getManager().notify(1, notification.build());
    }

    /**
     * 构建通知
     */
    public NotificationCompat.Builder getNotification(String title, String content, String soundName) {
        NotificationCompat.Builder notification;
        // Before O there are no channels, so priority and sound go on the builder; on O and later
        // they come from the channel and soundName is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(getApplicationContext(), mChannelId);
        } else {
            notification = new NotificationCompat.Builder(getApplicationContext());
            notification.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (!TextUtils.isEmpty(soundName)) {

                Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + getApplicationContext().getPackageName() +
                        "/raw/" + soundName);
                notification.setSound(defaultSoundUri);
            }
        }
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setSmallIcon(mLogoResouceId);

        // The notification is dismissed when it is tapped.
        notification.setAutoCancel(true);
        return notification;
    }

    /**
     * 发送通知
     */
    public void sendNotification(int id, String title, String content) {
        // A caller-chosen id lets several of these notifications be shown at the same time.
        NotificationCompat.Builder notification = getNotification(title, content, null);
        getManager().notify(id, notification.build());
    }

    public void sendNotificationProgress(String title, String content, int progress, PendingIntent pendingIntent) {
        NotificationCompat.Builder notification = getNotificationProgress(title, content,  progress,pendingIntent);
        // Id 0 means that each progress update replaces the same notification.
        getManager().notify(0, notification.build());
    }

    //获得带进度的notification
    private NotificationCompat.Builder getNotificationProgress(String title, String content, int progress, PendingIntent pendingIntent) {
        NotificationCompat.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Always uses the default channel id, not the one given to the constructor.
            notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            notification = new NotificationCompat.Builder(getApplicationContext());
            notification.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setSmallIcon(mLogoResouceId);
        notification.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), mLogoResouceId));
        // Values 1 to 99 show a determinate bar out of 100; 45 shows 45/100. Any other value,
        // including 0 and 100, removes the bar and replaces the text with the download-complete
        // text.
        if (progress > 0 && progress < 100) {
            notification.setProgress(100, progress, false);
        } else {
            notification.setProgress(0, 0, false);
            notification.setContentText("下载完成");
        }
        notification.setAutoCancel(true);
        notification.setWhen(System.currentTimeMillis());
        notification.setContentIntent(pendingIntent);
        return notification;
    }


}
