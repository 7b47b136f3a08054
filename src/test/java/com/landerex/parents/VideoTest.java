/*
 * Drives the app's video screens under Robolectric against the test server from ServerTestBase:
 * the video home with its banner and grade list, the select tab with grade and subject filters and
 * paging, the grade-subject list, the player, the older grade list and the cloud screens. Each
 * test starts activities, waits until the server's answers show in the views, then clicks and
 * checks the intent that was started and its extras. Before each test the video fragments'
 * non-final static fields are set to null by reflection, and a connected Wi-Fi network is
 * reported. Helpers imitate user actions that a plain performClick does not reach: picking from a
 * dialog's list, letting a list scroll come to rest, and tapping with touch events.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.CloudVideoActivity;
import com.landerex.parents.activity.CloudsActivity;
import com.landerex.parents.activity.VideoActivity;
import com.landerex.parents.activity.video.VideoBufferActivity;
import com.landerex.parents.activity.video.VideoCourseActivity;
import com.landerex.parents.activity.video.VideoInfoActivity;
import com.landerex.parents.view.SchoolVideo;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 易课工坊: the video home, the grade and subject lists and the player. */
public class VideoTest extends ServerTestBase {

	/** The video fragments keep values in static fields: each test is a fresh process. */
	@Before
	public void freshProcess() throws Exception {
		// Static fields live as long as the JVM, so without this a value cached by an earlier test
		// would be seen by the next one.
		forgetStatics();
		// Wi-Fi is the default because off Wi-Fi the banner refuses to play and a grade video asks
		// first, as offWifiTheBannerRefusesAndAGradeVideoAsksFirst shows.
		wifi(true);
	}

	/** What a new process of the app starts with: the video fragments' static fields are null. */
	private static void forgetStatics() throws Exception {
		// Each name is relative to com.landerex.parents.activity; a renamed class makes
		// Class.forName throw ClassNotFoundException, so every test then fails in setup.
		for (String c : new String[] { "video.fragment.RecommendFragment", "video.fragment.SelectFragment",
				"video.fragment.RecommendPagerFragment", "video.fragment.RecommendPagerFragment2",
				"video.fragment.RecommendPagerFragment3", "video.fragment.RecommendPagerFragment4",
				"fragment.ComplexFragment", "fragment.PopularityFragment", "fragment.SalesFragment" }) {
			for (Field f : Class.forName("com.landerex.parents.activity." + c).getDeclaredFields()) {
				// Final fields are skipped because Field.set on a static final field throws
				// IllegalAccessException even after setAccessible. A static primitive field would
				// also make set(null, null) throw IllegalArgumentException, so only reference
				// fields are expected here.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/**
	 * The shadow ConnectivityManager hands this NetworkInfo to the app as the active network. Both
	 * choices are connected and available with subtype 0, so only the type, Wi-Fi or mobile,
	 * differs.
	 */
	private void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * The cast throws ClassCastException if the id is not a TextView, and findViewById gives null,
	 * so a NullPointerException follows, if the id is absent.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole decor view, so views that fragments inflate into the activity are found
	 * too.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Reads the next started intent from the test base. For id "6" the link must be
	 * server.baseUrl() + "uploads/v6.mp4". If nothing was started, play is null and the first
	 * assertion throws NullPointerException.
	 */
	private void assertOpensPlayer(String id) {
		Intent play = nextStarted();
		assertEquals(VideoBufferActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(id, play.getStringExtra("id"));
		assertEquals(server.baseUrl() + "uploads/v" + id + ".mp4", play.getStringExtra("link"));
	}

	/**
	 * Waits for both the visible grade list and the first banner title, so the answers for both
	 * have arrived before any click.
	 */
	private VideoCourseActivity openRecommend() {
		VideoCourseActivity home = start(VideoCourseActivity.class, new Intent());
		waitFor(() -> home.findViewById(R.id.fragment_video_recommend_recycler).getVisibility() == View.VISIBLE
				&& "拼音入门".equals(text(home, R.id.fragment_video_recommend_pager_title)));
		return home;
	}

	/**
	 * The seeded data has exactly two grades. getView with a null convertView inflates a fresh row
	 * with the adapter's click listeners, whether or not the list has laid it out.
	 */
	private View gradeRow(Activity home, int position) {
		ListView grades = (ListView) home.findViewById(R.id.fragment_video_recommend_recycler);
		assertEquals(2, grades.getAdapter().getCount());
		return grades.getAdapter().getView(position, null, grades);
	}

	@Test
	public void videoHomeShowsBannerAndGradesThatOpenVideos() {
		VideoCourseActivity home = openRecommend();
		assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_video_recommend_pager_lay).getVisibility());
		// The banner's current page is video 1.
		home.findViewById(R.id.fragment_pager_recommend_img).performClick();
		assertOpensPlayer("1");

		// Position 1 is the second grade, whose second video is id 6.
		View row = gradeRow(home, 1);
		assertEquals("二年级", text(row, R.id.item_recommend_grade_name));
		assertEquals("古诗两首", text(row, R.id.item_recommend_grade_title1));
		assertEquals("周老师", text(row, R.id.item_recommend_grade_name2));
		row.findViewById(R.id.item_recommend_grade_img2).performClick();
		assertOpensPlayer("6");
		row.findViewById(R.id.item_recommend_grade_math).performClick();
		Intent list = nextStarted();
		assertEquals(VideoInfoActivity.class.getName(), list.getComponent().getClassName());
		// The subject button sends the grade as an int extra and the course as a String extra; the
		// other screens in this class send them the same way.
		assertEquals(2, list.getIntExtra("id", 0));
		assertEquals("2", list.getStringExtra("course"));
	}

	@Test
	public void videoScreensComeBackAfterTheSystemEndedTheApp() throws Exception {
		for (int page : new int[] { 1, 2 }) { // the banner keeps pages 1 to 3 around the second, 2 to 4 around the third
			// setup runs create, start and resume. Saving the state, destroying the activity and
			// clearing the statics imitates the system ending the process with this page shown.
			ActivityController<VideoCourseActivity> run = Robolectric.buildActivity(VideoCourseActivity.class, new Intent()).setup();
			waitFor(() -> "拼音入门".equals(text(run.get(), R.id.fragment_video_recommend_pager_title)));
			((ViewPager) run.get().findViewById(R.id.fragment_video_recommend_pager)).setCurrentItem(page);
			Bundle saved = new Bundle();
			// saveInstanceState must come before destroy, in the order the system uses before it
			// ends a process.
			run.saveInstanceState(saved).pause().stop().destroy();
			// Cleared after destroy so that the restored screen can only rebuild from the Bundle
			// and the server, not from fragment statics left behind.
			forgetStatics();
			// setup(saved) hands the Bundle to onCreate, so the FragmentManager recreates the
			// saved fragments rather than the activity adding new ones.
			VideoCourseActivity home = Robolectric.buildActivity(VideoCourseActivity.class, new Intent()).setup(saved).get();
			waitFor(() -> "拼音入门".equals(text(home, R.id.fragment_video_recommend_pager_title)));
		}

		// The same extras the maths button of grade 2 sends in
		// videoHomeShowsBannerAndGradesThatOpenVideos.
		Intent mathsOfGrade2 = new Intent().putExtra("id", 2).putExtra("course", "2");
		ActivityController<VideoInfoActivity> info = Robolectric.buildActivity(VideoInfoActivity.class, mathsOfGrade2).setup();
		Bundle saved = new Bundle();
		info.saveInstanceState(saved).pause().stop().destroy();
		forgetStatics();
		VideoInfoActivity back = Robolectric.buildActivity(VideoInfoActivity.class, mathsOfGrade2).setup(saved).get();
		AdapterView<?> grid = (AdapterView<?>) back.findViewById(R.id.video_info_fragment_grid);
		// Waiting for any item and then requiring exactly one catches the restored list showing
		// the grade's single video more than once.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void aHomeWithNoVideoOrOnlyOneOpens() {
		// With the video table empty the banner layout is hidden, while the grade list still
		// becomes visible.
		server.rows("video").clear();
		VideoCourseActivity none = start(VideoCourseActivity.class, new Intent());
		waitFor(() -> none.findViewById(R.id.fragment_video_recommend_recycler).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.fragment_video_recommend_pager_lay).getVisibility());
		// A single grade 1 video; the banner must then show its title, so a banner of one page
		// also opens.
		server.addRow("video", new LinkedHashMap<>(java.util.Map.of("grade", "1", "catid", "1", "name", "陈老师",
				"title", "识字", "thumb", "", "video", "v.mp4")));
		VideoCourseActivity one = start(VideoCourseActivity.class, new Intent());
		waitFor(() -> "识字".equals(text(one, R.id.fragment_video_recommend_pager_title)));
	}

	@Test
	public void offWifiTheBannerRefusesAndAGradeVideoAsksFirst() {
		wifi(false);
		VideoCourseActivity home = openRecommend();
		home.findViewById(R.id.fragment_pager_recommend_img).performClick();
		// Off Wi-Fi the banner only shows this toast and starts nothing.
		assertEquals("请在wifi的网络下播放", ShadowToast.getTextOfLatestToast());
		gradeRow(home, 0).findViewById(R.id.item_recommend_grade_img1).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Confirming the dialog starts the player. Idling the main looper runs what the click
		// posted before assertOpensPlayer reads the next started intent.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertOpensPlayer("1");
	}

	/**
	 * Takes the latest dialog, which is the one the click just showed, and clicks its item at that
	 * position with the same value as the id. The idle then runs the choice's posted work.
	 */
	private static void pick(View opener, int item) {
		opener.performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its end and lets it come to rest, which loads the next page. */
	private static void scrollToEnd(ListView list) throws Exception {
		// AbsListView keeps its scroll listener in the private framework field mOnScrollListener.
		// If the field is renamed, getDeclaredField throws NoSuchFieldException; if no listener is
		// set, the call below throws NullPointerException.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		// The footer must be on screen first, because the listener is then told the scroll stopped
		// while the list end is showing.
		showFooter(list);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Brings the last video row to the top, and the footer below it into view. */
	private static void showFooter(ListView list) {
		// The footer is the last item, so count - 2 is the last video. For example, 11 items (10
		// videos and the footer) selects position 9.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on a row of the list. */
	private static void tap(ListView list, View row) {
		// getLeft and getTop are relative to the list, so this is the row's centre in the
		// coordinates the list's touch events use.
		int x = row.getLeft() + row.getWidth() / 2, y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP 50 ms apart at the same point are what ListView takes as a tap. The
		// click it triggers is posted, so the main looper's clock is advanced a second to run it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aVideoHomeOpenedAgainStartsAfresh() {
		ActivityController<VideoCourseActivity> run = Robolectric.buildActivity(VideoCourseActivity.class, new Intent()).setup();
		VideoCourseActivity home = run.get();
		home.findViewById(R.id.toolbar2_tab_right_lay).performClick();
		ListView list = (ListView) home.findViewById(R.id.fragment_video_select_list);
		// The unfiltered first page: eight videos and the footer.
		waitFor(() -> list.getCount() == 9);
		pick(home.findViewById(R.id.fragment_video_select_grade), 1);
		home.findViewById(R.id.fragment_video_select_load_btn).performClick();
		// Grade item 1 narrows the list to four videos and the footer.
		waitFor(() -> list.getCount() == 5);
		// Copied before destroy, because after that the manager's list may change.
		List<Fragment> closed = new ArrayList<>(home.getSupportFragmentManager().getFragments());
		run.pause().stop().destroy();

		VideoCourseActivity again = openRecommend();
		for (Fragment f : again.getSupportFragmentManager().getFragments()) {
			// The support FragmentManager's list can hold null entries. Any fragment kept over
			// from the closed home would mean state leaked into the new one.
			assertTrue(f == null || !closed.contains(f));
		}
		again.findViewById(R.id.toolbar2_tab_right_lay).performClick();
		ListView all = (ListView) again.findViewById(R.id.fragment_video_select_list);
		// The grade filter is back at its first label, and the list is unfiltered again.
		assertEquals("全部年级", text(again, R.id.fragment_video_select_grade));
		waitFor(() -> all.getCount() == 9);
	}

	@Test
	public void selectFiltersByGradeAndSubjectAndPages() throws Exception {
		// Five grade 1 and eleven grade 2 rows, all with catid 1, on top of the seeded videos.
		// This makes several pages of ten.
		for (int i = 0; i < 16; i++) {
			server.addRow("video", new LinkedHashMap<>(java.util.Map.of("grade", i < 5 ? "1" : "2", "catid", "1", "name", "陈老师",
					"title", "识字" + i, "thumb", "", "video", "v.mp4")));
		}
		VideoCourseActivity home = openRecommend();
		home.findViewById(R.id.toolbar2_tab_right_lay).performClick();
		ListView list = (ListView) home.findViewById(R.id.fragment_video_select_list);
		waitFor(() -> list.getCount() == 11);
		showFooter(list);
		// The last child is the footer, which must start nothing.
		tap(list, list.getChildAt(list.getChildCount() - 1)); // the footer: no video
		assertEquals(null, nextStarted());
		scrollToEnd(list);
		scrollToEnd(list); // stops at the end again while page 2 loads
		// 20 videos and the footer: page 2 added ten rows once.
		waitFor(() -> list.getCount() == 21);
		// Waits and idles again, then checks the count is still 21, so the second idle stop did
		// not append page 2 a second time.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(21, list.getCount());

		// Grade item 2 and type item 1 select the second grade and one subject; the load button
		// then reloads with both filters.
		pick(home.findViewById(R.id.fragment_video_select_grade), 2);
		pick(home.findViewById(R.id.fragment_video_select_type), 1);
		assertEquals("二年级", text(home, R.id.fragment_video_select_grade));
		View load = home.findViewById(R.id.fragment_video_select_load_btn);
		assertEquals(View.VISIBLE, load.getVisibility());
		load.performClick();
		waitFor(() -> list.getCount() == 11);
		scrollToEnd(list);
		// Page 2 of the filter adds two videos: 12 videos and the footer. Position 11 is the last
		// video, id 5.
		waitFor(() -> list.getCount() == 13);
		View row = list.getAdapter().getView(11, null, list);
		assertEquals("古诗两首", text(row, R.id.item_video_select_title));
		// Goes through the list's OnItemClickListener with position 11; the id passed is 0 and
		// plays no part in the check.
		list.performItemClick(row, 11, 0);
		assertOpensPlayer("5");

		// With the server stopped, the next page's request fails.
		server.stop(); // the connection is lost: the next page does not come
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.findViewById(R.id.fragment_video_select_refresh);
		scrollToEnd(list);
		// The refresh indicator stops after the failure, and the list keeps the 13 items it had.
		waitFor(() -> !refresh.isRefreshing());
		assertEquals(13, list.getCount());
	}

	@Test
	public void gradeSubjectListShowsItsVideos() {
		Intent intent = new Intent().putExtra("id", 2).putExtra("course", "2");
		VideoInfoActivity info = start(VideoInfoActivity.class, intent);
		assertEquals("二年级数学", text(info, R.id.toolbar_title));
		// Child 0 of the tabs view is the strip that holds one view per tab; index 1 is the second
		// tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) info.findViewById(R.id.video_info_activity_tabs)).getChildAt(0);
		assertEquals("人气", ((TextView) tabs.getChildAt(1)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.video_info_fragment_grid);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		View item = grid.getAdapter().getView(0, null, grid);
		// The ids are spelled "vidoe" in R and are used as they stand.
		assertEquals("两位数乘法", text(item, R.id.item_vidoe_info_type));
		assertEquals("主讲老师 : 周老师", text(item, R.id.item_vidoe_info_name));
		item.findViewById(R.id.item_vidoe_info_img).performClick();
		assertOpensPlayer("6");
	}

	@Test
	public void playerShowsTheVideoPlaysPausesKeepsItsPlaceAndGoesFullScreen() {
		// The same extras assertOpensPlayer expects a click to send.
		Intent intent = new Intent().putExtra("id", "6").putExtra("link", server.baseUrl() + "uploads/v6.mp4");
		ActivityController<VideoBufferActivity> run = Robolectric.buildActivity(VideoBufferActivity.class, intent).setup();
		VideoBufferActivity player = run.get();
		VideoView video = (VideoView) player.findViewById(R.id.video_buffer_activity);
		waitFor(video::isPlaying);
		assertEquals("两位数乘法", text(player, R.id.video_buffer_activity_title));
		assertEquals("周老师", text(player, R.id.video_buffer_activity_name));
		assertEquals("14:20", text(player, R.id.video_buffer_activity_time));
		assertEquals("数学", text(player, R.id.video_buffer_activity_type));
		assertEquals("二年级数学。", text(player, R.id.video_buffer_activity_info));

		// Advancing the main looper five seconds is what lets the position reach the 5000 ms
		// checked below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The button is found by position: the controller is the VideoView's first child, and
		// play/pause is the first child of the controller's first group.
		MediaController controller = (MediaController) video.getChildAt(0);
		View playPause = ((ViewGroup) controller.getChildAt(0)).getChildAt(0);
		playPause.performClick();
		assertFalse(video.isPlaying());
		long at = video.getCurrentPosition();
		assertTrue(at >= 5000);
		// A pause and resume of the activity must leave the stopped video at the same position.
		run.pause().resume();
		assertEquals(at, video.getCurrentPosition());
		playPause.performClick();
		assertTrue(video.isPlaying());

		// The full-screen button first makes the video's layout wider than tall.
		controller.screenImg.performClick();
		assertTrue(video.getLayoutParams().width > video.getLayoutParams().height);
		Configuration land = new Configuration(player.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity on a configuration change unless its manifest entry
		// declares that it handles the change. assertSame shows the player handles the change
		// itself.
		run.configurationChange(land);
		assertSame(player, run.get());
		assertEquals(View.GONE, player.findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.video_buffer_activity_info_lay).getVisibility());
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// In full screen, Back leaves full screen and shows the toolbar and info again rather than
		// finishing.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, player.findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_buffer_activity_info_lay).getVisibility());
		assertFalse(player.isFinishing());
	}

	@Test
	public void anUnknownVideoSaysThereIsNone() {
		// An id the server does not know and no link: the player reports that there is no video.
		start(VideoBufferActivity.class, new Intent().putExtra("id", "99"));
		waitFor(() -> "暂无视频".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void oldGradeListOpensAGradeSubject() {
		ListView list = (ListView) start(VideoActivity.class, new Intent()).findViewById(R.id.video_activity_list);
		// Nine grade rows; position 2 is the second grade.
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("小学二年级", text(row, R.id.item_video_name));
		// The maths button opens the grade-subject list with the same extras as the new home's
		// subject button.
		row.findViewById(R.id.item_video_mathe_btn).performClick();
		Intent open = nextStarted();
		assertEquals(VideoInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("id", 0));
		assertEquals("2", open.getStringExtra("course"));
	}

	@Test
	public void cloudsPlayTheBundledVideo() {
		CloudsActivity clouds = start(CloudsActivity.class, new Intent());
		// Both the campus and the video entries open CloudVideoActivity.
		clouds.findViewById(R.id.cloud_campus_ll).performClick();
		assertEquals(CloudVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
		clouds.findViewById(R.id.cloud_video_ll).performClick();
		Intent open = nextStarted();
		assertEquals(CloudVideoActivity.class.getName(), open.getComponent().getClassName());
		SchoolVideo video = (SchoolVideo) start(CloudVideoActivity.class, open).findViewById(R.id.cloudvideo_videoview);
		// The URI names the package of R, com.edu.pub.parents, and the raw resource id. The START
		// state shows that start() was called on the view.
		assertEquals("android.resource://com.edu.pub.parents/" + R.raw.cloud_video, shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}
}
