/*
 * Robolectric tests of how the app handles XG and JPush pushes once signed in: token registration
 * and tags, private and group chat messages, attendance, notice and leave messages, and XG
 * notification feedback. Pushes are built as the Intents each SDK would broadcast, sent only to
 * the app's own package, and followed by a main-looper idle so the receivers' posted work runs.
 * Chat pushes are preceded by a matching row in the server's talk tables. Results are checked in
 * the message database, in contact badges, in open chat lists, and in notifications by id: 1 for a
 * private chat, 2 for a group, 22 for MessageManager.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.AskLeaveInfoActivity;
import com.landerex.parents.activity.AttendanceActivity;
import com.landerex.parents.activity.ContactsActivity;
import com.landerex.parents.activity.ContactsGroupActivity;
import com.landerex.parents.activity.InformationItemActivity;
import com.landerex.parents.activity.TalkActivity;
import com.landerex.parents.activity.TalkGroupActivity;
import com.landerex.parents.activity.TipsActivity;
import com.landerex.parents.activity.attention.DynamicActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.broadcast.JGMessageReceiver;
import com.landerex.parents.common.utils.TimeUtil;
import com.landerex.parents.service.XGRegisterService;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every test here runs in a 400 dp wide, 1200 dp tall screen configuration.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class PushTest extends ServerTestBase {
	/**
	 * JUnit builds a new instance for each test, so this is the application of the current test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		signIn("zhangsan", "123456");
	}

	@Test
	public void registrationStoresTheTokenAndSetsTheTags() {
		// The token comes from XGPushConfig; the test waits until the app has saved the same value
		// in its preferences.
		String token = XGPushConfig.getToken(app);
		assertFalse(token.isEmpty());
		waitFor(() -> token.equals(prefs().XGTokenId()));
		List<String> tags = new ArrayList<>();
		// Tag results arrive as feedback broadcasts; reading them in the order sent checks both
		// the three tags and their order.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (i.getIntExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, 0) == XGPushBaseReceiver.TYPE_SET_TAG) {
				tags.add(i.getStringExtra(XGPushBaseReceiver.EXTRA_TAG));
			}
		}
		assertEquals(List.of("parents", "schoolid_1", "1_1"), tags);

		// With the stored token cleared, a register failure with error code 10004 must make the
		// app start XGRegisterService.
		prefs().setXGTokenId("");
		send(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE,
				XGPushBaseReceiver.TYPE_REGISTER).putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 10004));
		Intent retry = shadowOf(app).getNextStartedService();
		assertEquals(XGRegisterService.class.getName(), retry.getComponent().getClassName());
		// Robolectric only records the service start, so the service is run by hand; running it
		// must store the token again.
		Robolectric.buildIntentService(XGRegisterService.class, retry).create().startCommand(0, 1);
		waitFor(() -> token.equals(prefs().XGTokenId()));
	}

	@Test
	public void privatePushesBadgeTheContactAndNotify() {
		ContactsActivity contacts = start(ContactsActivity.class, new Intent());
		ListView list = contacts.findViewById(R.id.growth_xlistview);
		// The contacts adapter is static and set once loading ends, which is why ServerTestBase
		// clears it between tests.
		waitFor(() -> ContactsActivity.adapter != null);
		((android.widget.ExpandableListView) list).expandGroup(1);
		idle();
		// The chat row is put on the server before either push is delivered.
		talkRow("talk_p2p", "from_uid", "3", "to_uid", "1", "title", "明天带水彩笔");
		// The same message arrives through both SDKs, and the new count of 2 shows that each
		// delivery is counted.
		xg("private", "王芳", "id", "3", "from_uid", "3", "title", "明天带水彩笔");
		jg("private", "王芳", "id", "3", "from_uid", "3", "title", "明天带水彩笔");
		assertEquals(2, MyApplication.getInstance().getMessageDB().getNewCount("3"));
		idle();
		assertTrue(ContactsTest.texts(list).contains("2"));

		// Private chat notifications use id 1 and open TalkActivity with the sender's name and
		// uid.
		Notification n = waitForNotification(1);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(TalkActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("王芳", open.getStringExtra("name"));
		assertEquals("3", open.getStringExtra("to_uid"));
	}

	@Test
	public void groupPushesBadgeTheClassGroupAndNotify() {
		talkRow("talk_group", "uid", "3", "classname", "1", "schoolid", "1", "title", "f001下午开会");
		xg("group", "三年级(2)班", "id", "3", "tag", "1_1", "title", "f001下午开会");
		// Waiting for XG's group notification first lets the check below see that JPush's later
		// one took the same id 2.
		waitForNotification(2);
		jg("group", "三年级(2)班", "id", "3", "tag", "1_1", "title", "f001下午开会");
		ContactsGroupActivity group = start(ContactsGroupActivity.class, new Intent());
		// The badge reads 2, one for each delivery.
		assertEquals("2", ((android.widget.TextView) group.findViewById(R.id.contactsgroudactivity_isnew_tt)).getText().toString());

		// JPush's notification replaces XG's and names the group's tag.
		waitFor(() -> "1_1".equals(shadowOf(waitForNotification(2).contentIntent).getSavedIntent().getStringExtra("to_tag")));
		Intent open = shadowOf(waitForNotification(2).contentIntent).getSavedIntent();
		assertEquals(TalkGroupActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void openChatsShowPushedMessages() {
		TalkActivity talk = start(TalkActivity.class, new Intent().putExtra("name", "王芳").putExtra("to_uid", "3"));
		TalkGroupActivity group = start(TalkGroupActivity.class, new Intent().putExtra("name", "三年级(2)班"));
		ListView chat = (ListView) talk.findViewById(android.R.id.list);
		ListView groupChat = (ListView) group.findViewById(android.R.id.list);
		// Both chats are open, each already holding two messages, before the pushes arrive.
		waitFor(() -> chat.getAdapter().getCount() == 2 && groupChat.getAdapter().getCount() == 2);

		talkRow("talk_p2p", "from_uid", "3", "to_uid", "1", "title", "收到请回复");
		jg("private", "王芳", "id", "3", "from_uid", "3", "title", "收到请回复");
		talkRow("talk_group", "uid", "4", "classname", "1", "schoolid", "1", "title", "明天考试");
		jg("group", "三年级(2)班", "id", "3", "tag", "1_1", "title", "明天考试");
		waitFor(() -> ContactsTest.texts(talk.getWindow().getDecorView()).contains("收到请回复")
				&& ContactsTest.texts(group.getWindow().getDecorView()).contains("明天考试"));
		// A message shown in an open chat leaves the sender's new count at 0.
		assertEquals(0, MyApplication.getInstance().getMessageDB().getNewCount("3"));
	}

	@Test
	public void attendanceNoticeAndLeavePushesGoToMessageManager() {
		send(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "通知")); // no payload: dropped
		// The attendance push makes notification 22 open DynamicActivity and sends its record time
		// back to the server's back_time table.
		xg("inout", "张小明到校", "RE_RecordTime", "1716335100", "RE_RFID_Status", "in");
		waitForOpened(DynamicActivity.class);
		waitFor(() -> server.rows("back_time").size() == 1);
		assertEquals("1716335100", server.rows("back_time").get(0).get("RE_RecordTime"));

		// A notice with window 0 only replaces notification 22, which then opens the story given
		// by id.
		jg("notice", "家长会通知", "pushtime", "1716350000", "id", "6", "window", "0");
		assertEquals("6", waitForOpened(InformationItemActivity.class).getStringExtra("news_id"));

		xg("leave", "请假已批准", "pushtime", "1716360000");
		waitForOpened(AskLeaveInfoActivity.class);
	}

	@Test
	public void shownAndClickedNotificationsOpenTheirScreens() {
		// Shown feedback for a notice with window 1 starts TipsActivity carrying the notice id.
		feedback(XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED, "{\"type\":\"notice\",\"id\":\"6\",\"window\":\"1\"}");
		Intent tips = nextStarted();
		assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
		assertEquals("6", tips.getStringExtra("id"));

		feedback(XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED, "{\"type\":\"inout\"}");
		// For inout, the app reads the formatted time that feedback puts in the content and stores
		// it as 1716335100, the same value the text was made from.
		assertEquals(1716335100L, prefs().getReTimeInAgo());

		// A clicked inout notification opens AttendanceActivity, and a clicked notice passes its
		// id on.
		feedback(XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED, "{\"type\":\"inout\"}");
		assertEquals(AttendanceActivity.class.getName(), nextStarted().getComponent().getClassName());
		feedback(XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED, "{\"type\":\"notice\",\"id\":\"7\"}");
		assertEquals("7", nextStarted().getStringExtra("id"));
	}

	private void feedback(int type, String custom) {
		send(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type)
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "通知").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, TimeUtil.getMinTime2(1716335100))
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom));
	}

	private void talkRow(String table, String... kv) {
		// Map.of is immutable, so the defaults of empty audio, audio_time and thumb are copied
		// into a HashMap before the key-value pairs are added.
		Map<String, Object> row = new HashMap<>(Map.of("audio", "", "audio_time", "", "thumb", ""));
		// Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		server.addRow(table, row);
	}

	private static String payload(String type, String... kv) {
		Map<String, String> m = new HashMap<>(Map.of("type", type));
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		// A HashMap gives the JSON no fixed key order; a repeated type key in kv replaces the
		// given type.
		return new org.json.JSONObject(m).toString();
	}

	/** A pass-through message as XG hands it over. */
	private void xg(String type, String title, String... kv) {
		send(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, title).putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, payload(type, kv)));
	}

	/** A custom message as JPush hands it over. */
	private void jg(String type, String title, String... kv) {
		send(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, title)
				.putExtra(JPushInterface.EXTRA_MESSAGE, title).putExtra(JPushInterface.EXTRA_EXTRA, payload(type, kv)));
	}

	private void send(Intent intent) {
		// setPackage limits delivery to components of the app's own package.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		idle();
	}

	private Notification waitForNotification(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(id) != null);
		return shadowOf(nm).getNotification(id);
	}

	/** Waits for MessageManager's notification (id 22) that opens the given screen. */
	private Intent waitForOpened(Class<?> screen) {
		// Notification 22 is re-read on each round because later pushes replace it; the wait
		// passes only once it opens the given screen.
		waitFor(() -> screen.getName().equals(shadowOf(waitForNotification(22).contentIntent).getSavedIntent().getComponent().getClassName()));
		return shadowOf(waitForNotification(22).contentIntent).getSavedIntent();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
