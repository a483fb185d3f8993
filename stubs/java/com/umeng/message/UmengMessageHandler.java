// Stand-in for Umeng push (com.umeng.message), not served: handleMessage posts the notification that
// getNotification builds (a test hands a UMessage to PushAgent.getMessageHandler()).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public Notification getNotification(Context context, UMessage msg) {
        // Null posts nothing here, while the SDK then shows a default-style notification.
        return null;
    }

    public void handleMessage(Context context, UMessage msg) {
        Notification n = getNotification(context, msg);
        if (n != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify((int) System.currentTimeMillis(), n);
        }
    }
}
