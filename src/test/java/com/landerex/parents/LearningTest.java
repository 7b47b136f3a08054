/*
 * Signs in, drops the next started intent, and then starts LearningActivity directly, so a later
 * nextStarted returns only what the learning screens start. The tests check the row that groups
 * three articles, the story that one of them opens, the all-loaded toast at the end of the list,
 * and the load-error toast when the server is down. The story test also fetches the loaded URL
 * itself to check the page the server sends.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.LearningActivity;
import com.landerex.parents.activity.LearningInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 学习园地: LearningActivity's article rows and LearningInfoActivity's story. */
public class LearningTest extends ServerTestBase {

	private ListView openLearning() {
		signIn("zhangsan", "123456");
		nextStarted();
		return (ListView) start(LearningActivity.class, new Intent()).findViewById(R.id.learning_listview);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void learningListsArticlesAndOneOpensItsStory() throws Exception {
		ListView list = openLearning();
		// One adapter entry holds three articles, shown in the three title fields of a single row
		// view.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("怎样和孩子谈学习", text(row, R.id.item_learning_title));
		assertEquals("小学生的睡眠时间", text(row, R.id.item_learning_title1));
		assertEquals("如何培养孩子的阅读习惯", text(row, R.id.item_learning_title2));

		// item_learning_lay1 is the second article's area, whose news id is 9, matching the title
		// in item_learning_title1.
		row.findViewById(R.id.item_learning_lay1).performClick();
		Intent story = nextStarted();
		assertEquals(LearningInfoActivity.class.getName(), story.getComponent().getClassName());
		assertEquals("9", story.getStringExtra("news_id"));
		WebView web = (WebView) start(LearningInfoActivity.class, story).findViewById(R.id.learning_info_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "index.php?d=android&c=news&m=detail&id=9", url);
		// The page is fetched with java.net.URL, so the check reads the HTML the server returns,
		// not what the WebView shadow loaded.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("小学生每天应睡足十小时"));
		}
	}

	@Test
	public void scrollingToTheEndSaysAllIsLoaded() throws Exception {
		ListView list = openLearning();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The listener the activity installed is read from AbsListView's private mOnScrollListener
		// field by reflection, because AbsListView has no getter for it.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "信息已经加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		// No second page arrives: the count stays at the single row.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void serverDownShowsALoadError() {
		signIn("zhangsan", "123456");
		nextStarted();
		// Stopping the server after sign-in makes the list's own request fail.
		server.stop();
		start(LearningActivity.class, new Intent());
		waitFor(() -> "数据加载有误，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
