/*
 * Robolectric tests for the attendance screens, driven against the test server's "inout" table:
 * the list's order, pull-to-refresh, paging on scroll, a failed load, the in/out layout of the
 * dynamic screen, the alarm-driven monitor and a pushed record. Each test signs in first, then
 * starts a screen or sends an intent and polls until the expected rows, toasts or notifications
 * appear. AlarmBO and MessageManager are static singletons, so they are reset before each test.
 * The default time zone is changed by morning() and restored after each test, because hhmm() and
 * record() format in that zone.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.activity.AttendanceActivity;
import com.landerex.parents.activity.FlashActivity;
import com.landerex.parents.activity.attention.DynamicActivity;
import com.landerex.parents.alarm.AlarmBO;
import com.landerex.parents.broadcast.AlarmReceiver;
import com.landerex.parents.broadcast.JGMessageReceiver;
import com.landerex.parents.message.MessageManager;
import com.landerex.parents.service.MonitorService;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

public class AttendanceTest extends ServerTestBase {
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void freshSingletons() {
		// one process, one Application: the singletons keep the context of an earlier test's one
		ReflectionHelpers.setStaticField(MessageManager.class, "messageManager", null);
		ReflectionHelpers.setStaticField(AlarmBO.class, "alarmBO", null);
	}

	@After
	public void restoreZone() {
		// Restoring the process-wide default keeps morning()'s shift out of later tests, whose
		// expected times are formatted by hhmm().
		TimeZone.setDefault(zone);
	}

	/** Waits, letting the main looper's clock run on (the screens post delayed work). */
	private void settle(BooleanSupplier condition) {
		// Each poll advances the main looper's clock by 50 ms and runs the work that falls due,
		// then checks the condition. Delayed posts therefore fire without any real waiting.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	private static String hhmm(long seconds) {
		// Takes epoch seconds and formats them in the current default zone. For example,
		// 1716335100 becomes 1716335100000 ms before formatting.
		return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
	}

	/**
	 * Adds an attendance row for student "1". Type "1" gets status "100" and any other type gets
	 * "200". The occurdate is formatted in the default zone at call time.
	 */
	private Map<String, Object> record(long time, String type) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("studentid", "1");
		r.put("occurdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000)));
		r.put("RE_RecordTime", String.valueOf(time));
		r.put("type", type);
		r.put("RE_RFID_Status", "1".equals(type) ? "100" : "200");
		return server.addRow("inout", r);
	}

	/** A finger pulling the list down from its top. */
	private static void pullDown(View view) {
		// Sends 41 events as y goes from 0 to 400 in steps of 10: DOWN at y 0, UP at y 400 and
		// MOVE in between. The finger starts at (50, 10) and ends 400 px lower. Each event's time
		// equals y in milliseconds.
		for (int y = 0; y <= 400; y += 10) {
			int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 50, 10 + y, 0));
		}
	}

	private String rowText(BaseAdapter adapter, ListView list, int position) {
		// Passing no convertView inflates a fresh row from the adapter's data. This works for
		// positions that are not on screen, such as 14.
		View row = adapter.getView(position, null, list);
		return ((TextView) row.findViewById(R.id.attendanceactivity_item_title)).getText().toString();
	}

	@Test
	public void attendanceListsNewestFirstRefreshesAndPages() {
		signIn("zhangsan", "123456");
		AttendanceActivity screen = start(AttendanceActivity.class, new Intent());
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		BaseAdapter[] adapter = new BaseAdapter[1];
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the inner
		// adapter is unwrapped. The one-element array lets the lambda store it, because a lambda
		// may only capture effectively final locals.
		settle(() -> (adapter[0] = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() == 5);
		// The seeded data gives five rows, newest first. The in record comes first, then the older
		// out record.
		assertEquals("到校 : " + hhmm(1716335100), rowText(adapter[0], list, 0));
		assertEquals("离校 : " + hhmm(1716280800), rowText(adapter[0], list, 1));

		long now = System.currentTimeMillis() / 1000;
		// Ten out records, timed now-600 through now-591, all newer than the seeded ones. The
		// newest of them is now-591.
		for (int i = 0; i < 10; i++) {
			record(now - 600 + i, "2");
		}
		pullDown(pull);
		// After the refresh, the first page holds exactly the ten new rows, so a page here is ten
		// rows.
		settle(() -> (adapter[0] = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() == 10);
		assertEquals("离校 : " + hhmm(now - 591), rowText(adapter[0], list, 0));

		// The scroll callbacks are called directly on the widget instead of scrolling the list.
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) pull;
		// without a network nothing loads, and the next try still asks for page 2
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The arguments say item 0 is first, 13 items are visible and 13 exist in total, so the
		// last item is on screen. The idle state that follows triggers the load-more check.
		scroll.onScroll(list, 0, 13, 13);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(cm).setActiveNetworkInfo(net);
		scroll.onScroll(list, 0, 13, 13);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 10 + the 5 remaining seeded rows = 15. Only one page is added, even though the first
		// attempt ran without a network.
		settle(() -> adapter[0].getCount() == 15);
		// Row 14 is the oldest seeded record, the last one left after the second page.
		assertEquals("到校 : " + hhmm(1716162480), rowText(adapter[0], list, 14));
		assertEquals("加载了5条信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void attendanceReportsAFailedLoad() {
		signIn("zhangsan", "123456");
		// The server is stopped before the screen starts, so its first load fails.
		server.stop();
		start(AttendanceActivity.class, new Intent());
		settle(() -> "数据加载有误，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void dynamicShowsInOnTheLeftAndOutOnTheRight() {
		signIn("zhangsan", "123456");
		DynamicActivity screen = start(DynamicActivity.class, new Intent());
		RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.dynamic_recycler);
		settle(() -> recycler.getChildCount() == 5);
		// The first child is the in record and the second the out record. The asserts show that in
		// records use the left layout and out records the right.
		View in = recycler.getChildAt(0), out = recycler.getChildAt(1);
		assertEquals("到校 : " + hhmm(1716335100), ((TextView) in.findViewById(R.id.item_dynamic_left_content)).getText().toString());
		assertEquals("2024-05-22", ((TextView) in.findViewById(R.id.item_dynamic_left_time)).getText().toString());
		assertEquals("离校 : " + hhmm(1716280800), ((TextView) out.findViewById(R.id.item_dynamic_right_content)).getText().toString());
	}

	/** The phone's clock at 8 in the morning, when AlarmReceiver lets the monitor run. */
	private void morning() {
		// getTimezoneOffset is UTC minus local in minutes, so this sum is the current UTC hour,
		// possibly outside 0..23.
		int hour = new Date().getHours() + new Date().getTimezoneOffset() / 60;
		// This is the zone offset that makes local time 8. UTC 3 gives 5; UTC 20 gives ((-12 % 24)
		// + 24) % 24 = 12; UTC 17 gives 15.
		int offset = ((8 - hour) % 24 + 24) % 24;
		// GMT offsets reach only +14, so 15..23 become negative. For example, 15 becomes GMT-9,
		// and 17 - 9 = 8.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 14 ? "-" + (24 - offset) : "+" + offset)));
	}

	private static boolean fire(ShadowAlarmManager alarms, String action) throws Exception {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// The alarm is matched by the action of the intent saved in its PendingIntent. Only
			// the first match is sent, and false means none is scheduled.
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				a.operation.send();
				return true;
			}
		}
		return false;
	}

	private static int count(ShadowAlarmManager alarms, String action) {
		int n = 0;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			n += action.equals(shadowOf(a.operation).getSavedIntent().getAction()) ? 1 : 0;
		}
		return n;
	}

	private NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void monitorAlarmNotifiesANewInRecordOnce() throws Exception {
		signIn("zhangsan", "123456");
		// Starting this screen is what schedules the alarms counted below.
		start(FlashActivity.class, new Intent());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// both windows, morning and afternoon, are scheduled
		assertEquals(2, count(alarms, AlarmReceiver.START_ACTION));
		assertEquals(2, count(alarms, AlarmReceiver.STOP_ACTION));
		// The START alarm schedules two MONITOR alarms. The always-true wait just gives the
		// receiver's work one pass through waitFor before the count.
		assertTrue(fire(alarms, AlarmReceiver.START_ACTION));
		waitFor(() -> true);
		assertEquals(2, count(alarms, AlarmReceiver.MONITOR_ACTION));
		long now = System.currentTimeMillis() / 1000;
		// An in record one minute ahead of now, so it is newer than anything already stored.
		record(now + 60, "1");
		morning();
		assertTrue(fire(alarms, AlarmReceiver.MONITOR_ACTION));
		waitFor(() -> true);
		// Robolectric only records started services, so the intent is taken and MonitorService's
		// handleIntent is run by hand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MonitorService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(MonitorService.class, service).create().handleIntent();

		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		// The title carries the record's month, day, hour and minute, formatted in the morning
		// zone that is now the default.
		assertEquals("您的孩子已于" + new SimpleDateFormat("MM月dd日 HH:mm").format(new Date((now + 60) * 1000)) + "进入学校",
				shadowOf(n).getContentTitle().toString());
		assertEquals(DynamicActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The record's time is kept as the last in-time seen. That stored time is what makes the
		// second run below post nothing.
		assertEquals(now + 60, prefs().getReTimeInAgo());

		notifications().cancelAll();
		// A second run over the same record, after clearing the first notification, must stay
		// silent.
		Robolectric.buildIntentService(MonitorService.class, service).create().handleIntent();
		assertEquals(0, shadowOf(notifications()).size());

		assertTrue(fire(alarms, AlarmReceiver.STOP_ACTION));
		waitFor(() -> true);
		// After the STOP alarm, no MONITOR alarm is left to fire.
		assertFalse(fire(alarms, AlarmReceiver.MONITOR_ACTION));
	}

	@Test
	public void pushedRecordIsNotifiedAndReportedBack() {
		signIn("zhangsan", "123456");
		long now = System.currentTimeMillis() / 1000;
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_TITLE, "张小明离校");
		// The push extra is JSON naming the inout type, the record time and status "200".
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"inout\",\"RE_RecordTime\":" + now + ",\"RE_RFID_Status\":\"200\"}");
		// The receiver is invoked directly rather than through a broadcast.
		new JGMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		// Receiving the push makes the app report the record back in a "back_time" row carrying
		// uid "1" and the same record time.
		waitFor(() -> !server.rows("back_time").isEmpty());
		assertEquals("1", server.rows("back_time").get(0).get("uid"));
		assertEquals(String.valueOf(now), server.rows("back_time").get(0).get("RE_RecordTime"));
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("张小明离校", shadowOf(n).getContentTitle().toString());
	}
}
