package com.landerex.parents.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.MainTabActivity;
import com.landerex.parents.stub.SchoolServer;
import com.landerex.parents.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): runs the app under Robolectric, its host here, the way a phone starts it.
 * It starts the stand-in server on a loopback port, points ConfigUtils.baseurl at it, launches the
 * manifest's launcher activity and follows each screen the app opens: the login is filled in with
 * a seeded account (-Duser, -Dpassword), and the main tabs' screens are started from their Intents,
 * as the platform would. Each screen reached is saved under target/screens/ and printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int shots;

	@Test
	public void start() throws Exception {
		SchoolServer server = SchoolServer.start(Integer.getInteger("port", 0));
		ConfigUtils.baseurl = server.baseUrl();
		ConfigUtils.cookieDomain = "127.0.0.1";
		System.out.println("stand-in server: " + server.baseUrl());
		try {
			Application app = RuntimeEnvironment.getApplication();
			Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			while (!(screen instanceof MainTabActivity)) {
				if (screen.findViewById(R.id.alogin_Submit) != null) {
					((EditText) screen.findViewById(R.id.alogin_username)).setText(System.getProperty("user", "zhangsan"));
					((EditText) screen.findViewById(R.id.alogin_password)).setText(System.getProperty("password", "123456"));
					screen.findViewById(R.id.alogin_Submit).performClick();
				}
				// Robolectric only records an Intent the app starts and creates no activity from
				// it, so open() builds each screen here.
				screen = open(next(app));
			}
			TabHost tabs = ((MainTabActivity) screen).getTabHost();
			for (String tag : new String[] {"attention", "information", "contacts"}) {
				tabs.setCurrentTabByTag(tag);
				// Each tab's activity is built as a standalone screen from its Intent, unlike
				// Android's TabHost, which runs it inside the tab through a LocalActivityManager.
				open(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
			}
		} finally {
			server.stop();
		}
	}

	/** Waits (up to 15 s) for the app to start the next screen. */
	private Intent next(Application app) throws InterruptedException {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		throw new IllegalStateException("the app opened no further screen");
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 25; i++) { // let its first requests answer
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, type.getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + type.getName() + " \"" + title(activity) + "\" -> " + file);
		return activity;
	}

	private static String title(Activity activity) {
		for (int id : new int[] {R.id.head_title, R.id.head_action_title, R.id.head_action_both_title,
				R.id.toolbar_title, R.id.toolbar2_title, R.id.toolbar_voice_title}) {
			View view = activity.findViewById(id);
			if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
				return ((TextView) view).getText().toString();
			}
		}
		return String.valueOf(activity.getTitle());
	}
}
