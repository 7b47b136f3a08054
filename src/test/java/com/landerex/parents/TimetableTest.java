/*
 * Robolectric tests check the timetable screen, the call screen and the course demo screen against
 * the seeded test server: titles, grid cells, reminders, toasts and the dial and SMS intents. The
 * expected week label and Monday date are computed from today's date with java.time, so the
 * assertions follow the clock. settle idles the main looper in 50 ms steps while it waits, so
 * posted and delayed UI work runs between checks.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.CallActivity;
import com.landerex.parents.activity.CourseDemoActivity;
import com.landerex.parents.activity.CourseTableActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;

public class TimetableTest extends ServerTestBase {

	private void settle(BooleanSupplier condition) {
		// Each poll first advances the looper 50 ms, then tests the condition.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** This week as timetable/weekdays names it, from the seeded term starts (02-24, 09-01). */
	private static String week() {
		// Candidates run last year's two term starts, then this year's, in increasing order; each
		// start that is not after this Monday replaces the last one, so the latest such start
		// wins. Last year's February start always qualifies, so start is never null.
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY), start = null;
		for (int y = monday.getYear() - 1; y <= monday.getYear(); y++) {
			for (LocalDate d : new LocalDate[] { LocalDate.of(y, 2, 24), LocalDate.of(y, 9, 1) }) {
				start = d.isAfter(monday) ? start : d;
			}
		}
		// Whole weeks since the start plus one: a Monday one week after the start gives "第2周".
		return "第" + (ChronoUnit.WEEKS.between(start, monday) + 1) + "周";
	}

	private static String monday() {
		LocalDate m = LocalDate.now().with(DayOfWeek.MONDAY);
		// Zero-padded month and day, for example month 3, day 5 gives "03-05".
		return String.format("%02d-%02d", m.getMonthValue(), m.getDayOfMonth());
	}

	@Test
	public void timetableShowsTheWeekAndATapOpensTheTeacher() {
		signIn("zhangsan", "123456");
		CourseTableActivity screen = start(CourseTableActivity.class, new Intent());
		GridView grid = (GridView) screen.findViewById(R.id.coursetable_gridview);
		ListView reminders = (ListView) screen.findViewById(R.id.coursetable_remind_listview);
		// The title gets its week only after loading, so the wait also covers that.
		settle(() -> grid.getAdapter() != null && reminders.getAdapter() != null && text(screen, R.id.toolbar_title).contains("周"));
		assertEquals("智能课表-" + week(), text(screen, R.id.toolbar_title));
		assertEquals("周一\n" + monday(), text(screen, R.id.coursetable_zhouyi));
		assertEquals(40, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.top8).getVisibility());
		assertEquals("语文", text(grid.getAdapter().getView(0, null, grid), R.id.coursetable_item_title));
		assertEquals("", text(grid.getAdapter().getView(9, null, grid), R.id.coursetable_item_title));
		// a cell that showed a lesson with tips, reused for the empty slot, looks like a fresh empty cell
		View reused = grid.getAdapter().getView(9, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(R.drawable.item_course, shadowOf(reused.findViewById(R.id.coursetable_item_title).getBackground()).getCreatedFromResId());
		View tip = reminders.getAdapter().getView(1, null, reminders);
		assertEquals("数学", text(tip, R.id.item_course_remind_title));
		assertEquals("带尺子", text(tip, R.id.item_course_remind_tips));

		// Tapping an empty cell starts nothing; tapping cell 0 opens the call screen with that
		// lesson's teacher and number.
		grid.performItemClick(null, 9, 9);
		assertNull(nextStarted());
		grid.performItemClick(null, 0, 0);
		Intent call = nextStarted();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("王芳", call.getStringExtra("person"));
		assertEquals("13900000003", call.getStringExtra("tel"));
	}

	@Test
	public void emptyTimetableIsToldAsSuch() {
		// With no timetable rows, both the grid load and the reminder load come back empty and
		// each shows its own toast.
		server.rows("timetable").clear();
		signIn("zhangsan", "123456");
		start(CourseTableActivity.class, new Intent());
		settle(() -> ShadowToast.showedToast("无课表") && ShadowToast.showedToast("暂无课程提醒"));
	}

	private CallActivity call(String tel) {
		// Builds the extras the call screen reads; only the number differs between tests.
		Intent i = new Intent().putExtra("person", "王芳").putExtra("courseName", "语文").putExtra("tips", "带好字典").putExtra("tel", tel);
		return start(CallActivity.class, i);
	}

	@Test
	public void callScreenTextsAndDialsTheTeacher() {
		CallActivity screen = call("13900000003");
		assertEquals("王芳", text(screen, R.id.call_activity_person));
		assertEquals("课程提示 : 带好字典", text(screen, R.id.call_activity_tips));
		screen.findViewById(R.id.call_activity_message_lay).performClick();
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000003", sms.getDataString());
		screen.findViewById(R.id.call_activity_phone_lay).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());
	}

	@Test
	public void callScreenRefusesMissingOrShortNumbers() {
		// An empty number refuses dialing with a toast.
		Activity screen = call("");
		screen.findViewById(R.id.call_activity_phone_lay).performClick();
		assertEquals("暂无号码！", ShadowToast.getTextOfLatestToast());
		// A seven-digit number only draws a warning on SMS, and dialing still opens the dialer.
		screen = call("1234567");
		screen.findViewById(R.id.call_activity_message_lay).performClick();
		assertEquals("该老师的号码1234567可能不对", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.call_activity_phone_lay).performClick();
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
	}

	@Test
	public void courseDemoShowsTheWeekAndReminders() {
		signIn("zhangsan", "123456");
		CourseDemoActivity screen = start(CourseDemoActivity.class, new Intent());
		RecyclerView grid = (RecyclerView) screen.findViewById(R.id.course_recycler);
		RecyclerView remember = (RecyclerView) screen.findViewById(R.id.course_remember_recycler);
		// Waits for the content layout to show, both reminders to be laid out and the grid to have
		// more than its head row.
		settle(() -> screen.findViewById(R.id.course_content_lay).getVisibility() == View.VISIBLE && remember.getChildCount() == 2
				&& grid.getChildCount() > 1);
		assertEquals(week(), text(screen, R.id.course_week));
		assertEquals("周一 第1节 语文：带好字典", text(remember.getChildAt(0), R.id.item_course_remember_text));
		assertEquals("周一\n" + monday(), text(grid.getChildAt(0), R.id.item_course_head_monday));
		View first = grid.getChildAt(1);
		assertEquals("语文", text(first, R.id.item_course_monday));
		first.findViewById(R.id.item_course_monday).performClick();
		Intent call = nextStarted();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("带好字典", call.getStringExtra("tips"));
		assertEquals(9, grid.getAdapter().getItemCount());
	}

	@Test
	public void courseDemoWithoutNetworkSaysSo() {
		// The network is removed before the screen starts; the toast is read right after start, so
		// it is raised during start with no waiting.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(CourseDemoActivity.class, new Intent());
		assertEquals("网络不给力，请稍候尝试！", ShadowToast.getTextOfLatestToast());
	}
}
