/*
 * Robolectric tests of leave requests: the list in AskLeaveInfoActivity, the form in
 * AskLeaveActivity with its pickers and confirm dialog, the detail in AskLeaveInfoItemActivity,
 * and the leave push handled by XGMessageReceiver. fill drives the form as a user would, idling
 * the main looper between taps, and presses submit at the end of every call. The tests then read
 * toasts, the confirm dialog's text, the saved server row and the form's result code. Row checks
 * reuse HomeworkTest's static helpers.
 */
package com.landerex.parents;

import static com.landerex.parents.HomeworkTest.assertRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.activity.AskLeaveActivity;
import com.landerex.parents.activity.AskLeaveInfoActivity;
import com.landerex.parents.activity.AskLeaveInfoItemActivity;
import com.landerex.parents.activity.AttentionActivity;
import com.landerex.parents.broadcast.XGMessageReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class LeaveTest extends ServerTestBase {

	/**
	 * Searches the view tree depth-first for a Button whose text equals text and clicks the first
	 * one found; it returns false if none matches, and the callers here ignore the result.
	 */
	private static boolean clickText(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reaches the leave list through the home tile and starts it from the intent that tile
	 * produced.
	 */
	private AskLeaveInfoActivity openList() {
		signIn("zhangsan", "123456");
		AttentionActivity home = start(AttentionActivity.class, new Intent());
		home.findViewById(R.id.attention_dzqj_tt).performClick();
		return start(AskLeaveInfoActivity.class, waitForStarted());
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** A tap, then the pause before the next (ButterKnife's buttons take one tap per frame). */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills the form; a null leaves that field as it is. */
	private static void fill(AskLeaveActivity ask, Integer reason, Integer lesson, Calendar day, String message) {
		if (reason != null) {
			tap(ask, R.id.askleave_reason);
			// clickOnItem takes a position in the dialog's list, so reason and lesson are item
			// indexes rather than values.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(reason);
		}
		if (lesson != null) {
			tap(ask, R.id.askleave_lesson);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(lesson);
		}
		if (day != null) {
			tap(ask, R.id.askleave_time);
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// updateDate takes the 0-based Calendar month, so the day passes through unchanged.
			picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (message != null) {
			((EditText) ask.findViewById(R.id.askleaveactivity_edit)).setText(message);
		}
		// Submit is pressed on every call, even when all arguments are null, so each call ends
		// with either a validation toast or the confirm dialog.
		ask.findViewById(R.id.askleaveactivity_submit).performClick();
	}

	@Test
	public void leaveListShowsTheRequestsAndTheTeachersReply() {
		ListView lv = list(openList());
		waitFor(() -> lv.getAdapter().getCount() > 3);
		// Parts are matched by containment, so labels such as the time and status prefixes belong
		// to the expected text, as does the tab between day and lessons.
		assertRow(lv, 1, "时间 ：2024-05-09 20:10", "张小明", "病假", "2024-05-10\t第1-2节", "孩子发烧，去医院看病。", "好的，祝早日康复。",
				"状态：班主任已阅");
	}

	@Test
	public void askForLeaveTomorrowAndSeeItListed() {
		// Ten more requests for the same student fill a page, so the scroll below can load a
		// second page, which is expected to add exactly one entry.
		for (int i = 0; i < 10; i++) {
			server.addRow("leave", new java.util.LinkedHashMap<>(Map.of("uid", "1", "studentid", "1", "schoolid", "1", "classname", "1",
					"typename", "事假", "title", "第1节", "content", "事" + i, "pubdate", "2024-06-01", "reply", "", "isread", "0")));
		}
		AskLeaveInfoActivity list = openList();
		ListView lv = list(list);
		waitFor(() -> lv.getAdapter().getCount() > 3);
		android.widget.ListAdapter shown = lv.getAdapter();
		int count = shown.getCount();
		PullToRefreshListView ptr = (PullToRefreshListView) lv.getParent().getParent();
		// Putting the last entry on screen and going idle loads page 2.
		ptr.onScroll(lv, 0, count, count);
		ptr.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getAdapter().getCount() == count + 1);
		// the second page is appended in place: the list is not set anew, so it stays where it was
		assertTrue(shown == lv.getAdapter());
		list.findViewById(R.id.toolbar_menu).performClick();
		// The menu starts the form for a result; its intent is taken from the for-result queue and
		// kept for receiveResult later.
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		AskLeaveActivity ask = start(AskLeaveActivity.class, open);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The expected date uses a 1-based month and no zero padding, so a single-digit month or
		// day stays one digit.
		String day = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH);
		// Reason item 0 and lesson item 1 are expected to read back as the type and duration the
		// confirm dialog lists.
		fill(ask, 0, 1, tomorrow, "带孩子去复查");
		Dialog confirm = ShadowDialog.getLatestDialog();
		// texts() ends each TextView with '|', so the whole message, line breaks included, must
		// sit in one TextView for contains to match.
		assertTrue(HomeworkTest.texts(confirm.getWindow().getDecorView()).contains("您选择请假的类型为:生病\n时长为：2节课\n请假时间为：" + day));
		clickText(confirm.getWindow().getDecorView(), "提交");
		// The form finishes only after the save succeeds, so isFinishing marks the end of the
		// request.
		waitFor(ask::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
		List<Map<String, Object>> rows = server.rows("leave");
		// The new request is the last row of the leave table; pick keeps only the columns the form
		// sends, dropping others such as reply and isread.
		Map<String, Object> saved = rows.get(rows.size() - 1);
		assertEquals(Map.of("uid", "1", "studentid", "1", "classname", "1", "schoolid", "1", "typename", "生病", "title", "2节课",
				"pubdate", day, "content", "带孩子去复查"), pick(saved));

		// receiveResult hands RESULT_OK back to the list as if the form had returned, and the list
		// is expected to show the new request at position 1.
		shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
		waitFor(() -> HomeworkTest.row(lv, 1).contains("带孩子去复查"));
		assertRow(lv, 1, "生病", day + "\t2节课", "带孩子去复查", "状态：班主任未查看");
	}

	private static Map<String, Object> pick(Map<String, Object> row) {
		// Copies the row before retainAll, so the server's stored map stays unchanged.
		Map<String, Object> out = new java.util.HashMap<>(row);
		out.keySet().retainAll(List.of("uid", "studentid", "classname", "schoolid", "typename", "title", "pubdate", "content"));
		return out;
	}

	@Test
	public void missingFieldsAndAFailedSaveAreRefused() {
		signIn("zhangsan", "123456");
		AskLeaveActivity ask = start(AskLeaveActivity.class, new Intent());
		fill(ask, null, null, null, null);
		// Fields persist between calls, so each call adds one more; the toast names the first
		// missing one in the order reason, lesson, message, time.
		assertEquals("请选请假原因", ShadowToast.getTextOfLatestToast());
		fill(ask, 1, null, null, null);
		assertEquals("请选请假课节", ShadowToast.getTextOfLatestToast());
		fill(ask, null, 0, null, "  ");
		// A message of only spaces counts as missing.
		assertEquals("请选请假留言", ShadowToast.getTextOfLatestToast());
		fill(ask, null, null, null, "家里有事");
		assertEquals("请选请假时间", ShadowToast.getTextOfLatestToast());
		// The row count before the failed save, which must stay the same.
		int before = server.rows("leave").size();

		server.stop();
		fill(ask, null, null, Calendar.getInstance(), null);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
		// With the server stopped, submitting from the confirm dialog fails; the form stays open
		// with the network toast and no row is saved.
		waitFor(() -> "网络不给力，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ask.isFinishing());
		assertEquals(before, server.rows("leave").size());

		// without a network: the same answer at once, and no progress dialog left open
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		int toasts = ShadowToast.shownToastCount();
		// All nulls keep every field already set, so only the network state differs from the
		// previous submit.
		fill(ask, null, null, null, null);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
		// The toast is counted right after the click, with no waitFor, and exactly one new toast
		// is allowed.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("网络不给力，请稍候尝试！", ShadowToast.getTextOfLatestToast());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertTrue(!(d instanceof android.app.ProgressDialog) || !d.isShowing());
		}
	}

	@Test
	public void leaveDetailShowsTheGivenText() {
		AskLeaveInfoItemActivity item = start(AskLeaveInfoItemActivity.class, new Intent().putExtra("data", "病假：第1-2节"));
		// The data extra is shown as given.
		assertEquals("病假：第1-2节", ((TextView) item.findViewById(R.id.askleaveinfoitem_activity_content)).getText().toString());
		// Without a data extra the activity finishes at once and shows the no-data toast.
		assertTrue(start(AskLeaveInfoItemActivity.class, new Intent()).isFinishing());
		assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
	}

	private static void leavePush(long time) {
		// Hands the receiver a push-message intent directly; the custom content is JSON with type
		// leave, id 1 and the given pushtime.
		new XGMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "班主任回复了您的请假").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "好的")
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"leave\",\"id\":\"1\",\"pushtime\":\"" + time + "\"}"));
	}

	@Test
	public void leavePushNotifiesOncePerNewerTime() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// pushtime is in seconds, so the +60 below is one minute later.
		long time = System.currentTimeMillis() / 1000;
		leavePush(time);
		// The leave push is expected under notification id 22, and its content intent must open
		// the leave list.
		Intent opens = shadowOf(shadowOf(nm).getNotification(22).contentIntent).getSavedIntent();
		assertEquals(AskLeaveInfoActivity.class.getName(), opens.getComponent().getClassName());
		nm.cancelAll();
		leavePush(time);
		// After cancelAll, a second push with the same pushtime posts nothing, so a repeated time
		// is dropped.
		assertNull(shadowOf(nm).getNotification(22));
		leavePush(time + 60);
		// A later pushtime posts the notification again, with the push's title.
		assertEquals("班主任回复了您的请假", shadowOf(shadowOf(nm).getNotification(22)).getContentTitle());
	}
}
