/*
 * Robolectric tests of the signed-in home screen, run against the test server held in server. Each
 * test gets the screen through home(), which signs in, sets the binding flag to false and starts
 * AttentionActivity. Tests that change the update answer edit the server's version row before
 * calling home(). The tests then press views, send broadcasts or key events, and read back the
 * started intents, dialogs and toasts through Robolectric shadows, waiting with waitFor or
 * waitForStarted where the result comes later.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.AskLeaveInfoActivity;
import com.landerex.parents.activity.AttendanceActivity;
import com.landerex.parents.activity.AttentionActivity;
import com.landerex.parents.activity.CourseTableActivity;
import com.landerex.parents.activity.GrowthSelectActivity;
import com.landerex.parents.activity.HomeWorkActivity;
import com.landerex.parents.activity.InformationItemActivity;
import com.landerex.parents.activity.StudentIconActivity;
import com.landerex.parents.activity.more.PreformanceActivity;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTestBase {

	/**
	 * Shared setup for every test: signs in with the fixture account, sets the binding flag to
	 * false, then starts the home activity with an empty intent and returns it.
	 */
	private AttentionActivity home() {
		signIn("zhangsan", "123456");
		prefs().setbinding(false);
		return start(AttentionActivity.class, new Intent());
	}

	/**
	 * Reads a view's text as a String; a view that is not a TextView throws ClassCastException,
	 * and an id the activity lacks gives a NullPointerException.
	 */
	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheChildAndEachTileOpensItsScreen() {
		AttentionActivity home = home();
		assertEquals("阳光实验小学", text(home, R.id.head_title));
		assertEquals("张小明", text(home, R.id.attention_user_name));
		assertEquals("三年级(2)班", text(home, R.id.attention_user_class));
		// tiles and screens are parallel arrays: the tile at index i must start the activity at
		// index i, so a new tile needs an entry at the same index in both.
		int[] tiles = { R.id.attention_hzdt_tt, R.id.attention_znkb_tt, R.id.attention_kwsj_tt, R.id.attention_dzqj_tt,
				R.id.attention_rxzz_tt, R.id.attention_czzj_tt, R.id.attention_studentinfo_usericon };
		Class<?>[] screens = { AttendanceActivity.class, CourseTableActivity.class, HomeWorkActivity.class,
				AskLeaveInfoActivity.class, PreformanceActivity.class, GrowthSelectActivity.class, StudentIconActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// Each click is matched against the next started intent; if a tile starts nothing,
			// nextStarted() gives null and getComponent() fails.
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		home.findViewById(R.id.attention_notice_lay).performClick();
		// Unlike the tiles loop, the notice row uses waitForStarted, so its intent may arrive
		// after the click returns; news_id must be the fixture notice's id.
		Intent notice = waitForStarted();
		assertEquals(InformationItemActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("7", notice.getStringExtra("news_id"));
	}

	@Test
	public void forcedUpdateCannotBeDeclined() {
		// A version of 2.0 with isneed set to 1 makes the update a forced one; both values are set
		// before home() starts the screen.
		server.rows("version").get(0).put("version", "2.0");
		server.rows("version").get(0).put("isneed", "1");
		home();
		// The dialog is matched on its exact title, which embeds the server's version, so changing
		// the version above also changes the expected title.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "易家易校有新的版本啦,V2.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Declining a forced update is treated like a back press: the latest toast is the
		// first-back-press hint that backTwiceExits checks, and the must-update toast has been
		// shown as well.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("此版本必须更新后才能正常使用新功能，请更新！"));
	}

	@Test
	public void updateDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		// Only the version is raised here and isneed stays as in the fixture; external storage is
		// reported mounted so the package can be saved.
		server.rows("version").get(0).put("version", "2.0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast("开始下载新版本安装包..."));
		Intent install = waitForStarted();
		// The installer intent must carry the APK MIME type, and the file behind its data URI must
		// hold exactly the data column of the first files row, read as UTF-8.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(server.rows("files").get(0).get("data"), new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
	}

	@Test
	public void unreadableVersionAnswerIsReported() {
		// With no version row, the update check gets an answer it cannot use, and the
		// network-error toast is expected.
		server.rows("version").clear();
		home();
		waitFor(() -> "网络错误 ,无法检查更新！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lostNetworkShowsTheDialog() {
		AttentionActivity home = home();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is cleared, then CONNECTIVITY_ACTION is sent by hand so the screen's
		// receiver sees the loss.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络连接不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void backTwiceExits() {
		AttentionActivity home = home();
		// The first back press only shows the exit hint and leaves the activity running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		// The second press follows the first with no time passing, and the activity must be
		// finishing.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
