/*
 * Tests the app's start path against the test server: the flash screen, login, the saved-login
 * check that chooses between the main tabs and login, the tabs and the home tab. A saved login is
 * written through the test base's prefs(): a user id, the save-password flag and CHANGE_TIME_AGO,
 * which the flash screen compares with the server's profile edit time. One test replaces the
 * AsyncTask executor with a list, so it can change the server's data between the two requests. The
 * @After reset then restores the default executor for the tests that follow.
 */
package com.landerex.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.ServerTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends ServerTestBase {

	@After
	public void resetExecutor() {
		// Undoes overrideExecutor, which would otherwise keep queuing AsyncTasks into a finished
		// test's list.
		ShadowPausedAsyncTask.reset();
	}

	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** A saved login of zhangsan, as LoginActivity leaves it, with the profile's edit time. */
	private void savedLogin(long changeTimeAgo) {
		// The user id "1" is the id the server gives zhangsan.
		prefs().setSavePassword(true);
		prefs().setUid("1");
		prefs().setCHANGE_TIME_AGO(changeTimeAgo);
	}

	@Test
	public void launchWithoutSavedLoginOpensLogin() {
		FlashActivity flash = start(FlashActivity.class, new Intent());
		assertEquals("V1.0", ((TextView) flash.findViewById(R.id.flash_version)).getText().toString());
		assertEquals(LoginActivity.class.getName(), started(waitForStarted()));
	}

	@Test
	public void logInSavesTheSessionAndOpensTheTabs() {
		signIn("zhangsan", "123456");
		assertEquals("1", prefs().getUid());
		assertEquals("张小明", prefs().getStudentName());
		assertEquals("1_1", prefs().getClassTag());
		assertTrue(prefs().getSavePassword());
		assertTrue(prefs().getbinding());
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		EditText username = (EditText) login.findViewById(R.id.alogin_username);
		EditText password = (EditText) login.findViewById(R.id.alogin_password);
		login.findViewById(R.id.alogin_Submit).performClick();
		// Empty fields are checked in order, the user name first, so each click shows only one
		// toast.
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		username.setText("zhangsan");
		login.findViewById(R.id.alogin_Submit).performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		password.setText("wrong");
		login.findViewById(R.id.alogin_Submit).performClick();
		waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());
		// A refused login leaves nothing saved, so the next launch goes to login again.
		assertFalse(prefs().getSavePassword());
	}

	@Test
	public void savedLoginReloadsAChangedProfile() {
		// Edit time 0 is older than the server's, so the flash screen reloads the profile, stores
		// the name and takes over the server's edit time.
		savedLogin(0);
		start(FlashActivity.class, new Intent());
		assertEquals(MainTabActivity.class.getName(), started(waitForStarted()));
		assertEquals("张小明", prefs().getStudentName());
		assertEquals(1716000000L, prefs().getCHANGE_TIME_AGO());
	}

	@Test
	public void savedLoginWithAnUnchangedProfileOrOfflineOpensTheTabs() {
		// The stored time equals the server's, so the profile is not fetched and the student name
		// keeps its empty value.
		savedLogin(1716000000L);
		start(FlashActivity.class, new Intent());
		assertEquals(MainTabActivity.class.getName(), started(waitForStarted()));
		assertEquals("", prefs().getStudentName());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline: even with the old time 0, the flash screen opens
		// the tabs without a check.
		shadowOf(cm).setActiveNetworkInfo(null);
		savedLogin(0);
		start(FlashActivity.class, new Intent());
		assertEquals(MainTabActivity.class.getName(), started(waitForStarted()));
	}

	@Test
	public void aFailedProfileLoadSendsTheUserToLogin() {
		List<Runnable> background = new ArrayList<>();
		// Queues each AsyncTask's background work instead of running it, so the test chooses when
		// each request runs.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		savedLogin(0);
		start(FlashActivity.class, new Intent());
		runAll(background); // member/edit_time answers a newer time
		server.rows("members").clear(); // then the profile can't be had
		// Runs the first task's onPostExecute, which starts the second request.
		shadowOf(Looper.getMainLooper()).idle();
		runAll(background); // member/detail
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取信息失败，请重新登陆！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(nextStarted()));
	}

	private static void runAll(List<Runnable> tasks) {
		// Removes before running, so tasks queued while one runs are run by the same loop.
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
	}

	@Test
	public void mainTabsHoldTheThreeScreensAndTheNewsExtraSelectsTab1() {
		MainTabActivity tabs = start(MainTabActivity.class, new Intent());
		TabHost tabHost = tabs.getTabHost();
		// Without the extra, the first tab is selected.
		assertEquals(0, tabHost.getCurrentTab());
		String[][] tabScreens = {{"attention", AttentionActivity.class.getName()},
				{"information", HeadActivity.class.getName()}, {"contacts", ContactsActivity.class.getName()}};
		for (String[] tab : tabScreens) {
			// Each tab spec's content intent names the screen shown in that tab, checked by tag.
			assertEquals(tab[1], started(shadowOf(shadowOf(tabHost).getSpecByTag(tab[0])).getContentAsIntent()));
		}
		Intent news = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
				.putExtra("InformationItemActivity", "1");
		// The extra's key is the string "InformationItemActivity"; its presence selects tab 1.
		assertEquals(1, start(MainTabActivity.class, news).getTabHost().getCurrentTab());
	}

	@Test
	public void homeTabShowsTheChildFromTheSession() {
		// The home tab shows the child from the session that signIn saved.
		signIn("zhangsan", "123456");
		AttentionActivity home = start(AttentionActivity.class, new Intent());
		assertEquals("张小明", ((TextView) home.findViewById(R.id.attention_user_name)).getText().toString());
		assertEquals("三年级(2)班", ((TextView) home.findViewById(R.id.attention_user_class)).getText().toString());
	}
}
