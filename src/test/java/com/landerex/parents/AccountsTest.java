/*
 * Exercises the account screens end to end under Robolectric against the server the base class
 * provides: adding, switching, reloading and deleting stored accounts, recovering a password by
 * SMS code, changing a password and reserving a phone number. Each test signs in through inherited
 * helpers, starts screens, types into fields and clicks buttons. It then polls with waitFor until
 * the asynchronous work shows up in list rows, toasts, dialogs, preferences or server tables. Some
 * flows are run on two screen classes with the same simple name, the fully qualified one from the
 * activity package.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.ALoginActivity;
import com.landerex.parents.activity.AttentionActivity;
import com.landerex.parents.activity.ForgetActivity;
import com.landerex.parents.activity.MainTabActivity;
import com.landerex.parents.activity.SettingPasswordActivity;
import com.landerex.parents.activity.more.BindingPhoneActivity;
import com.landerex.parents.activity.more.AddUserActivity;
import com.landerex.parents.db.Account;
import com.landerex.parents.db.AccountDB;
import com.landerex.parents.utils.ConfigUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AccountsTest extends ServerTestBase {

	/** The names the account list shows, one per row. */
	private static List<String> rows(Activity list) {
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		List<String> names = new ArrayList<>();
		// A missing adapter counts as zero rows, so callers can poll before the screen has loaded
		// its data.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// Each row is built from the adapter without a convertView and its name field is read,
			// so off-screen rows count too.
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.more_user_name)).getText().toString());
		}
		return names;
	}

	private AddUserActivity accountList(int rows) {
		AddUserActivity list = start(AddUserActivity.class, new Intent());
		// The list fills after start, so this polls until the expected count appears.
		waitFor(() -> rows(list).size() == rows);
		return list;
	}

	/**
	 * setText replaces the field's whole text, so a second call overwrites rather than appends.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void addAnAccountFromTheList() {
		signIn("zhangsan", "123456");
		AddUserActivity list = accountList(1);
		list.findViewById(R.id.toolbar_menu).performClick();
		// The add button must start the login screen; the same Intent is then used to start that
		// screen and to hand its result back.
		Intent add = nextStarted();
		assertEquals(ALoginActivity.class.getName(), add.getComponent().getClassName());

		ALoginActivity login = start(ALoginActivity.class, add);
		type(login, R.id.alogin_username, "lisi");
		type(login, R.id.alogin_password, "123456");
		login.findViewById(R.id.alogin_Submit).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Robolectric does not pass results between activities on its own, so the list receives
		// the login's OK result directly.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		waitFor(() -> rows(list).size() == 2);
		// The added account is expected as the second row, showing its display name rather than
		// the login name.
		assertEquals("李四", rows(list).get(1));
	}

	@Test
	public void addingAnAccountTwiceOrWithAWrongPasswordIsRefused() {
		signIn("zhangsan", "123456");
		ALoginActivity login = start(ALoginActivity.class, new Intent());
		type(login, R.id.alogin_username, "zhangsan");
		type(login, R.id.alogin_password, "123456");
		login.findViewById(R.id.alogin_Submit).performClick();
		// Asserted right after the click without waiting, so a duplicate must be refused before
		// any request completes.
		assertEquals("该帐号已存在！", ShadowToast.getTextOfLatestToast());

		type(login, R.id.alogin_username, "lisi");
		type(login, R.id.alogin_password, "bad");
		login.findViewById(R.id.alogin_Submit).performClick();
		waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));

		// Port 1 on the loopback address refuses connections, so this login has to end with the
		// network-error toast.
		ConfigUtils.baseurl = "http://127.0.0.1:1/public/";
		ALoginActivity offline = start(ALoginActivity.class, new Intent());
		type(offline, R.id.alogin_username, "lisi");
		type(offline, R.id.alogin_password, "123456");
		offline.findViewById(R.id.alogin_Submit).performClick();
		waitFor(() -> "网络错误,请稍候尝试!".equals(ShadowToast.getTextOfLatestToast()));
		// Neither the wrong password nor the failed connection may leave the account stored.
		assertFalse(new AccountDB(login).isexist("lisi"));
	}

	@Test
	public void switchToAnotherAccountShowsItsChild() {
		signIn("lisi", "123456");
		signIn("zhangsan", "123456");
		// A controller is kept so the test can pause and resume the home tab later and see it
		// refresh.
		ActivityController<AttentionActivity> tab = Robolectric.buildActivity(AttentionActivity.class).setup();
		AttentionActivity home = tab.get();
		assertEquals("张小明", ((TextView) home.findViewById(R.id.attention_user_name)).getText().toString());

		AddUserActivity list = accountList(2);
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		int lisi = rows(list).indexOf("李四");
		// The clicked view is null; position and id are both the row index.
		lv.performItemClick(null, lisi, lisi);
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Switching must store the chosen account's uid and register push for it; lastXgAccount
		// reads the newest broadcast account.
		assertEquals("2", prefs().getUid());
		assertEquals("2", lastXgAccount());
		// Push has to stay running after the switch.
		assertFalse(JPushInterface.isPushStopped(list));

		// The home tab shows the new account's child only after a resume.
		tab.pause().resume();
		assertEquals("李小红", ((TextView) home.findViewById(R.id.attention_user_name)).getText().toString());

		// The same switch on the activity package's AddUserActivity, this time back to zhangsan.
		com.landerex.parents.activity.AddUserActivity old = start(com.landerex.parents.activity.AddUserActivity.class, new Intent());
		waitFor(() -> rows(old).size() == 2);
		int zhangsan = rows(old).indexOf("张三");
		((ListView) old.findViewById(android.R.id.list)).performItemClick(null, zhangsan, zhangsan);
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("张小明", prefs().getStudentName());
		assertEquals("1", lastXgAccount());
	}

	/** One pull up, as the user would, until the list's refresh has ended. */
	private void pullOnce(Activity list) {
		// The one-element array lets the lambda count its calls: the stop condition is false on
		// its first evaluation and true on every later one.
		int[] checks = { 0 };
		pullUp((ListView) list.findViewById(android.R.id.list), () -> checks[0]++ > 0);
	}

	@Test
	public void pullingTheAccountListsReloadsThemAndEndsOffline() {
		signIn("lisi", "123456");
		signIn("zhangsan", "123456");
		AddUserActivity list = accountList(2);
		com.landerex.parents.activity.AddUserActivity old = start(com.landerex.parents.activity.AddUserActivity.class, new Intent());
		waitFor(() -> rows(old).size() == 2);
		pullOnce(old);
		// Reloading must not duplicate the rows.
		assertEquals(2, rows(old).size());

		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, both pulls must end and leave the rows as they were.
		shadowOf(cm).setActiveNetworkInfo(null);
		pullOnce(list);
		pullOnce(old);
		assertEquals(2, rows(list).size());
	}

	@Test
	public void sixteenAccountsAreAllShownAndOneCanBeDeleted() {
		signIn("zhangsan", "123456");
		// Fifteen accounts are written straight into the local database, sixteen in all with the
		// signed-in one.
		for (int i = 2; i <= 16; i++) {
			Account a = new Account();
			a.setUserid("u" + i);
			a.setId("u" + i);
			a.setUsername("user" + i);
			a.setTruename("家长" + i);
			new AccountDB(RuntimeEnvironment.getApplication()).insertAccount(a);
		}
		// Expects a first batch of eight rows; selecting row 7, the last one loaded, must bring in
		// the other eight.
		AddUserActivity list = accountList(8);
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		lv.setSelection(7);
		waitFor(() -> rows(list).size() == 16);
		// Builds the row for 家长16 wherever it sits and clicks its delete button directly.
		lv.getAdapter().getView(rows(list).indexOf("家长16"), null, lv).findViewById(R.id.delete).performClick();
		// Confirms the delete dialog; idling the main looper lets the removal reach the adapter
		// before counting.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15, rows(list).size());
		assertFalse(rows(list).contains("家长16"));
	}

	/** The account the last XG push registration was made for. */
	private static String lastXgAccount() {
		String account = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Later broadcasts carrying the extra overwrite earlier ones, so the newest wins; the
			// result is null when none carries it.
			account = i.hasExtra("account") ? i.getStringExtra("account") : account;
		}
		return account;
	}

	@Test
	public void deleteAnAccountButNotTheOneInUse() {
		signIn("lisi", "123456");
		signIn("zhangsan", "123456");
		AddUserActivity list = accountList(2);
		ListView lv = (ListView) list.findViewById(android.R.id.list);

		lv.getAdapter().getView(rows(list).indexOf("张三"), null, lv).findViewById(R.id.delete).performClick();
		// The account in use cannot be deleted; only the refusal text of the dialog is checked.
		assertEquals("不能删除在线帐号？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		lv.getAdapter().getView(rows(list).indexOf("李四"), null, lv).findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Only the signed-in account remains, both on screen and in the database.
		assertEquals("[张三]", rows(list).toString());
		assertFalse(new AccountDB(list).isexist("lisi"));
		assertTrue(new AccountDB(list).isexist("zhangsan"));
	}

	/** Like waitFor, but lets the main looper's clock run on, for the screens' delayed steps. */
	private void waitWithClock(BooleanSupplier condition) {
		waitFor(() -> {
			// Each poll advances the main looper clock by 200 ms, so countdowns and posted delays
			// run while waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.getAsBoolean();
		});
	}

	private ForgetActivity codeSentTo(String tel) {
		ForgetActivity forget = start(ForgetActivity.class, new Intent());
		type(forget, R.id.fragment_verify_phone, tel);
		forget.findViewById(R.id.fragment_verify_check_btn).performClick();
		// Returns once the code-sent toast has appeared.
		waitFor(() -> "请稍后查看短信息验证码".equals(ShadowToast.getTextOfLatestToast()));
		return forget;
	}

	@Test
	public void recoverThePasswordBySmsCode() {
		ForgetActivity forget = codeSentTo("13800000001");
		// One second after sending, the button counts down: 59 seconds are left of a 60-second
		// wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒之后重新获取", ((Button) forget.findViewById(R.id.fragment_verify_check_btn)).getText().toString());
		// The code is read from the first row of the server's sms table.
		type(forget, R.id.fragment_verify_check, (String) server.rows("sms").get(0).get("code"));
		forget.findViewById(R.id.forget_next).performClick();
		waitWithClock(() -> forget.findViewById(R.id.fragment_passwork_account) != null);
		assertEquals("13800000001(张三)", ((TextView) forget.findViewById(R.id.fragment_passwork_account)).getText().toString());

		// Back to the first step: a new code, verified again, is the one the reset sends.
		forget.findViewById(R.id.forget_previous).performClick();
		// Running the clock past the 60-second countdown enables the send button again; the toast
		// is cleared so the next wait sees the new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		ShadowToast.reset();
		forget.findViewById(R.id.fragment_verify_check_btn).performClick();
		waitWithClock(() -> "请稍后查看短信息验证码".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.fragment_verify_check, (String) server.rows("sms").get(0).get("code"));
		forget.findViewById(R.id.forget_next).performClick();
		// forget_next disappears on the password step, so this waits until the second verification
		// has moved the screen on.
		waitWithClock(() -> forget.findViewById(R.id.forget_next).getVisibility() == View.GONE);

		type(forget, R.id.fragment_passwork_pass, "654321");
		// A mismatched confirmation must be refused without a request.
		type(forget, R.id.fragment_passwork_pass2, "65432");
		forget.findViewById(R.id.toolbar_menu).performClick();
		assertEquals("两次输入的密码不对", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.fragment_passwork_pass2, "654321");
		forget.findViewById(R.id.toolbar_menu).performClick();
		waitWithClock(forget::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Signing in with the new password proves the server stored it.
		signIn("zhangsan", "654321");
	}

	@Test
	public void aWrongOrMissingSmsCodeIsRefused() {
		ForgetActivity forget = start(ForgetActivity.class, new Intent());
		// Seven digits fail the phone check locally, and an empty code is refused next.
		type(forget, R.id.fragment_verify_phone, "1380000");
		forget.findViewById(R.id.fragment_verify_check_btn).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		forget.findViewById(R.id.forget_next).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		forget = codeSentTo("13800000001");
		// Picks a six-digit code guaranteed to differ from the real one.
		type(forget, R.id.fragment_verify_check, "000000".equals(server.rows("sms").get(0).get("code")) ? "111111" : "000000");
		forget.findViewById(R.id.forget_next).performClick();
		waitWithClock(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(forget.findViewById(R.id.fragment_passwork_account));

		type(forget, R.id.fragment_verify_check, (String) server.rows("sms").get(0).get("code"));
		// With the server stopped, even the right code is reported wrong and the screen stays on
		// the first step.
		server.stop();
		ShadowToast.reset();
		forget.findViewById(R.id.forget_next).performClick();
		waitWithClock(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(forget.findViewById(R.id.fragment_passwork_account));
	}

	private SettingPasswordActivity changePassword(String old, String pw) {
		signIn("zhangsan", "123456");
		SettingPasswordActivity change = start(SettingPasswordActivity.class, new Intent());
		type(change, R.id.oldPasswordText, old);
		type(change, R.id.newPasswordText, pw);
		type(change, R.id.newPasswordText2, pw);
		change.findViewById(R.id.head_action_both_rightimage).performClick();
		return change;
	}

	@Test
	public void changeThePassword() {
		SettingPasswordActivity change = changePassword("123456", "abcdef");
		waitFor(change::isFinishing);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// The server's first members row must now hold the new password.
		assertEquals("abcdef", server.rows("members").get(0).get("password"));
		// After a successful change the app must stop keeping the password saved.
		assertFalse(prefs().getSavePassword());
	}

	@Test
	public void aWrongOldPasswordIsRefused() {
		SettingPasswordActivity change = changePassword("000000", "abcdef");
		waitFor(() -> "原密码不正确，密码修改失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		assertEquals("123456", server.rows("members").get(0).get("password"));
		// A refused change keeps the saved password.
		assertTrue(prefs().getSavePassword());
	}

	@Test
	public void reserveAPhoneNumber() {
		signIn("zhangsan", "123456");
		BindingPhoneActivity bind = start(BindingPhoneActivity.class, new Intent());
		// A single space counts as an empty phone number.
		type(bind, R.id.binding_phone, " ");
		bind.findViewById(R.id.binding_Submit).performClick();
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.binding_phone, "13911112222");
		bind.findViewById(R.id.binding_Submit).performClick();
		// A successful reservation returns to the main tab.
		assertEquals(MainTabActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertEquals("13911112222", server.rows("members").get(0).get("tel"));

		com.landerex.parents.activity.BindingPhoneActivity old = start(com.landerex.parents.activity.BindingPhoneActivity.class, new Intent());
		// The older binding screen is expected to show the number reserved before.
		assertEquals("13911112222", ((EditText) old.findViewById(R.id.binding_phone)).getText().toString());
		type(old, R.id.binding_phone, "13933334444");
		old.findViewById(R.id.binding_Submit).performClick();
		assertEquals(MainTabActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertEquals("13933334444", server.rows("members").get(0).get("tel"));
	}

	@Test
	public void theHomeTabOffersToReserveAPhoneOnceAfterTheFirstLogin() {
		signIn("zhangsan", "123456");
		start(AttentionActivity.class, new Intent());
		assertEquals("为了您能方便以后使用手机号登录请输入手机号！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.reset();
		// A second start must not offer the phone reservation again.
		start(AttentionActivity.class, new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
