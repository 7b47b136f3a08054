package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.video.VideoBufferActivity;
import com.landerex.parents.activity.video.VideoCourseActivity;
import com.landerex.parents.activity.video.VideoInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

/** 易课工坊: the video home, the grade and subject lists and the player. */
public class VideoTest extends ServerTestBase {

	/** The video screens keep their fragments in static fields: each test is a fresh process. */
	@Before
	public void freshProcess() throws Exception {
		for (String c : new String[] { "video.fragment.RecommendFragment", "video.fragment.SelectFragment",
				"fragment.ComplexFragment", "fragment.PopularityFragment", "fragment.SalesFragment" }) {
			Field f = Class.forName("com.landerex.parents.activity." + c).getDeclaredField("mFragment");
			f.setAccessible(true);
			f.set(null, null);
		}
		wifi(true);
	}

	private void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private void assertOpensPlayer(String id) {
		Intent play = nextStarted();
		assertEquals(VideoBufferActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(id, play.getStringExtra("id"));
		assertEquals(server.baseUrl() + "uploads/v" + id + ".mp4", play.getStringExtra("link"));
	}

	private VideoCourseActivity openRecommend() {
		VideoCourseActivity home = start(VideoCourseActivity.class, new Intent());
		waitFor(() -> home.findViewById(R.id.fragment_video_recommend_recycler).getVisibility() == View.VISIBLE
				&& "拼音入门".equals(text(home, R.id.fragment_video_recommend_pager_title)));
		return home;
	}

	private View gradeRow(Activity home, int position) {
		ListView grades = (ListView) home.findViewById(R.id.fragment_video_recommend_recycler);
		assertEquals(2, grades.getAdapter().getCount());
		return grades.getAdapter().getView(position, null, grades);
	}

	@Test
	public void videoHomeShowsBannerAndGradesThatOpenVideos() {
		VideoCourseActivity home = openRecommend();
		assertEquals(View.VISIBLE, home.findViewById(R.id.fragment_video_recommend_pager_lay).getVisibility());
		home.findViewById(R.id.fragment_pager_recommend_img).performClick();
		assertOpensPlayer("1");

		View row = gradeRow(home, 1);
		assertEquals("二年级", text(row, R.id.item_recommend_grade_name));
		assertEquals("古诗两首", text(row, R.id.item_recommend_grade_title1));
		assertEquals("周老师", text(row, R.id.item_recommend_grade_name2));
		row.findViewById(R.id.item_recommend_grade_img2).performClick();
		assertOpensPlayer("6");
		row.findViewById(R.id.item_recommend_grade_math).performClick();
		Intent list = nextStarted();
		assertEquals(VideoInfoActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("id", 0));
		assertEquals("2", list.getStringExtra("course"));
	}

	@Test
	public void offWifiTheBannerRefusesAndAGradeVideoAsksFirst() {
		wifi(false);
		VideoCourseActivity home = openRecommend();
		home.findViewById(R.id.fragment_pager_recommend_img).performClick();
		assertEquals("请在wifi的网络下播放", ShadowToast.getTextOfLatestToast());
		gradeRow(home, 0).findViewById(R.id.item_recommend_grade_img1).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertOpensPlayer("1");
	}

	private static void pick(View opener, int item) {
		opener.performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selectFiltersByGradeAndSubjectAndPages() throws Exception {
		for (int i = 0; i < 5; i++) {
			server.addRow("video", new LinkedHashMap<>(java.util.Map.of("grade", "1", "catid", "1", "name", "陈老师",
					"title", "识字" + i, "thumb", "", "video", "v.mp4")));
		}
		VideoCourseActivity home = openRecommend();
		home.findViewById(R.id.toolbar2_tab_right_lay).performClick();
		ListView list = (ListView) home.findViewById(R.id.fragment_video_select_list);
		waitFor(() -> list.getCount() == 11);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 14);

		pick(home.findViewById(R.id.fragment_video_select_grade), 2);
		pick(home.findViewById(R.id.fragment_video_select_type), 1);
		assertEquals("二年级", text(home, R.id.fragment_video_select_grade));
		View load = home.findViewById(R.id.fragment_video_select_load_btn);
		assertEquals(View.VISIBLE, load.getVisibility());
		load.performClick();
		waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("古诗两首", text(row, R.id.item_video_select_title));
		list.performItemClick(row, 0, 0);
		assertOpensPlayer("5");
	}

	@Test
	public void gradeSubjectListShowsItsVideos() {
		Intent intent = new Intent().putExtra("id", 2).putExtra("course", "2");
		VideoInfoActivity info = start(VideoInfoActivity.class, intent);
		assertEquals("二年级数学", text(info, R.id.toolbar_title));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) info.findViewById(R.id.video_info_activity_tabs)).getChildAt(0);
		assertEquals("人气", ((TextView) tabs.getChildAt(1)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.video_info_fragment_grid);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("两位数乘法", text(item, R.id.item_vidoe_info_type));
		assertEquals("主讲老师 : 周老师", text(item, R.id.item_vidoe_info_name));
		item.findViewById(R.id.item_vidoe_info_img).performClick();
		assertOpensPlayer("6");
	}
}
