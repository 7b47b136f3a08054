package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.ContactsActivity;
import com.landerex.parents.activity.LoginActivity;
import com.landerex.parents.activity.MainTabActivity;

import com.landerex.parents.application.MyApplication;
import com.landerex.parents.broadcast.JGMessageReceiver;
import com.landerex.parents.message.MessageManager;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.stub.SchoolServer;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Each test gets a fresh stand-in server, seeded from stubs/server/seed.json, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		// This runs before the new server starts, so no leftover static from an earlier test talks
		// to it.
		forgetEarlierTests();
		// Port 0 takes a free port, and baseUrl carries it.
		server = SchoolServer.start(0);
		// ConfigUtils.baseurl is static. Tests that point it elsewhere rely on this reset for the
		// next test.
		ConfigUtils.baseurl = server.baseUrl();
		ConfigUtils.cookieDomain = "127.0.0.1";
	}

	/**
	 * Each test is a new process of the app: statics that earlier tests in this JVM left behind go
	 * (chat screens still in JGList, the contacts adapter, MessageManager's application).
	 */
	private static void forgetEarlierTests() throws Exception {
		JGMessageReceiver.JGList.clear();
		ContactsActivity.adapter = null;
		// The singleton field is private, hence reflection. Nulling it keeps MessageManager from
		// holding an earlier test's application.
		Field single = MessageManager.class.getDeclaredField("messageManager");
		single.setAccessible(true);
		single.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected SharePreferenceUtil prefs() {
		return MyApplication.getInstance().getSpUtil();
	}

	/** Idles the main looper until the condition holds (background work runs on real threads). */
	protected void waitFor(BooleanSupplier condition) {
		// The deadline is 10 s. The condition is checked after idling, so callbacks posted by
		// background threads have run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Sleeping 20 ms lets the background threads progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app started, or null. */
	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app starts an activity and returns its Intent. */
	protected Intent waitForStarted() {
		final Intent[] started = new Intent[1];
		// nextStarted removes the Intent it returns, so the lambda keeps it in the array instead
		// of asking twice.
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	/** Logs in through LoginActivity as a user would, with "remember" ticked; returns MainTabActivity's Intent. */
	protected Intent signIn(String username, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.alogin_username)).setText(username);
		((EditText) login.findViewById(R.id.alogin_password)).setText(password);
		login.findViewById(R.id.alogin_Submit).performClick();
		Intent next = waitForStarted();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible. Idling then runs
		// what those posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Drags the list up with a finger, again and again, past its end until the list has loaded. */
	protected void pullUp(ListView list, BooleanSupplier loaded) {
		// The list must sit directly inside a PullToRefreshListView, or this cast fails.
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		long t = SystemClock.uptimeMillis();
		// There are at most 20 drags. Each drag moves from y 400 to 0 in 20 px steps, which is 21
		// moves 100 ms apart.
		for (int i = 0; i < 20 && !loaded.getAsBoolean(); i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
			for (int y = 400; y >= 0; y -= 20) {
				t += 100;
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 0, 0));
			// Each drag waits for the refresh it started to end, so drags never overlap.
			waitFor(() -> !pull.isRefreshing());
		}
		// If 20 drags are not enough, this gives the load a further 10 s before failing.
		waitFor(loaded);
	}
}
