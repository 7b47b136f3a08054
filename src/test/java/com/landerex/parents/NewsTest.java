/*
 * Robolectric tests of the news and class-notice screens, run against the local school server from
 * ServerTestBase. They cover the tab-hosted lists InformationActivity and
 * InfomationNoticeActivity, the fragment-based InformationDemoActivity, the story page, and notice
 * pushes handed to JGMessageReceiver. Loading is driven with pullUp or scrollToEnd, and waitFor
 * idles the main looper until the server's replies land. Failures come from switching connectivity
 * on the shadow ConnectivityManager or from swapping ConfigUtils.baseurl, which each test puts
 * back before the next load. Screens opened by a click are checked through the recorded Intent
 * that nextStarted consumes.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.HeadActivity;
import com.landerex.parents.activity.InfomationNoticeActivity;
import com.landerex.parents.activity.InformationActivity;
import com.landerex.parents.activity.InformationDemoActivity;
import com.landerex.parents.activity.InformationItemActivity;
import com.landerex.parents.activity.MainTabActivity;
import com.landerex.parents.activity.TipsActivity;
import com.landerex.parents.activity.fragment.InfoNoticeFragment;
import com.landerex.parents.activity.fragment.InformationFragment;
import com.landerex.parents.broadcast.JGMessageReceiver;
import com.landerex.parents.utils.ConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class NewsTest extends ServerTestBase {

	/** The other version keeps its two list fragments in static fields: each test is a fresh process. */
	@Before
	public void freshProcess() throws Exception {
		// setAccessible lets the test write the field whatever its declared access, and the null
		// receiver works because mFragment is static, so no InformationDemoActivity reuses a
		// fragment built in an earlier test.
		for (Class<?> c : new Class<?>[] { InformationFragment.class, InfoNoticeFragment.class }) {
			Field f = c.getDeclaredField("mFragment");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Logs in, opens the main tabs' 资讯 tab and there the tab with the given tag; waits for its list. */
	private <T extends Activity> T newsTab(String tag, Class<T> type) {
		// signIn returns the Intent LoginActivity launched, so the main tabs open as they would
		// after a real login.
		MainTabActivity main = start(MainTabActivity.class, signIn("zhangsan", "123456"));
		// The tab host is not run here: each level's Intent is read from its tab spec and started
		// by hand, first the information tab of the main tabs, then the given tag inside
		// HeadActivity.
		HeadActivity head = start(HeadActivity.class, tabIntent(main, "information"));
		Intent tab = tabIntent(head, tag);
		// Checks that the tag maps to the expected class before starting it, so a wrong tag fails
		// here rather than as a cast or missing-view error later.
		assertEquals(type.getName(), tab.getComponent().getClassName());
		T screen = start(type, tab);
		// Waits for at least one data row; header and footer views added by the pull-to-refresh
		// list are not counted.
		waitFor(() -> rows(list(screen)) > 0);
		return screen;
	}

	private static Intent tabIntent(TabActivity tabs, String tag) {
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	private static int rows(ListView list) {
		// Counts data rows only: adapter count minus headers and footers, so 12 adapter items with
		// one header and one footer give 10. A list with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// Idling first lets pending layout run, so the children exist before one is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt indexes visible children, so the data index is shifted forward by the header
		// count and back by the first visible position. For example, data row 1 with one header
		// while position 0 is visible is child 2. A row scrolled out of view gives null.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void assertOpensStory(String id) {
		// Consumes one recorded launch, so consecutive calls check consecutive clicks.
		Intent story = nextStarted();
		assertEquals(InformationItemActivity.class.getName(), story.getComponent().getClassName());
		assertEquals(id, story.getStringExtra("news_id"));
	}

	/**
	 * catid and classname decide which list a row joins: addTwoPages feeds the news tab with catid
	 * 1 and the notices with catid 2. The title is built from the id, and thumb stays empty.
	 */
	private void addNews(String id, String catid, String classname) {
		Map<String, Object> row = new HashMap<>();
		row.put("id", id);
		row.put("catid", catid);
		row.put("schoolid", "1");
		row.put("classname", classname);
		row.put("title", "新闻" + id);
		row.put("thumb", "");
		server.addRow("news", row);
	}

	@Test
	public void newsTabListsStoriesFourARowAndOpensOne() {
		// Rows group up to four stories. The first row fills all four title slots, while the
		// second holds fewer and hides item_info_lay1.
		ListView list = list(newsTab("new", InformationActivity.class));
		assertEquals(2, rows(list));
		View first = row(list, 0);
		assertEquals("2024-05-20 09:00", text(first, R.id.item_info_time));
		assertEquals("六一文艺汇演预告", text(first, R.id.item_info_title_text));
		assertEquals("科技节作品展", text(first, R.id.item_info_title_text1));
		assertEquals("防溺水安全教育", text(first, R.id.item_info_title_text2));
		assertEquals("读书节活动启动", text(first, R.id.item_info_title_text3));
		View second = row(list, 1);
		assertEquals("我校举行春季运动会", text(second, R.id.item_info_title_text));
		assertEquals(View.GONE, second.findViewById(R.id.item_info_lay1).getVisibility());

		// Each story slot in a row is clickable on its own, so the news_id sent depends on which
		// slot was tapped, not on the row.
		first.findViewById(R.id.item_info_lay2).performClick();
		assertOpensStory("3");
		second.findViewById(R.id.item_info_title_img).performClick();
		assertOpensStory("1");
	}

	@Test
	public void pullingUpTheNewsLoadsTheNextPageUntilNoneIsLeft() {
		// Ids 10 to 49 add forty stories in the news category, enough for a second page.
		for (int i = 10; i < 50; i++) {
			addNews(String.valueOf(i), "1", "1");
		}
		ListView list = list(newsTab("new", InformationActivity.class));
		// The first page stops at 10 rows; the second page must bring the total to 12.
		assertEquals(10, rows(list));
		pullUp(list, () -> rows(list) == 12);
		// Adapter items are maps, and getItem counts headers, so data row 11 sits at header count
		// + 11. Its first title is the story seen alone in the second row of the first test, so
		// the pages neither repeat nor reorder rows.
		assertEquals("我校举行春季运动会", ((Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount() + 11)).get("title1"));
		// Once nothing is left, a pull is answered only by the end-of-data toast, and the row
		// count stays at 12.
		pullUp(list, () -> "信息已经加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(list));
	}

	@Test
	public void noticesTabListsTheClassNoticesAndOpensOne() {
		// This notice is in classname 2, yet the list below still shows two rows, so the notices
		// tab leaves it out.
		addNews("8", "2", "2");
		ListView list = list(newsTab("college", InfomationNoticeActivity.class));
		assertEquals(2, rows(list));
		assertEquals("端午节放假通知", text(row(list, 0), R.id.item_information_notice_title));
		assertEquals("2024-05-21 12:00", text(row(list, 0), R.id.item_information_notice_time));
		assertEquals("家长会通知", text(row(list, 1), R.id.item_information_notice_title));
		// performItemClick takes an adapter position that includes headers, so data row 0 is
		// passed as the header count.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		assertOpensStory("7");
	}

	/** 40 more stories (12 rows of four, two pages) and 10 more class notices (12, two pages). */
	private void addTwoPages() {
		for (int i = 10; i < 60; i++) {
			addNews(String.valueOf(i), i < 50 ? "1" : "2", "1");
		}
	}

	private static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection; true installs a connected Wi-Fi
		// NetworkInfo.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Points the app at a port where nothing listens, so its requests fail; returns the real address. */
	private static String serverOutOfReach() {
		// Callers must write the returned address back to ConfigUtils.baseurl. It is static, so
		// leaving it changed would fail every later request in the test.
		String url = ConfigUtils.baseurl;
		ConfigUtils.baseurl = "http://127.0.0.1:1/public/";
		return url;
	}

	/** One pull up at the list's end, waiting until its spinner has stopped. */
	private void pullOnce(ListView list) {
		// Selecting the last adapter item puts the pull at the list's end. This step is skipped
		// while no adapter is set.
		if (list.getAdapter() != null) {
			list.setSelection(list.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The supplier is false on its first call and true after that. pullUp's first loop check
		// sees 0 and drags once; the next check sees 1 and stops, and the final waitFor sees 2. So
		// exactly one drag happens, and pullUp waits for the spinner to stop.
		int[] pulls = { 0 };
		pullUp(list, () -> pulls[0]++ > 0);
	}

	@Test
	public void failedPullsStopTheSpinnerAndTheNextPullAsksForTheSamePage() {
		addTwoPages();
		signIn("zhangsan", "123456");
		// The same sequence runs on both list screens, each started directly without the tab host.
		for (Class<? extends Activity> type : Arrays.asList(InformationActivity.class, InfomationNoticeActivity.class)) {
			// The first load happens offline, so the list starts empty, and the following pull
			// must still end with its spinner stopped.
			online(false);
			ListView list = list(start(type, new Intent()));
			pullOnce(list);
			online(true);
			// Back online, a pull loads page one: 10 rows in each list.
			pullUp(list, () -> rows(list) == 10);
			// The pull reaches the network but fails; it must leave the page to request unchanged.
			String url = serverOutOfReach();
			pullOnce(list);
			ConfigUtils.baseurl = url;
			// An offline pull must not advance the page either. If either failed pull had counted,
			// the last pull would ask for a page past the end, the list would stay at 10, and
			// pullUp's wait would time out.
			online(false);
			pullOnce(list);
			online(true);
			pullUp(list, () -> rows(list) == 12);
		}
	}

	@Test
	public void listsSayWhenTheServerCannotBeReached() {
		// Stopping the server before any screen loads makes each list's first request fail.
		server.stop();
		start(InformationActivity.class, new Intent());
		waitFor(() -> "数据加载有误，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
		// The reset keeps the second wait from passing on the first screen's toast.
		ShadowToast.reset();
		start(InfomationNoticeActivity.class, new Intent());
		waitFor(() -> "数据加载有误，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void storyShowsTheDetailPageAndBackReturnsToTheNewsTab() {
		// Started directly with only a news_id extra; the test does not sign in.
		InformationItemActivity story = start(InformationItemActivity.class, new Intent().putExtra("news_id", "5"));
		WebView web = (WebView) story.findViewById(R.id.newsdetial_webview);
		// The detail is a web page: the WebView loads the detail URL for the id, built on the
		// current base URL.
		assertEquals(server.baseUrl() + "index.php?d=android&c=news&m=detail&id=5", shadowOf(web).getLastLoadedUrl());
		assertEquals("资讯详情", text(story.getWindow().getDecorView(), R.id.toolbar_title));

		// Back does not only finish: it launches MainTabActivity, which must then open on the
		// information tab.
		story.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = nextStarted();
		assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
		MainTabActivity main = start(MainTabActivity.class, back);
		assertEquals("information", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void storyWithoutAnIdCloses() {
		// The extra must be named news_id; an Intent carrying only id makes the activity finish
		// during setup.
		assertTrue(start(InformationItemActivity.class, new Intent().putExtra("id", "5")).isFinishing());
	}

	@Test
	public void otherVersionShowsNewsAndNoticesInItsPages() {
		signIn("zhangsan", "123456");
		InformationDemoActivity demo = start(InformationDemoActivity.class, new Intent());
		// The fragments are reached through their static getInstance, which is why the @Before
		// clears mFragment before each test.
		ListView news = (ListView) InformationFragment.getInstance().getView().findViewById(android.R.id.list);
		// Expects the same two rows and first title as the tab-hosted news list.
		waitFor(() -> rows(news) == 2);
		assertEquals("六一文艺汇演预告", text(row(news, 0), R.id.item_info_title_text));

		((TabLayout) demo.findViewById(R.id.information_demo_tablayout)).getTabAt(1).select();
		shadowOf(Looper.getMainLooper()).idle();
		ListView notices = (ListView) InfoNoticeFragment.getInstance().getView().findViewById(android.R.id.list);
		waitFor(() -> rows(notices) == 2);
		assertEquals("端午节放假通知", text(row(notices, 0), R.id.item_information_notice_title));
		notices.performItemClick(row(notices, 0), notices.getHeaderViewsCount(), 0);
		assertOpensStory("7");
	}

	/** Scrolls the list to its end and lets go: the other version's load-more. */
	private static void scrollToEnd(ListView list) {
		// Selects the last data row, skipping footers, scrolls by a full list height, and reports
		// an idle scroll state straight to the list's OnScrollListener.
		list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
		// The 100 ms clock advances before and after the scroll let posted and delayed view work
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.scrollListBy(list.getHeight());
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The list's last row: the other version's loading footer. */
	private static View footer(ListView list) {
		// Builds the view for the last adapter position with no convertView, so its visibility
		// reflects the adapter's current state.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void otherVersionLoadsMoreAfterAFailedLoadWithoutSkippingAPage() {
		addTwoPages();
		signIn("zhangsan", "123456");
		// Going offline before the activity starts keeps the first load of both fragments from
		// filling their lists.
		online(false);
		InformationDemoActivity demo = start(InformationDemoActivity.class, new Intent());
		ListView news = (ListView) InformationFragment.getInstance().getView().findViewById(android.R.id.list);
		ListView notices = (ListView) InfoNoticeFragment.getInstance().getView().findViewById(android.R.id.list);
		((TabLayout) demo.findViewById(R.id.information_demo_tablayout)).getTabAt(1).select();
		// Notices go first because their tab is now selected, then news. Each list must reach 10
		// rows, survive an offline scroll and a failing one, and then reach 12 without skipping
		// page two.
		for (ListView list : Arrays.asList(notices, news)) {
			online(true);
			scrollToEnd(list);
			waitFor(() -> rows(list) == 10);
			online(false);
			scrollToEnd(list);
			// An offline scroll must leave the loading footer hidden.
			assertEquals(View.GONE, footer(list).getVisibility());
			online(true);
			String url = serverOutOfReach();
			// Online but unreachable: the error toast appears, and the next scroll, with the
			// address put back, still loads page two.
			scrollToEnd(list);
			waitFor(() -> "数据加载有误，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
			ConfigUtils.baseurl = url;
			scrollToEnd(list);
			waitFor(() -> rows(list) == 12);
		}

		// At 12 rows a further scroll finds no more data; tapping the footer after that must not
		// open a story.
		scrollToEnd(notices);
		View footer = footer(notices);
		// x and y are the centre of the footer view's own bounds.
		int x = footer.getLeft() + footer.getWidth() / 2, y = footer.getTop() + footer.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart make a tap; the 200 ms idle gives any click or item-click
		// time to run.
		notices.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		notices.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNull(nextStarted());
		waitFor(() -> "已经到最后一条咯".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A JPush custom message of type notice, as the SDK hands it to the app's receiver. */
	private void noticePush(String title, String id, long pushtime, String window) {
		Context app = RuntimeEnvironment.getApplication();
		// The extra JSON carries type notice, the news id, pushtime as a string, and window, under
		// JPush's message-received action.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, title)
				.putExtra(JPushInterface.EXTRA_EXTRA,
						"{\"type\":\"notice\",\"id\":\"" + id + "\",\"pushtime\":\"" + pushtime + "\",\"window\":\"" + window + "\"}");
		// The receiver is called directly rather than through a broadcast; idling then runs
		// anything it posted.
		new JGMessageReceiver().onReceive(app, push);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first of the manager's notifications is returned; null when none has been
		// posted.
		return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void noticePushWithWindowOpensTheTipsAndTheAlertOpensTheStory() {
		// window 1 makes the receiver post a notification and also start TipsActivity.
		noticePush("端午节放假通知", "7", 1716264000L, "1");
		Intent tips = nextStarted();
		assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
		assertEquals("端午节放假通知", String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TITLE)));
		Intent alert = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(InformationItemActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("7", alert.getStringExtra("news_id"));

		TipsActivity popup = start(TipsActivity.class, tips);
		assertEquals("端午节放假通知", text(popup.getWindow().getDecorView(), R.id.tips_content));
		popup.findViewById(R.id.tips_more).performClick();
		// Running the clock 500 ms lets any delayed step of the tips button complete before the
		// launch is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertOpensStory("7");
		assertTrue(popup.isFinishing());
	}

	@Test
	public void olderNoticePushIsIgnoredAndWindowZeroOnlyAlerts() {
		// window 0 posts the alert for story 7 but starts no tips screen.
		noticePush("端午节放假通知", "7", 1716264000L, "0");
		assertNull(nextStarted());
		assertEquals("7", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("news_id"));

		// This pushtime, 1716091200, is below the 1716264000 of the first push, so the push is
		// ignored even with window 1. No tips screen starts, and the notification still opens
		// story 7.
		noticePush("家长会通知", "6", 1716091200L, "1");
		assertNull(nextStarted());
		assertEquals("7", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("news_id"));
	}
}
