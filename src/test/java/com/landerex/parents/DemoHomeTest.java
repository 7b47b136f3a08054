/*
 * Robolectric tests of the newer home screen, started directly after sign-in and driven by the
 * stub server's version row. With a newer version, an update dialog appears, and dismissing it
 * warns that updating is required. With a maintenance text, a notice appears whose button closes
 * the app. openHome prepares that row, signs in and waits for the dialog that dialogTitle reads.
 * The first test also checks the child's name and class, the screen each tile opens, the avatar
 * launch and the two-press exit.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.AskLeaveInfoActivity;
import com.landerex.parents.activity.AttentionDemoActivity;
import com.landerex.parents.activity.CourseDemoActivity;
import com.landerex.parents.activity.EditStudentHeadActivity;
import com.landerex.parents.activity.HomeWorkActivity;
import com.landerex.parents.activity.LearningActivity;
import com.landerex.parents.activity.attention.DynamicActivity;
import com.landerex.parents.activity.video.VideoCourseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The newer home screen (AttentionDemoActivity), started directly. */
public class DemoHomeTest extends ServerTestBase {

	/**
	 * Sets the version, the maintenance text and the need flag on the first version row before
	 * signing in, so the home screen's dialog reflects them.
	 */
	private AttentionDemoActivity openHome(String version, String maintenance) {
		server.rows("version").get(0).put("version", version);
		server.rows("version").get(0).put("maintenance", maintenance);
		server.rows("version").get(0).put("isneed", "1");
		signIn("zhangsan", "123456");
		// Takes one started intent off the queue before the home screen starts, so the home
		// screen's own launches are checked on their own.
		nextStarted();
		// The dialog that is latest before the start is remembered, so the wait ends only when the
		// home screen shows a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AttentionDemoActivity home = start(AttentionDemoActivity.class, new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return home;
	}

	private String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void homeShowsTheChildTilesOpenScreensAndBackTwiceExits() {
		AttentionDemoActivity home = openHome("2.0", "");
		assertEquals("易家易校有新的版本啦,V2.0", dialogTitle());
		// On a version that needs updating, the negative button only warns with a toast. The
		// screen stays usable for the checks below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("此版本必须更新后才能正常使用新功能，请更新！", ShadowToast.getTextOfLatestToast());
		assertEquals("张小明", ((TextView) home.findViewById(R.id.attention_activity_username)).getText().toString());
		assertEquals("三年级(2)班", ((TextView) home.findViewById(R.id.attention_activity_classname)).getText().toString());

		int[] tiles = { R.id.attention_activity_lay1, R.id.attention_activity_lay2, R.id.attention_activity_lay3,
				R.id.attention_activity_lay4, R.id.attention_activity_lay5, R.id.attention_activity_lay6 };
		Class<?>[] screens = { DynamicActivity.class, CourseDemoActivity.class, HomeWorkActivity.class,
				AskLeaveInfoActivity.class, LearningActivity.class, VideoCourseActivity.class };
		// Tile i must open screens[i]. The 300 ms idle gives a delayed launch time to happen
		// before the check.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		home.findViewById(R.id.attention_activity_usericon).performClick();
		ShadowActivity.IntentForResult avatar = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(EditStudentHeadActivity.class.getName(), avatar.intent.getComponent().getClassName());
		// The avatar screen is started for a result with request code 20.
		assertEquals(20, avatar.requestCode);

		// No time passes between the two presses, so both fall in the exit window. The first press
		// only shows a toast and the second finishes the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void maintenanceNoticeClosesTheApp() {
		// Version 1.0 with a maintenance text shows the maintenance notice instead of the update
		// dialog, with that text as its message.
		AttentionDemoActivity home = openHome("1.0", "系统维护中，22点恢复");
		assertEquals("维护提醒：", dialogTitle());
		assertEquals("系统维护中，22点恢复", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
