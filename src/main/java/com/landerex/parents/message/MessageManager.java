/*
 * Turns incoming school events into alerts: a dialog, a launched tips screen, a Tencent XG local
 * notification, or status-bar notifications built with the old Notification API. The entry methods
 * hasMsg, hasMsg2, msg_forNotice and msg_forLeave drop events whose time is not above a fixed
 * cutoff or not newer than the last time stored through getSpUtil(), then show a notification and
 * store the new time. All status-bar notifications share one id, so each replaces the one before.
 * hasMsg2 also reports the record time to the server in the background through msgCallback.
 */
package com.landerex.parents.message;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.AskLeaveInfoActivity;
import com.landerex.parents.activity.InformationItemActivity;
import com.landerex.parents.activity.TipsActivity;
import com.landerex.parents.activity.attention.DynamicActivity;
import com.landerex.parents.application.AppData;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.TimeUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.Date;
import java.util.HashMap;

public class MessageManager {


    /**
     * Taken from AppData.getContext() at construction; every notification, service lookup and
     * activity launch except showMessage goes through it.
     */
    Context context;
    NotificationManager mNotificationManager;
    Notification mNotification;
    /**
     * Set only by getInstance; the synchronized blocks lock on this field, so getInstance must
     * have run before hasMsg and its siblings, or synchronizing on null throws
     * NullPointerException.
     */
    static MessageManager messageManager;

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static MessageManager getInstance() {
        if (messageManager == null)
            messageManager = new MessageManager();
        return messageManager;
    }

    public MessageManager() {
        context = AppData.getContext();
    }

    /**
     * Uses the context passed in, not the field, to build an AlertDialog whose OK button only
     * dismisses it.
     */
    public void showMessage(Context context, String title, String content) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog's window content is replaced only after show(), so the custom layout takes
        // the place of the default dialog body, and the title and content are put on it.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.message_lay);
        ((TextView) dialog.getWindow().findViewById(R.id.message_lay_title)).setText(title);
        ((TextView) dialog.getWindow().findViewById(R.id.message_lay_content)).setText(content);
        dialog.getWindow().findViewById(R.id.message_lay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Opens TipsActivity in a new task with the given id and title as extras.
     */
    public void showDialogLay(String id, String title) {
        Intent intent = new Intent(context, TipsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a Tencent XG local message with the time as its body and the type under key "type" in
     * its custom content. Clearing local notifications first means only this one stays pending.
     */
    public void noticShow(String title, String time, String type) {
        XGLocalMessage msg = new XGLocalMessage();
        msg.setContent(time);
        msg.setTitle(title);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        msg.setCustomContent(map);
        msg.setStyle_id(1);
        msg.setBuilderId(2L);
        XGPushManager.clearLocalNotifications(context);
        XGPushManager.addLocalNotification(context, msg);
    }

    /**
     * Shows a status-bar notification with the custom notice_lay view holding title and time, and
     * a fixed ticker text. DEFAULT_ALL asks for the default sound, vibration and lights,
     * auto-cancel removes it on tap, and a tap opens DynamicActivity.
     */
    public void show(String title, String time) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews rv = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notice_lay);
        rv.setTextViewText(R.id.notice_lay_title, title);
        rv.setTextViewText(R.id.notice_lay_time, time);
        mNotification = new Notification(R.drawable.logo, "您有短消息啦", System.currentTimeMillis());
        mNotification.contentView = rv;


        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = new Intent(context, DynamicActivity.class);
        // 建立新的Intent作为点击Notification留言条时，会执行的意图
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotification.contentIntent = contentIntent;
        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Shared by show, show2, showNotice and showLeaveNotice, so only one notification from this
     * class is visible at a time and each call replaces the last.
     */
    private static final int MESSAGE_ID = 22;

    /**
     * Same as show but with the standard layout filled by setLatestEventInfo, and the title used
     * as ticker text.
     */
    private void show2(String title, String time) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.drawable.logo, title, System.currentTimeMillis());
        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(context, DynamicActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, title, time, contentIntent);

        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Tapping opens InformationItemActivity with title and news_id extras. With request code 0 and
     * FLAG_UPDATE_CURRENT, a matching existing PendingIntent gets its extras replaced by these.
     */
    private void showNotice(String title, String time, String id) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.drawable.logo, title,
                System.currentTimeMillis());
        mNotification.defaults = Notification.DEFAULT_ALL;

        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;


        Intent notificationIntent = new Intent(context, InformationItemActivity.class);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("news_id", id);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, title, time, contentIntent);

        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Tapping opens AskLeaveInfoActivity with only the title as an extra.
     */
    private void showLeaveNotice(String title, String time, String id) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.drawable.logo, title,
                System.currentTimeMillis());
        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(context, AskLeaveInfoActivity.class);
        notificationIntent.putExtra("title", title);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, title, time, contentIntent);
        mNotificationManager.notify(MESSAGE_ID, mNotification);
    }

    /**
     * 15 × 60 × 1000 = 900000 milliseconds, used only by isShow.
     */
    private final int UPDATE_TIME = 15 * 60 * 1000;//时间差上限 15分钟

    /*
          是否有新的消息
      */
    public void hasMsg(long record_time, String re_status) {
        // Treats status "100" as entering school and any other value as leaving, and compares the
        // time with the stored last time for that direction. Only a strictly newer time notifies
        // and is then stored, so repeats are dropped: with a stored in-time of 1500000000, a call
        // with 1500000060 and "100" shows the entering message and stores 1500000060, and the same
        // call again shows nothing.
        synchronized (messageManager) {
            // Times not above 1419911265 are ignored entirely, with nothing shown or stored.
            if (record_time > 1419911265) {
                long re_time_ago = 0;
                if ("100".equals(re_status)) {
                    re_time_ago = MyApplication.getInstance().getSpUtil().getReTimeInAgo();
                } else {
                    re_time_ago = MyApplication.getInstance().getSpUtil().getReTimeOutAgo();
                }

                if (re_time_ago < record_time) {

                    String next = "";
                    String type = "";
                    if ("100".equals(re_status)) {
                        next = "进入";
                        type = "in";
                    } else {
                        next = "离开";
                        type = "out";
                    }
                    // The title puts the formatted time before the direction word; the body is a
                    // second time format followed by a period.
                    show2("您的孩子已于" + TimeUtil.getMinTime3(record_time) + next + "学校", TimeUtil.getMinTime2(record_time) + ".");
                    LogHelper.i(TimeUtil.getMinTime2(record_time));
                    if ("in".equals(type))
                        MyApplication.getInstance().getSpUtil().setReTimeInAgo(record_time);
                    else
                        MyApplication.getInstance().getSpUtil().setReTimeOutAgo(record_time);
                }
            }
        }


    }

    /**
     * @param record_time
     * @param type        in 进入  out 离开
     */
    public void hasMsg2(long record_time, String type, String title, String pushType) {
        // Like hasMsg, but takes the direction as "in" or anything else for out, plus a ready
        // title. For a newer time it first starts msgCallback, then shows the notification; only
        // pushType "XGPush" adds a trailing period to the body, and any other value also logs and
        // shows a short toast.
        synchronized (messageManager) {
            if (record_time > 1419911265) {
                long re_time_ago = 0;
                if ("in".equals(type)) {
                    re_time_ago = MyApplication.getInstance().getSpUtil().getReTimeInAgo();
                } else {
                    re_time_ago = MyApplication.getInstance().getSpUtil().getReTimeOutAgo();
                }

                if (re_time_ago < record_time) {
                    msgCallback(record_time);
                    if ("XGPush".equals(pushType))
                        show2(title, TimeUtil.getMinTime2(record_time) + ".");
                    else {
                        show2(title, TimeUtil.getMinTime2(record_time));
                        LogHelper.i("极光推送");
                        ToastUtils.showShort(AppData.getContext(), "极光推送通知");
                    }

                    LogHelper.i(TimeUtil.getMinTime2(record_time));

                    if ("in".equals(type))
                        MyApplication.getInstance().getSpUtil().setReTimeInAgo(record_time);
                    else
                        MyApplication.getInstance().getSpUtil().setReTimeOutAgo(record_time);
                }
            }
        }
    }

    /**
     * Uses its own stored news time, separate from the in and out times. For a newer time it opens
     * TipsActivity first when window equals "1", then always posts the notice notification and
     * stores the time. window must not be null, as equals is called on it.
     */
    public void msg_forNotice(long news_time, String title, String content, String id, String window, String pushType) {
        synchronized (messageManager) {
            if (news_time > 1419911265) {
                long news_time_ago = MyApplication.getInstance().getSpUtil().getNewsTimeAgo();
                if (news_time_ago < news_time) {
                    if (window.equals("1")) {
                        Intent intent = new Intent(context, TipsActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("id", id);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    if ("XGPush".equals(pushType))
                        showNotice(title, TimeUtil.getMinTime2(news_time) + ".", id);
                    else {

                        showNotice(title, TimeUtil.getMinTime2(news_time), id);
                    }

                    MyApplication.getInstance().getSpUtil().setNewsTimeAgo(news_time);
                }
            }
        }


    }

    /**
     * Same pattern as msg_forNotice with the stored leave time, but without the popup screen.
     */
    public void msg_forLeave(long leave_time, String title, String pushType) {
        synchronized (messageManager) {
            if (leave_time > 1419911265) {
                long leave_time_ago = MyApplication.getInstance().getSpUtil().getLeaveTimeAgo();
                if (leave_time_ago < leave_time) {
                    if ("XGPush".equals(pushType))
                        showLeaveNotice(title, TimeUtil.getMinTime2(leave_time) + ".", "");
                    else {

                        showLeaveNotice(title, TimeUtil.getMinTime2(leave_time), "");
                    }
                    MyApplication.getInstance().getSpUtil().setLeaveTimeAgo(leave_time);
                }
            }
        }
    }

    /**
     * Moves only the stored in-time forward, without any notification; the out-time is left as it
     * is, and an older value never replaces a newer one.
     */
    public void updateRecordTime(long record_time) {
        synchronized (messageManager) {
            if (record_time > 1419911265) {
                long re_time_ago = MyApplication.getInstance().getSpUtil().getReTimeInAgo();

                if (re_time_ago < record_time) {
                    MyApplication.getInstance().getSpUtil().setReTimeInAgo(record_time);
                }


            }
        }

    }

    /**
     * Takes times in seconds, as the multiplications by 1000 show. Returns true only when the new
     * time is more than 15 minutes past the stored one for that direction and no more than 15
     * minutes before now; for example, stored 1000 and new 2000 gives 1000 × 1000 = 1000000 ms,
     * above 900000, so the result then depends on the clock.
     */
    private boolean isShow(long new_time, String states) {
        boolean isShow = false;
        long record_time_ago = 0;
        if ("in".equals(states)) {
            record_time_ago = MyApplication.getInstance().getSpUtil().getReTimeInAgo();
        } else {
            record_time_ago = MyApplication.getInstance().getSpUtil().getReTimeOutAgo();
        }
        if (((new_time - record_time_ago) * 1000) > UPDATE_TIME) {//两者时间差大于15分钟
            long now = new Date().getTime();
            if (now - (new_time * 1000) <= UPDATE_TIME) {//新时间在15分钟以内
                isShow = true;
            }
        }

        return isShow;
    }


    /**
     * Skips the report entirely when there is no network. Otherwise the background step builds a
     * GET URL from ConfigUtils.baseurl, the stored uid and the record time as decimal text, and
     * onPostExecute logs the response on the main thread.
     */
    private void msgCallback(final long recordTime) {

        if (!NetUtil.isNetConnected(AppData.getContext())) {

            return;
        }

        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                String uid = MyApplication.getInstance().getSpUtil().getUid();
                String url = null;
                String timeStr = "0";
                try {
                    timeStr = new String(recordTime + "");
                } catch (Exception e) {

                }
                url = ConfigUtils.baseurl
                        + "index.php?d=android&c=inout&m=save_back_time&uid="
                        + uid + "&RE_RecordTime=" + timeStr;
                return HttpsUtils.httpGet(url);
            }

            ;

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                LogHelper.i(result);

            }

            ;
        }.execute();

    }

}
