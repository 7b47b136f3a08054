/*
 * Turns push SDK callbacks into app actions. When a notification is shown, it may play a sound,
 * records attendance times and may open a notice dialog. A click is routed by the payload's "type"
 * to the attendance screen or a notice dialog. A pass-through message goes to every registered
 * XGEventHandler, or, when none is registered, is stored and dispatched by type to chat,
 * attendance, notice and leave handling. Chat messages start a background fetch of details whose
 * result builds a system notification on the main thread. The sound pool, notification manager and
 * last notification are per-instance caches, while XGList is static and shared.
 */
package com.landerex.parents.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.util.Log;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.AttendanceActivity;
import com.landerex.parents.activity.ContactsActivity;
import com.landerex.parents.activity.TalkActivity;
import com.landerex.parents.activity.TalkGroupActivity;
import com.landerex.parents.application.AppData;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.TimeUtil;
import com.landerex.parents.message.MessageManager;
import com.landerex.parents.model.MessageItem;
import com.landerex.parents.service.XGRegisterService;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ExpressionUtil;
import com.landerex.parents.utils.XGPushUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Created lazily on the first sound and loaded with one sample; play(1, ...) relies on that
     * sample being the only load into this pool, since SoundPool numbers loaded sounds from 1.
     */
    private SoundPool mNoticePool;
    private SoundPool mTalkPool;

    private NotificationManager notificationManager;
    /**
     * Overwritten by every chat notification, so it holds only the most recent one.
     */
    private Notification mTalkNotification;
    /**
     * Static handler registry shared by all receiver instances; while it holds any entry,
     * onTextMessage gives each handler the raw custom content and skips all built-in storing and
     * notifying.
     */
    public static ArrayList<XGEventHandler> XGList = new ArrayList<XGEventHandler>();

    @Override
    // 通知展示
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        // The SDK may deliver null arguments; they are ignored.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        // The sound depends on the notice-voice preference; the pool allows up to 5 simultaneous
        // streams on the system stream.
        if (MyApplication.getInstance().getSpUtil().getHaveNoticeVoice()) {
            if (mNoticePool == null) {
                mNoticePool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 10);
                mNoticePool.load(context, R.raw.weibo_m, 1);
            }
            // Arguments are sound ID 1, left and right volume 1, priority 0, loop 0 (play once)
            // and rate 1 (normal speed).
            mNoticePool.play(1, 1, 1, 0, 0, 1);
        }
        //先更新进出时间到数据库,再弹出通知
        setIntoRecordTime(notifiShowedRlt);
        // Opens a dialog only when the payload's "window" field equals "1".
        showNotice(notifiShowedRlt);

    }

    @Override
    // 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = null;
        // Only a click triggers routing; a cleared notification is just logged below.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击啦。。。。。
            // APP自己处理点击的相关动作
            text = "通知被打开 :" + message;
            String customContent = message.getCustomContent();
            if (customContent != null && customContent.length() != 0) {

                try {
                    // Expects a JSON object such as {"type":"notice","id":"42"}, which shows the
                    // notice dialog for id 42 with the notification title; {"type":"inout"} opens
                    // AttendanceActivity without needing an id.
                    JSONObject obj = new JSONObject(customContent);
                    if (!obj.isNull("type")) {
                        String type = obj.getString("type");
                        if (type.equals("inout")) {
                            startActivity(context, AttendanceActivity.class);
                        } else {
                            // A payload without "id" makes getString throw JSONException, caught
                            // below, so nothing opens.
                            if (obj.getString("id") != null) {
                                updateNotify(
                                        context,
                                        type,
                                        obj.getString("id"),
                                        message.getTitle());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (message.getActionType() == 2L) {
            // 通知被清除啦。。。。
            // APP自己处理通知被清除后的相关动作
            text = "通知被清除 :" + message;
        }

        LogHelper.e("通知点击:" + text);
    }

    @Override
    // 消息透传
    public void onTextMessage(Context context, XGPushTextMessage message) {

        // A message without custom content is dropped before parsing; an unparsable payload
        // leaves obj null and id empty, and the "inout" branch below then reads fields from that
        // null obj.
        String id = "";
        String customContent = message.getCustomContent();
        LogHelper.w(customContent);
        if (customContent == null || customContent.length() == 0) {
            return;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(customContent);
            // A payload that parses but has no "id" keeps obj set and id as "", so the chat
            // branches below still fetch details with an empty id.
            id = obj.getString("id");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (message != null) {

            //回调方法存在,则使用回调方法
            if (XGList.size() > 0) {
                for (int i = 0; i < XGList.size(); i++) {
                    XGList.get(i).onMessageXG(customContent);
                }
            } else {

                // This item is titled from the payload and stamped with the current time; it is
                // saved under the sender uid for private chat or under the tag for group chat, and
                // the other types don't use it.
                MessageItem item = new MessageItem(1, "", System.currentTimeMillis(),
                        XGPushUtils.getCustomtitle(customContent), "", true, 1);
                // -------------------对CustomContent 进行区分处理------------
                String type = XGPushUtils.getCustomtype(customContent);
                if (type.equals("private")) {// 私信
                    // Private chat sound depends on the talk-voice preference but uses the same
                    // pool as notices.
                    if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
                        if (mNoticePool == null) {
                            mNoticePool = new SoundPool(5,
                                    AudioManager.STREAM_SYSTEM, 10);
                            mNoticePool
                                    .load(context, R.raw.weibo_m, 1);
                        }
                        mNoticePool.play(1, 1, 1, 0, 0, 1);
                    }
                    // The detail fetch runs asynchronously, so the message is saved below before
                    // its notification appears.
                    if (id != null && MyApplication.getInstance().getSpUtil().getHaveTalkNotify()) {
                        getTalkMessage(context, id);
                    }
                    String uid = XGPushUtils.getCustomFromUid(customContent);
                    MyApplication
                            .getInstance()
                            .getMessageDB()
                            .saveMsg(uid, item);
                    // The static adapter is refreshed so an open contacts list shows the new
                    // message.
                    if (ContactsActivity.adapter != null) {
                        ContactsActivity.adapter.notifyDataSetChanged();
                    }
                } else if (type.equals("group")) {// 群聊
                    if (id != null && MyApplication.getInstance().getSpUtil().getHaveTalkNotify()) {
                        getTalkGroupMessage(context, id);
                    }

                    MyApplication
                            .getInstance()
                            .getMessageDB()
                            .saveMsg(
                                    XGPushUtils
                                            .getCustomTagMessage(customContent),
                                    item);
                } else if (type.equals("inout")) {// 考勤
                    // Attendance data comes from the payload fields RE_RecordTime and
                    // RE_RFID_Status and is passed on with the title and the source label
                    // "XGPush".
                    long record_time = XGPushUtils.getValueLong(obj,
                            "RE_RecordTime");
                    String status = XGPushUtils
                            .getValueString(obj, "RE_RFID_Status");
                    MessageManager.getInstance().hasMsg2(record_time, status,
                            message.getTitle(), "XGPush");
                } else if (type.equals("notice")) {// 通知
                    // Each lookup parses the custom content again; a missing key yields "".
                    String nid = getTextMessageValue(message, "id");
                    String pushtime = getTextMessageValue(message, "pushtime");
                    String window = getTextMessageValue(message, "window");
                    String title = message.getTitle();
                    long addtime = 0;
                    try {
                        // A pushtime such as "12345" gives 12345; an empty or non-numeric value
                        // throws, and addtime stays 0.
                        addtime = Long.valueOf(pushtime);
                    }catch (Exception ex){
                    }
                    MessageManager.getInstance().msg_forNotice(addtime, title, message.getContent(), nid, window, "XGPush");

                } else if (type.equals("leave")) {// 留言
                    String pushtime = getTextMessageValue(message, "pushtime");
                    long addtime = 0;
                    try {
                        addtime = Long.valueOf(pushtime);
                    }catch (Exception ex){
                    }
                    // Leave messages carry only the push time and the title.
                    MessageManager.getInstance().msg_forLeave(addtime, message.getTitle(), "XGPush");
                }
            }
        }
    }

    @Override
    // 注册结果
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        String text = "";
        if (context == null || message == null) {
            return;
        }
        // Error code 0 means success; the token is kept in shared preferences for later use.
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
            MyApplication.getInstance().getSpUtil().setXGTokenId(token);
        } else {
            // On failure XGRegisterService is started through the application context, because the
            // receiver's context is short-lived.
            Intent intent = new Intent(context.getApplicationContext(), XGRegisterService.class);
            context.getApplicationContext().startService(intent);
            LogHelper.e(message + "信鸽注册失败，错误码：" + errorCode);
        }

    }

    @Override
    // 反注册结果
    public void onUnregisterResult(Context context, int errorCode) {
        // Only a successful unregister removes the app tag; the tag is removed through AppData's
        // context, not the one passed in.
        if (context == null || errorCode != 0) {
            return;
        }
        XGPushUtils.deleteAppTag(AppData.getContext());
        LogHelper.i("反注册成功");
    }

    @Override
    // 设置标签结果
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        // Tag results are not acted on beyond the null check.
        if (context == null) {
            return;
        }
    }

    @Override
    // 删除标签结果
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }

    }

    private void updateNotify(Context context, String type, String id,
                              String name) {
        // Notice dialogs use a new MessageManager rather than the shared instance used in
        // onTextMessage.
        if ("notice".equals(type)) {
            new MessageManager().showDialogLay(id, name);
        } else if ("inout".equals(type)) {
            startActivity(context, AttendanceActivity.class);
        }
    }

    private void startActivity(Context context, Class<?> classz) {
        // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required;
        // SINGLE_TOP reuses the activity if it is already on top.
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), classz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    private void startActivity(Context context, Class<?> classz, String id) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), classz);
        intent.putExtra("news_id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    private void getTalkMessage(final Context context, final String id) {
        // doInBackground runs the network request off the main thread, and onPostExecute then
        // builds the notification on the main thread.
        new AsyncTask<Void, Void, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                // The id is appended to the query string unencoded.
                String url = ConfigUtils.baseurl
                        + "index.php?d=android&c=talk&m=p2p_detail&id=" + id;
                Map<String, String> datamap = Common.getDetail(url);
                LogHelper.e(datamap.toString());
                return datamap;
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                super.onPostExecute(result);
                // Skips messages whose "uid" is the logged-in user's, so the user is not notified
                // of their own messages.
                if (result.containsKey("uid") && !result.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid())) {
                    talkNotify(context, result);
                }
            }
        }.execute();
    }

    /**
     * The manager is fetched once and cached. Notification ID 1 makes each new private message
     * replace the previous one, and group chat uses ID 2, so the two kinds never replace each
     * other.
     */
    private void talkNotify(Context context, Map<String, String> data) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The sender's "truename" serves as the ticker text.
        mTalkNotification = new Notification(R.drawable.logo,
                data.get("truename"), System.currentTimeMillis());
        Intent intent = new Intent(context, TalkActivity.class);
        intent.putExtra("name", data.get("truename"));
        // to_uid takes the sender's from_uid, so tapping opens the conversation with the sender.
        intent.putExtra("to_uid", data.get("from_uid"));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this message's.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
            // Custom sound only with the talk-voice preference; the URI names a resource in this
            // package by numeric id.
            mTalkNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099650");
        }

        mTalkNotification.setLatestEventInfo(context, data.get("truename"),
                data.get("title"), pi);
        // 自动消失
        mTalkNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // Posting with the same ID updates the existing notification instead of adding one.
        notificationManager.notify(1, mTalkNotification);
    }

    private void getTalkGroupMessage(final Context context, final String id) {
        new AsyncTask<Void, Void, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                String url = ConfigUtils.baseurl
                        + "index.php?d=android&c=talk&m=group_detail&id=" + id;
                Map<String, String> data = Common.getDetail(url);
                LogHelper.e(data.toString());
                return data;
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                super.onPostExecute(result);
                // Same rule as private chat: the user's own group messages do not notify.
                if (result.containsKey("uid") && !result.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid())) {
                    talkGroupNotify(context, result);
                }
            }
        }.execute();
    }

    /**
     * Group chat uses notification ID 2, so the latest group message replaces the earlier one.
     */
    private void talkGroupNotify(Context context, Map<String, String> data) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mTalkNotification = new Notification(R.drawable.logo,
                data.get("classname"), System.currentTimeMillis());
        Intent intent = new Intent(context, TalkGroupActivity.class);
        // The chat screen is named after the class stored in preferences, not after the payload's
        // classname.
        intent.putExtra("name", MyApplication.getInstance().getSpUtil().getClassName());
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
            mTalkNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099650");
        }
        // The content line is "truename:title" with expression codes converted; the title reads
        // "<classname>有消息".
        SpannableString title = SwitchExpression(context, data.get("truename")
                + ":" + data.get("title").toString());
        mTalkNotification.setLatestEventInfo(context,
                data.get("classname") + "有消息", title, pi);
        // 自动消失
        mTalkNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(2, mTalkNotification);
    }

    /**
     * 表情转换
     *
     * @param message
     */
    private SpannableString SwitchExpression(Context context, String message) {
        SpannableString spannableString = null;
        // Matches f000–f099 and f100–f107, so "hi f012" matches "f012" while "f108" does not
        // match.
        String regex = "f0[0-9]{2}|f10[0-7]";
        spannableString = ExpressionUtil.getExpressionString(context, message,
                regex);
        return spannableString;
    }

    /**
     * 更新通知时间记录
     *
     * @param notifiShowedRlt
     */
    private void setIntoRecordTime(XGPushShowedResult notifiShowedRlt) {
        // Only attendance notifications update the record time; this runs before showNotice so the
        // stored time is current when any dialog appears.
        String type = getShowedResultValue(notifiShowedRlt, "type");
        if ("inout".equals(type)) {
            String time = notifiShowedRlt.getContent();
            // The notification content itself is the time text that TimeUtil converts to a
            // timestamp.
            long recordTime = TimeUtil.getTimestamp(time);
            MessageManager.getInstance().updateRecordTime(recordTime);

        }
    }

    private void showNotice(String window, String nid, String title) {

        if ("1".equals(window)) {
            new MessageManager().showDialogLay(nid, title);
        }
    }

    private void showNotice(XGPushShowedResult notifiShowedRlt) {
        String title = notifiShowedRlt.getTitle();
        String nid = getShowedResultValue(notifiShowedRlt, "id");

        // getShowedResultValue returns "" rather than null, so equals can be called directly.
        if (getShowedResultValue(notifiShowedRlt, "window").equals("1")) {
            new MessageManager().showDialogLay(nid, title);
        }
    }

    /**
     * 获取自定义消息内容
     *
     * @param message
     * @param key
     * @return
     */
    private String getTextMessageValue(XGPushTextMessage message, String key) {
        // Returns "" for empty content, invalid JSON, or a key that is absent or JSON null. The
        // content is parsed again on each call.
        String value = "";
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull(key)) {
                    value = obj.getString(key);
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Same lookup as getTextMessageValue but for shown-notification results, with the same ""
     * default.
     */
    private String getShowedResultValue(XGPushShowedResult message, String key) {
        String value = "";
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull(key)) {
                    value = obj.getString(key);
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Of these callbacks, only onMessageXG is called in this receiver.
     */
    public interface XGEventHandler {
        void onMessageXG(String message);

        void onNotifyXG(String title, String message);

        void onNetChangeXG(boolean isOffline);
    }

}
