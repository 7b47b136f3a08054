/*
 * Robolectric tests of settings, the about screen and update checks, feedback, profile edits for
 * avatar, signature and relation, the school introduction, and crash reporting, all run against
 * ServerTestBase's local server. Where a screen exists as two classes of the same simple name in
 * different packages, the test loops over both. Dialogs are read and clicked whether they are
 * framework or appcompat ones, and waitWithClock is used where a screen acts after a delay on the
 * main looper. Server effects are checked in the rows of its tables.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.AppFunctionActivity;
import com.landerex.parents.activity.AttentionDemoActivity;
import com.landerex.parents.activity.HelpSendActivity;
import com.landerex.parents.activity.SettingPasswordActivity;
import com.landerex.parents.activity.UserSignSettingActivity;
import com.landerex.parents.activity.more.EditHeadActivity;
import com.landerex.parents.activity.more.InfoSchoolActivity;
import com.landerex.parents.activity.more.RelationActivity;
import com.landerex.parents.service.ExceptionInfoService;
import com.landerex.parents.service.VersionService;
import com.landerex.parents.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class SettingsTest extends ServerTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The title of the latest dialog, framework or appcompat. */
	private static String dialogTitle() {
		// A framework AlertDialog gives its title through its shadow; any other dialog is read as
		// appcompat, through its alertTitle view.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof android.app.AlertDialog) {
			return String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle());
		}
		return ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
	}

	private static void clickDialog(int which) {
		// Any dialog that is not a framework AlertDialog is cast to the appcompat AlertDialog.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof android.app.AlertDialog) {
			((android.app.AlertDialog) d).getButton(which).performClick();
		} else {
			((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
		}
		// Idling lets the button's listener and anything it posts run before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like waitFor, but lets the main looper's clock run on, for the screens' delayed steps. */
	private void waitWithClock(BooleanSupplier condition) {
		// The clock advances 200 ms before every check, so screens with delayed posts make
		// progress while waitFor's real-time limit runs.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.getAsBoolean();
		});
	}

	@Test
	public void settingsStoreTheSwitchesClearTheCacheAndOpenThePasswordScreen() throws IOException {
		for (Class<? extends Activity> type : java.util.Arrays.<Class<? extends Activity>>asList(
				com.landerex.parents.activity.more.SettingActivity.class, com.landerex.parents.activity.SettingActivity.class)) {
			// A 2048-byte file in the cache directory makes the size label start in KB.
			File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/cached.jpg");
			cached.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(cached)) {
				out.write(new byte[2048]);
			}
			// Notice voice is switched off first, so its box shows the off label whatever an
			// earlier test left behind.
			prefs().setHaveNoticeVoice(false);
			Activity settings = start(type, new Intent());
			assertTrue(text(settings, R.id.settingactivity_cache_size).endsWith("KB"));
			assertEquals("关闭", text(settings, R.id.settingactivity_checkBox_notice));

			CheckBox talkSound = (CheckBox) settings.findViewById(R.id.settingactivity_checkBox_talk);
			// Talk voice is read rather than set, so the checks hold for either starting value.
			boolean was = prefs().getHaveTalkVoice();
			assertEquals(was, talkSound.isChecked());
			talkSound.performClick();
			assertEquals(!was, prefs().getHaveTalkVoice());
			assertEquals(was ? "关闭" : "打开", talkSound.getText().toString());
			// A second instance of the screen must read the new value from preferences.
			assertEquals(!was, ((CheckBox) start(type, new Intent()).findViewById(R.id.settingactivity_checkBox_talk)).isChecked());
			CheckBox notify = (CheckBox) settings.findViewById(R.id.settingactivity_checkBox_talk_notify);
			notify.performClick();
			assertEquals(notify.isChecked(), prefs().getHaveTalkNotify());
			CheckBox noticeSound = (CheckBox) settings.findViewById(R.id.settingactivity_checkBox_notice);
			noticeSound.performClick();
			assertEquals(noticeSound.isChecked(), prefs().getHaveNoticeVoice());

			// Clearing asks for confirmation first; only the positive button deletes the file and
			// resets the label to 0B.
			settings.findViewById(R.id.settingactivity_cleardata).performClick();
			assertEquals("清除缓存", dialogTitle());
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertFalse(cached.exists());
			assertEquals("0B", text(settings, R.id.settingactivity_cache_size));

			settings.findViewById(R.id.settingactivity_password).performClick();
			assertEquals(SettingPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndLinks() {
		// External storage is reported as mounted for the download started below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (Class<? extends Activity> type : java.util.Arrays.<Class<? extends Activity>>asList(
				com.landerex.parents.activity.more.AboutActivity.class, com.landerex.parents.activity.AboutActivity.class)) {
			// The server's version row is edited in place. At 1.0 it matches the app's V1.0, so
			// the check reports no update.
			server.rows("version").get(0).put("version", "1.0");
			Activity about = start(type, new Intent());
			assertEquals("V1.0", text(about, R.id.about_version));
			about.findViewById(R.id.about_version_update).performClick();
			waitFor(() -> "您已是最新版本无需更新！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("网络版本:V1.0", text(about, R.id.about_server_version_tt));

			// At 2.0 the same button offers an update in a dialog titled with the new version.
			server.rows("version").get(0).put("version", "2.0");
			about.findViewById(R.id.about_version_update).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTitle().equals("易家易校有新的版本啦,V2.0"));
			// Accepting shows the download toast and a progress dialog; the reset then clears it
			// before the next screen's checks.
			clickDialog(DialogInterface.BUTTON_POSITIVE);
			assertTrue(ShadowToast.showedToast("开始下载新版本安装包..."));
			assertEquals("正在下载", dialogTitle());
			ShadowDialog.reset();

			about.findViewById(R.id.about_function).performClick();
			assertEquals(AppFunctionActivity.class.getName(), nextStarted().getComponent().getClassName());
			about.findViewById(R.id.about_help).performClick();
			assertEquals(HelpSendActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		// The contact dialog is checked on the more.AboutActivity screen only.
		Activity about = start(com.landerex.parents.activity.more.AboutActivity.class, new Intent());
		about.findViewById(R.id.about_relation).performClick();
		assertEquals("联系我们", dialogTitle());
	}

	@Test
	public void sendFeedback() {
		signIn("zhangsan", "123456");
		HelpSendActivity help = start(HelpSendActivity.class, new Intent());
		// toolbar_menu sends the feedback; empty content is refused before any request, so the
		// feedback table stays empty.
		help.findViewById(R.id.toolbar_menu).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.rows("feedback").isEmpty());

		type(help, R.id.help_send_content, "希望增加成绩查询");
		// An unreachable base URL makes the send fail with a toast, and the screen stays open for
		// another try.
		ConfigUtils.baseurl = "http://127.0.0.1:1/public/";
		help.findViewById(R.id.toolbar_menu).performClick();
		waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));

		ConfigUtils.baseurl = server.baseUrl();
		help.findViewById(R.id.toolbar_menu).performClick();
		waitFor(help::isFinishing);
		assertEquals("提交成功,感谢您的参与！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> row = server.rows("feedback").get(0);
		assertEquals("希望增加成绩查询", row.get("title"));
		// uid 1 comes from the signed-in session, not from the screen.
		assertEquals("1", row.get("uid"));
	}

	@Test
	public void theVersionChecksOfferANeededUpdate() {
		Map<String, Object> version = server.rows("version").get(0);
		version.put("version", "2.0");
		version.put("isneed", "1");
		// VersionService is created and started by hand, and its dialog appears once the version
		// request returns.
		Robolectric.buildService(VersionService.class).create().startCommand(0, 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("易家易校有新的版本啦,V2.0", dialogTitle());
		// With isneed 1, declining only toasts and leaves the dialog showing.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ShadowToast.showedToast("此版本必须更新后才能正常使用新功能，请更新！"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.reset();
		// With isneed 0, declining closes the dialog.
		version.put("isneed", "0");
		Robolectric.buildService(VersionService.class).create().startCommand(0, 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// isneed goes back to 1 for the AttentionDemoActivity checks, which must show the same
		// update dialog.
		version.put("isneed", "1");

		ShadowDialog.reset();
		start(AttentionDemoActivity.class, new Intent());
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("易家易校有新的版本啦,V2.0", dialogTitle());

		ShadowDialog.reset();
		// With a maintenance message set, the maintenance dialog is shown instead of the update.
		version.put("maintenance", "系统维护中，请稍后再试");
		start(AttentionDemoActivity.class, new Intent());
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("维护提醒：", dialogTitle());
	}

	@Test
	public void changeTheOwnAvatar() {
		signIn("zhangsan", "123456");
		EditHeadActivity edit = start(EditHeadActivity.class, new Intent());
		// Saving before a picture is chosen only toasts.
		edit.findViewById(R.id.edit_head_activity_double_circularBtn).performClick();
		assertEquals("请点击上面的图片", ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.edit_head_activity_img).performClick();
		// The 400 ms clock run lets the dialog that opens after a delay appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals("设置头像", dialogTitle());
		// Item 0 starts a gallery pick with ACTION_PICK.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a content Uri from the pick makes the screen ask for a crop of that image.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped image comes back as a 300×300 bitmap in the data extra, which the screen
		// then uploads.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		waitWithClock(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The upload's address lands in the member row, under the server's uploads path, and in
		// the stored head icon.
		String thumb = (String) server.rows("members").get(0).get("thumb");
		assertTrue(thumb.startsWith(server.baseUrl() + "uploads/"));
		assertEquals(thumb, prefs().getHeadIcon());
		assertTrue(prefs().getMsgHead());
	}

	@Test
	public void changeTheSignature() {
		signIn("zhangsan", "123456");
		// The current signature arrives in the sign extra and fills the field.
		UserSignSettingActivity sign = start(UserSignSettingActivity.class, new Intent().putExtra("sign", "好好学习"));
		assertEquals("好好学习", text(sign, R.id.usersignsetting_content));
		// An empty signature is refused with a toast and no request.
		type(sign, R.id.usersignsetting_content, "");
		sign.findViewById(R.id.toolbar_menu).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		type(sign, R.id.usersignsetting_content, "天天向上");
		sign.findViewById(R.id.toolbar_menu).performClick();
		waitFor(sign::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		// The new signature returns to the caller in the result and is saved on the server.
		assertEquals("天天向上", shadowOf(sign).getResultIntent().getStringExtra("sign"));
		assertEquals("天天向上", server.rows("members").get(0).get("sign"));
		// The nick is left unchanged; only the sign field is edited.
		assertEquals("小明爸爸", prefs().getNick());
	}

	@Test
	public void changeTheRelation() {
		signIn("zhangsan", "123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RelationActivity.class);
		// Resolving the explicit Intent checks that RelationActivity is declared in the manifest.
		assertEquals(RelationActivity.class.getName(), open.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0).name);
		RelationActivity relation = start(RelationActivity.class, open);
		// The child's name is filled in from the signed-in session.
		assertEquals("张小明", text(relation, R.id.relation_cname));
		relation.findViewById(R.id.relation_submin).performClick();
		assertEquals("关系不要为空", ShadowToast.getTextOfLatestToast());

		type(relation, R.id.relation_r_edit, "妈妈");
		relation.findViewById(R.id.relation_submin).performClick();
		waitWithClock(relation::isFinishing);
		// Success finishes the screen with result code 100, not RESULT_OK.
		assertEquals(100, shadowOf(relation).getResultCode());
		assertEquals("妈妈", server.rows("members").get(0).get("relation"));
	}

	@Test
	public void theSchoolIntroductionShowsTheSessionsSchool() throws IOException {
		signIn("zhangsan", "123456");
		InfoSchoolActivity info = start(InfoSchoolActivity.class, new Intent());
		// The URL carries id 1, the school of the signed-in session.
		String url = shadowOf((WebView) info.findViewById(R.id.info_school_webview)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "index.php?d=android&c=school&m=get_content&id=1", url);
		// Fetching the URL from the server checks that the page really holds the school's
		// introduction text.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("阳光实验小学创办于1958年"));
		}
	}

	@Test
	public void aCrashIsReportedOnceToTheServer() {
		signIn("zhangsan", "123456");
		start(AppFunctionActivity.class, new Intent());
		start(HelpSendActivity.class, new Intent());
		// The app's default uncaught handler is called directly with a new exception.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ExceptionInfoService.class.getName(), report.getComponent().getClassName());
		// A second getNextStartedService returning null shows the report service was started only
		// once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Robolectric only records the start, so the service is run by hand to send the report.
		ExceptionInfoService service = Robolectric.buildService(ExceptionInfoService.class, report).create().startCommand(0, 1).get();
		waitFor(() -> server.rows("error").size() == 1);
		// The system restarts the sticky service with a null intent: nothing more is sent.
		service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The row count stays at 1 after the retry start.
		assertEquals(1, server.rows("error").size());
		Map<String, Object> row = server.rows("error").get(0);
		// The report's title holds the exception class and message, and uid 1 is the signed-in
		// user.
		assertTrue(((String) row.get("title")).contains("IllegalStateException: boom"));
		assertEquals("1", row.get("uid"));
	}
}
