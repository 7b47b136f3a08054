/*
 * Receives JPush broadcasts and dispatches them by action; most branches only log, and custom
 * messages go on to processCustomMessage. There, if JGList holds any handler, each handler gets
 * the extra JSON and nothing else happens. Otherwise the JSON's type field decides what happens:
 * inout, notice and leave messages go to MessageManager. Private and group chat messages are saved
 * to the MessageDB and may start a background detail fetch that ends in a notification. The
 * receiver reuses one NotificationManager and fixed notification ids, so each new private or group
 * alert replaces the previous one of the same kind.
 */
package com.landerex.parents.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.ContactsActivity;
import com.landerex.parents.activity.TalkActivity;
import com.landerex.parents.activity.TalkGroupActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.message.MessageManager;
import com.landerex.parents.model.MessageItem;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ExpressionUtil;
import com.landerex.parents.utils.XGPushUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 自定义接收器
 */
public class JGMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Created lazily on the first private message that arrives while talk voice is enabled; it is
	 * then kept for this receiver object.
	 */
	private SoundPool mTalkPool;
	private Notification mTalkNotification;
	private NotificationManager notificationManager;
	/**
	 * These strings are compared with the type field of the custom message JSON.
	 */
	private final String INOUT_TYPE="inout";
	private final String NOTICE_TYPE="notice";
	private final String LEAVE_TYPE="leave";
	private final String INOUT_STAT_TYPE="inout_stat";
	private SoundPool mNoticePool;
	private final String PRIVATE_TYPE="private";
	private final String GROUP_TYPE="group";
	/**
	 * Static and shared by the whole process. While any handler is registered,
	 * processCustomMessage passes the raw message to the handlers and skips its own parsing,
	 * storage and notifications.
	 */
	public static ArrayList<JGEventHandler> JGList=new ArrayList<JGEventHandler>();

	
	/**
	 * Listener type for JGList; this class calls only onMessageJG.
	 */
	public interface JGEventHandler{
		void onNotifyJG(String message, String cus);
		void onNetChangeJG(boolean connected);
		void onMessageJG(String message);
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle walks every extra in the bundle to build this log line.
		Log.d(TAG, "[JGMessageReceiver line30--] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		// Putting the constant first in equals keeps a null action from throwing; unknown actions
		// reach the last branch and are only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			registration_id(bundle);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			showMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			showNotice(bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			clickNotice(context, bundle);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			richPushCallback(bundle);
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			connectionChange(intent);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	//当前设备在JPUSH的的用户ID--
	private void registration_id(Bundle bundle){
		// The registration id is only logged, not stored.
		String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
	}
	
	private void showMessage(Context context,Bundle bundle){
		Log.d(TAG, "JGMessageReceiver line77----- 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		LogHelper.w("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		processCustomMessage(context, bundle);		
	}
	
	//显示通知栏消息--
	private void showNotice(Bundle bundle){
		Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
		// getInt returns 0 when the notification id extra is missing.
		int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		
		
	}
	
	//点击通知--
	private void clickNotice(Context context,Bundle bundle){
		Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
	}
	
	
	private void richPushCallback(Bundle bundle){
		Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
	}
	
	/**
	 * 连接状态变化
	 * 
	 * @param intent
	 */
	private void connectionChange(Intent intent){
		// Defaults to false when the extra is absent.
		boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
	}
	
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification id and the connection state are stored as int and boolean, so they are
		// read with their own getters. Every other key is read as a string, which gives null for
		// extras of another type.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 处理自定义消息-
	private void processCustomMessage(Context context, Bundle bundle) {
		
		String title=bundle.getString(JPushInterface.EXTRA_TITLE);//获取标题--
		// EXTRA_EXTRA, not EXTRA_MESSAGE, holds the JSON parsed below; if it is null or malformed,
		// parsing fails and the catch at the end logs it.
		String message=bundle.getString(JPushInterface.EXTRA_EXTRA);//获取自定义消息内容--
		try {
			//若界面运行，就通知界面处理-
			if(JGList.size()>0){
				for(int i=0;i<JGList.size();++i)
					JGList.get(i).onMessageJG(message);
			}
			else{
				JSONObject message_json=new JSONObject(message);
				// getValue turns a missing or null field into an empty string, so the equals calls
				// below never run on null.
				String message_type=getValue(message_json, "type");//消息类型--
				LogHelper.w(message_type);
				
				
				
				if(message_type.equals(INOUT_TYPE) ){
					Log.d(TAG, message_type);
					// A missing or null RE_RecordTime becomes 0 and is passed on as that value.
					long message_RE_RecordTime=getLongValue(message_json, "RE_RecordTime");//读取卡时间戳--
					String message_RE_RFID_Status=getValue(message_json, "RE_RFID_Status");//进出状态--
					
					Log.d(TAG, message_type+","+message_RE_RecordTime+","+message_RE_RFID_Status);
					MessageManager.getInstance().hasMsg2(message_RE_RecordTime,message_RE_RFID_Status,title,"Jpush");
					
				}else if(message_type.equals(NOTICE_TYPE)){
					long pushtime=getLongValue(message_json, "pushtime");
					String msgid=getValue(message_json, "id");
					String window=getValue(message_json, "window");
					MessageManager.getInstance().msg_forNotice(pushtime,title,"123",msgid,window,"Jpush");
				}else if(message_type.equals(LEAVE_TYPE)){
					long pushtime=getLongValue(message_json, "pushtime");
					
					MessageManager.getInstance().msg_forLeave(pushtime,title,"Jpush");
				}else if(PRIVATE_TYPE.equals(message_type)){
					// The talk sound is played only when enabled in preferences, and it plays
					// before the detail is fetched or the message is saved.
					if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
						// The sound is loaded into the pool when the pool is built; play then uses
						// sample id 1.
						if (mTalkPool == null) {
							mTalkPool = new SoundPool(5, AudioManager.STREAM_SYSTEM,
									10);
							mTalkPool.load(context, R.raw.weibo_m, 1);
						}
						mTalkPool.play(1, 1, 1, 0, 0, 1);// 播放声音
					}
					// getID returns an empty string rather than null when id is missing or the
					// JSON can't be parsed, so the null check below admits that case too.
					String id = getID(message);
					LogHelper.w(message);
					if (id != null) {
						if (MyApplication.getInstance().getSpUtil()
								.getHaveTalkNotify()) {
							getTalkMessage(context, id);// 获取具体信息
						}
					}

					MessageItem item = new MessageItem(1, "",
							System.currentTimeMillis(), XGPushUtils
									.getCustomtitle(message), "", true, 1);
					// Private messages are stored under the sender uid taken from the payload;
					// group messages below are stored under their tag instead.
					String uid = XGPushUtils.getCustomFromUid(message);

					MyApplication.getInstance().getMessageDB()
							.saveMsg(uid, item);
					// ContactsActivity.adapter is a static field, and it is refreshed only when it
					// has been set.
					if (ContactsActivity.adapter != null) {
						ContactsActivity.adapter.notifyDataSetChanged();
					}
				}
				else if(GROUP_TYPE.equals(message_type)){
					// Unlike the private branch, this branch plays no sound; any sound comes only
					// from the notification built in talkGroupNotify.
					String id = getID(message);
					LogHelper.w(message);
					if (id != null) {
						if (MyApplication.getInstance().getSpUtil()
								.getHaveTalkNotify()) {
							getTalkGroupMessage(context, id,
									XGPushUtils.getCustomTagMessage(message));// 获取具体信息
						}
					}
					MessageItem item = new MessageItem(1, "",
							System.currentTimeMillis(), XGPushUtils
									.getCustomtitle(message), "", true, 1);
					MyApplication.getInstance()
							.getMessageDB()
							.saveMsg(
									XGPushUtils
											.getCustomTagMessage(message),
									item);
					
				}
			}
		}catch(Exception e){
			// Any failure here, including a JSON parse error, is logged and the message is
			// dropped.
			e.printStackTrace();
			LogHelper.e("showMessage error");
		}
	}

	/**
	 * isNull is true both for a missing key and for JSON null, so both give an empty string.
	 * getString also turns numbers into text, for example {"type":5} gives "5".
	 */
	private static String getValue(JSONObject json,String key){
		String result="";
		try{
			result = json.isNull(key) ? "" : json.getString(key);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return result;
	}

	private static long getLongValue(JSONObject json,String key){
		long result=0;
		try{
			// getLong also accepts numeric strings, for example "42" becomes 42; a non-numeric
			// value throws, is logged, and 0 is returned.
			result = json.isNull(key) ? 0 : json.getLong(key);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return result;
	}
	
	private String getID(String json) {
		String id = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			id = jsonObject.isNull("id") ? "" : jsonObject.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * 个人信息处理
	 * @param context
	 * @param id
	 */
	private void getTalkMessage(final Context context,final String id){
		// The detail request runs off the main thread in doInBackground. onPostExecute runs on the
		// main thread and posts a notification only when the detail's uid differs from the
		// logged-in user's uid, so the user's own messages raise no alert.
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				// The push id is appended to the p2p_detail query on the configured base URL.
				Map<String, String> dataMap = Common.getDetail(ConfigUtils.baseurl
						+ "index.php?d=android&c=talk&m=p2p_detail&id=" + id);
				LogHelper.e(dataMap.toString());
				return dataMap;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
				if (result.containsKey("uid")
						&& !result.get("uid").equals(
								MyApplication.getInstance().getSpUtil()
										.getUid())) {
					talkNotify(context, result);
				}
			}
		}.execute();		
	}
	
	
	/**
	 * 群发消息处理
	 * 
	 * @param context
	 * @param id
	 * @param tag
	 */
	private void getTalkGroupMessage(final Context context, final String id,final String tag) {
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				// Same pattern as getTalkMessage, but it queries group_detail and passes the group
				// tag on to the notification.
				Map<String, String> dataMap = Common.getDetail(ConfigUtils.baseurl
						+ "index.php?d=android&c=talk&m=group_detail&id=" + id);
				LogHelper.e(dataMap.toString());
				return dataMap;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
				LogHelper.e(result.get("uid") + "|"
						+ MyApplication.getInstance().getSpUtil().getUid());
				if (result != null && result.containsKey("uid")
						&& !result.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid())) {
					talkGroupNotify(context, result, tag);
				}
			}
		}.execute();
	}
	
	
	private void talkNotify(Context context, Map<String, String> data) {
		// The manager is looked up once and then reused for later notifications from this receiver
		// object.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		mTalkNotification = new Notification(R.drawable.logo,
				data.get("truename"), System.currentTimeMillis());

		// Tapping the notification opens TalkActivity with the sender's name, and with the
		// sender's from_uid passed as to_uid.
		Intent intent = new Intent(context, TalkActivity.class);
		intent.putExtra("name", data.get("truename"));
		intent.putExtra("to_uid", data.get("from_uid"));
		// Request code 0 with FLAG_UPDATE_CURRENT updates the extras of the existing
		// PendingIntent, so a tap opens the conversation from the latest notification.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 自定义声音
		if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
			mTalkNotification.sound = Uri.parse("android.resource://"
					+ context.getPackageName() + "/2131099650");
		}

		mTalkNotification.setLatestEventInfo(context, data.get("truename"),
				data.get("title"), pi);
		mTalkNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后，自动删除通知栏中的消息
		// The fixed id 1 means each private-message notification replaces the previous one; group
		// notifications use id 2.
		notificationManager.notify(1, mTalkNotification);

	}

	private void talkGroupNotify(final Context context, Map<String, String> data, String tag) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		mTalkNotification = new Notification(R.drawable.logo,
				data.get("classname"), System.currentTimeMillis());

		// Tapping the notification opens TalkGroupActivity with the class name and the group tag.
		Intent intent = new Intent(context, TalkGroupActivity.class);
		intent.putExtra("name", data.get("classname"));
		intent.putExtra("to_tag", tag);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 自定义声音
		if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
			mTalkNotification.sound = Uri.parse("android.resource://"
					+ context.getPackageName() + "/2131099650");
		}
		// The body is the sender's name and the message title joined by a colon, passed through
		// switchExpression before display.
		SpannableString title=switchExpression(context, data.get("truename")+":"+data.get("title").toString());
		mTalkNotification.setLatestEventInfo(context, data.get("classname")
				+ "有消息", title, pi);
		mTalkNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后，自动删除通知栏中的消息
		// The fixed id 2 keeps a single group notification, separate from the private one with id
		// 1.
		notificationManager.notify(2, mTalkNotification);
	}
	
	private SpannableString switchExpression(Context context,String str){
		SpannableString spannableString=null;
		// Matches the codes f000 to f099 and f100 to f107, so "f023" and "f105" match but "f108"
		// does not; ExpressionUtil.getExpressionString applies this pattern to str.
		String regex="f0[0-9]{2}|f10[0-7]";
		spannableString=ExpressionUtil.getExpressionString(context, str, regex);
		return spannableString;
	}

}
