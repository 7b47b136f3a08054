// Stand-in for Tencent XG push's XGPushManager: no push server. Every operation succeeds at once and
// answers the way the SDK does, through the callback (on the main thread) and a broadcast to the
// app's XGPushBaseReceiver. Local notifications are shown with the NotificationManager.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String NOTIFY_TAG = "xg_local";
    private static final String CHANNEL = "xg_local";

    private static int nextNotifyId = 1;
    private static final List<Integer> shownIds = new ArrayList<Integer>();

    /** Binds account to this install's token; the result comes to callback and receiver. */
    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        // This stub makes the token on the device, while the SDK gets it from the push server.
        final String token = XGPushConfig.obtainToken(app);
        if (XGPushConfig.debug) Log.d(TAG, "registerPush " + account + " token " + token);
        // The callback here always reports success with flag 0 and never calls onFail, which the
        // SDK calls when registration fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
        send(app, feedback(XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token)
                .putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
    }

    /**
     * The SDK asks the push server and can report a non-zero error code, but this broadcast
     * carries no error code, so the receiver reads 0 and treats it as success.
     */
    public static void unregisterPush(Context context) {
        send(context.getApplicationContext(), feedback(XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    public static void setTag(Context context, String tagName) {
        send(context.getApplicationContext(), feedback(XGPushBaseReceiver.TYPE_SET_TAG)
                .putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName));
    }

    public static void deleteTag(Context context, String tagName) {
        send(context.getApplicationContext(), feedback(XGPushBaseReceiver.TYPE_DELETE_TAG)
                .putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName));
    }

    /**
     * Shows the message as a notification and reports it shown; opening or clearing it reports a
     * click with action type 0 or 2.
     */
    public static void addLocalNotification(Context context, XGLocalMessage msg) {
        Context app = context.getApplicationContext();
        int id;
        synchronized (shownIds) {
            id = nextNotifyId++;
            shownIds.add(id);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(app)
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setAutoCancel(true)
                .setContentIntent(clickIntent(app, msg, id, 0))
                .setDeleteIntent(clickIntent(app, msg, id, 2));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "XG", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL);
        }
        nm.notify(NOTIFY_TAG, id, builder.build());
        send(app, withMessage(feedback(XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED), msg));
    }

    /** Removes the local notifications still on show. */
    public static void clearLocalNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shownIds) {
            for (int id : shownIds) {
                nm.cancel(NOTIFY_TAG, id);
            }
            shownIds.clear();
        }
    }

    private static PendingIntent clickIntent(Context app, XGLocalMessage msg, int id, int actionType) {
        Intent intent = withMessage(feedback(XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED), msg)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, actionType)
                .setPackage(app.getPackageName());
        return PendingIntent.getBroadcast(app, id * 4 + actionType, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Intent feedback(int type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
    }

    private static Intent withMessage(Intent intent, XGLocalMessage msg) {
        return intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, msg.getTitle())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, msg.getContent())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, msg.getCustomContent());
    }

    private static void send(Context app, Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }
}
