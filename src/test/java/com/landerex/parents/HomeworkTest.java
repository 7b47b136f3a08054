/*
 * Robolectric tests of the homework screens: the paged pull-to-refresh list in HomeWorkActivity,
 * its web detail page with voice playback, and the older list in GroupActivity with its detail in
 * HomeworkItemActivity. The static helpers row, texts, assertRow and click read and tap list rows
 * by building each row view straight from the adapter, and LeaveTest reuses them. openList reaches
 * the list the way a user does, through the home tile, and waits until the first page is in. Tests
 * add task rows to the server before opening a screen, and they clear the shadow
 * ConnectivityManager's active network or stop the server to reach the failure paths.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.activity.AttentionActivity;
import com.landerex.parents.activity.GroupActivity;
import com.landerex.parents.activity.HomeWorkActivity;
import com.landerex.parents.activity.HomeworkItemActivity;
import com.landerex.parents.activity.ImageViewPreview;
import com.landerex.parents.activity.attention.HomeworkDetailsActivity;
import com.landerex.parents.service.SoundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeworkTest extends ServerTestBase {

	/** The texts of a list row, as drawn. */
	static String row(ListView lv, int position) {
		// Builds the row view fresh from the adapter with no convertView, so it works for rows
		// that are not on screen.
		return texts(lv.getAdapter().getView(position, null, lv));
	}

	/**
	 * Flattens a view tree into the texts of its TextViews in depth-first order, each one followed
	 * by '|'; a row with the texts A and B gives 'A|B|'. Buttons and EditTexts extend TextView, so
	 * their text is included, and leaves that are not text add nothing.
	 */
	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		// The instanceof check in the loop condition ends the loop at once for leaves that are not
		// ViewGroups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/**
	 * Passes when each part occurs somewhere in the row text, in any order, and reports the whole
	 * row text on failure. A '|' on either side of a part makes it match only at the edge of one
	 * TextView's text.
	 */
	static void assertRow(ListView lv, int position, String... parts) {
		String row = row(lv, position);
		for (String p : parts) {
			assertTrue(row, row.contains(p));
		}
	}

	static void click(ListView lv, int position) {
		// Delivers the click as the ListView would, with the position used as both position and
		// id, so a handler that reads either one gets the adapter index, pull header included.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/**
	 * Signs in, opens the list through the home screen's tile so it starts from the intent that
	 * screen builds, then waits for rows beyond the fixed ones.
	 */
	private ListView openList() {
		signIn("zhangsan", "123456");
		AttentionActivity home = start(AttentionActivity.class, new Intent());
		home.findViewById(R.id.attention_kwsj_tt).performClick();
		HomeWorkActivity list = start(HomeWorkActivity.class, waitForStarted());
		// getRefreshableView returns the inner ListView that holds the adapter, not the
		// PullToRefreshListView wrapper.
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// A count above 3 means at least one task row besides the pull header and the two footers.
		waitFor(() -> lv.getAdapter().getCount() > 3);
		return lv;
	}

	@Test
	public void homeworkListOpensTheDetail() {
		ListView lv = openList();
		// the pull header, three tasks newest first, two footers
		assertEquals(6, lv.getAdapter().getCount());
		// Position 1 is the newest task, just below the pull header.
		assertRow(lv, 1, "英语|", "|跟读第5单元单词|", "|发布人 : 王芳|", "|2024-05-22 15:20|", "|2024-05-23|");
		assertRow(lv, 3, "语文|", "|背诵课文《秋天》|");
		// the 语文 row reused for the 英语 task shows the other subjects' icon again
		View reused = lv.getAdapter().getView(1, lv.getAdapter().getView(3, null, lv), lv);
		assertEquals(R.drawable.class1, shadowOf(((ImageView) reused.findViewById(R.id.item_homework_info_typeimg)).getDrawable()).getCreatedFromResId());
		// Position 2 is the middle task, whose id extra is expected to be 2.
		click(lv, 2);
		Intent detail = waitForStarted();
		assertEquals(HomeworkDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		// Ten more tasks fill the first page, so a second page exists: there are 13 tasks in all,
		// shown as 10 and then 3.
		for (int i = 0; i < 10; i++) {
			server.addRow("task", new LinkedHashMap<>(Map.of("schoolid", "1", "classname", "1", "uid", "4", "typename", "数学",
					"title", "口算" + i, "pubdate", "2024-06-01", "thumb", "", "audio", "")));
		}
		ListView lv = openList();
		// 13 = pull header + a first page of 10 tasks + 2 footers.
		assertEquals(13, lv.getAdapter().getCount());
		// The ListView sits two levels under the PullToRefreshListView, whose onScroll and
		// onScrollStateChanged are called directly to act out reaching the end.
		PullToRefreshListView ptr = (PullToRefreshListView) lv.getParent().getParent();
		// first without a network: the footer goes again and the next try asks for page 2 again
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// First item 0, 13 visible out of 13 puts the last entry on screen, and the IDLE state
		// that follows starts the end-of-list load.
		ptr.onScroll(lv, 0, 13, 13);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Index 12 is the last footer; the same view object is checked again after the retry, so
		// the adapter must return one footer instance each time.
		View footer = lv.getAdapter().getView(12, null, lv);
		assertEquals(View.GONE, footer.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(net);
		ptr.onScroll(lv, 0, 13, 13);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// With the network back, the same scroll shows the footer again while page 2 loads.
		assertEquals(View.VISIBLE, footer.getVisibility());
		// a tap on the loading footer, as the list delivers it, opens nothing
		if (lv.getAdapter().isEnabled(12)) {
			click(lv, 12);
		}
		assertEquals(null, nextStarted());
		// 16 = 13 + the 3 fixture tasks of page 2; position 13 is then the last and oldest task.
		waitFor(() -> lv.getAdapter().getCount() == 16);
		assertRow(lv, 13, "|背诵课文《秋天》|");
		// A third scroll to the end finds no further page and must end with the last-item toast.
		ptr.onScroll(lv, 0, 16, 16);
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "信息已是最后一条！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listReportsAFailedRequestAndWaitsForTheNetwork() {
		signIn("zhangsan", "123456");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeWorkActivity offline = start(HomeWorkActivity.class, new Intent());
		ListView lv = ((PullToRefreshListView) offline.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Offline, the list holds only the three fixed entries and shows no toast, so an offline
		// start is not reported as a failed request.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(net);
		// With the network back but the server stopped, the request itself fails, and the
		// load-error toast is expected.
		server.stop();
		start(HomeWorkActivity.class, new Intent());
		waitFor(() -> "数据加载有误，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailShowsThePageAndPlaysTheVoice() {
		HomeworkItemActivity.animHandle = null;
		Intent intent = new Intent().putExtra("id", "3");
		HomeworkDetailsActivity detail = start(HomeworkDetailsActivity.class, intent);
		WebView web = (WebView) detail.findViewById(R.id.homework_details_webview);
		// The WebView loads the server's detail page for the id extra, built from
		// server.baseUrl().
		assertEquals(server.baseUrl() + "index.php?d=android&c=task&m=detail_webpage&id=3", shadowOf(web).getLastLoadedUrl());
		View voice = detail.findViewById(R.id.toolbar_voice_sound_lay);
		// The voice bar turns visible only after start() returns, so the test polls for it; 1s is
		// the expected length of the fixture audio.
		waitFor(() -> voice.getVisibility() == View.VISIBLE);
		assertEquals("1s", ((TextView) detail.findViewById(R.id.toolbar_voice_sound_text)).getText().toString());

		String audio = server.baseUrl() + "uploads/task3.amr";
		// ShadowMediaPlayer needs media info registered for a data source before it can prepare
		// it; this gives a 1000 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		voice.performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The new detail passes the remote audio URL in the SoundService.PATH extra; the test then
		// builds and starts the service from that intent itself.
		assertEquals(audio, play.getStringExtra(SoundService.PATH));
		ServiceController<SoundService> sound = Robolectric.buildService(SoundService.class, play).create().startCommand(0, 1);
		waitFor(() -> {
			// Each check moves the main looper 200 ms ahead so the 1000 ms clip can run out, until
			// the service has stopped itself.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			return shadowOf(sound.get()).isStoppedBySelf();
		});
		sound.destroy();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ImageView img = (ImageView) detail.findViewById(R.id.toolbar_voice_sound_img);
		// Once the service is destroyed and the looper idles, the detail's voice icon must be
		// ic_sound again.
		assertEquals(R.drawable.ic_sound, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void oldListIsTheChildsOwnAndAnOfflinePullEnds() {
		// Unlike the rows other tests add, this one carries studentid 1, so it is expected to
		// appear in the signed-in child's old list.
		server.addRow("task", new LinkedHashMap<>(Map.of("studentid", "1", "schoolid", "1", "classname", "1", "uid", "4", "typename", "数学",
				"title", "张小明的口算", "pubdate", "2024-06-01", "thumb", "", "audio", "")));
		signIn("zhangsan", "123456");
		ListView lv = start(GroupActivity.class, new Intent()).findViewById(android.R.id.list);
		waitFor(() -> lv.getAdapter() != null);
		// The old list has no pull header, so the newest task is at index 0.
		assertRow(lv, 0, "|张小明的口算|");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ListView offline = start(GroupActivity.class, new Intent()).findViewById(android.R.id.list);
		int[] pulls = { 0 };
		// The supplier returns false on its first call and true on every later one (0 > 0, then 1
		// > 0).
		pullUp(offline, () -> pulls[0]++ > 0); // the pull ends though nothing loads
	}

	@Test
	public void oldListOpensTheOldDetailWithPicturesAndVoice() {
		signIn("zhangsan", "123456");
		GroupActivity group = start(GroupActivity.class, new Intent());
		ListView lv = group.findViewById(android.R.id.list);
		// The adapter is null until the list has loaded, so the test polls for it before reading
		// rows.
		waitFor(() -> lv.getAdapter() != null);
		assertRow(lv, 0, "|跟读第5单元单词|");
		click(lv, 0);
		Intent open = waitForStarted();
		// Row 0 is the fixture task with id 3, the same task the new detail test opens.
		assertEquals("3", open.getStringExtra("id"));
		HomeworkItemActivity item = start(HomeworkItemActivity.class, open);
		View voice = item.findViewById(R.id.homework_info_sound_lay);
		waitFor(() -> voice.getVisibility() == View.VISIBLE);
		assertEquals("英语", ((TextView) item.findViewById(R.id.toolbar_title)).getText().toString());
		assertEquals("跟读第5单元单词", ((TextView) item.findViewById(R.id.homework_info_title)).getText().toString());
		assertEquals("发布人：王芳", ((TextView) item.findViewById(R.id.homework_info_name)).getText().toString());
		assertEquals("1s", ((TextView) item.findViewById(R.id.homework_info_sound_text)).getText().toString());
		File cached = new File(com.landerex.parents.utils.ConfigUtils.SDcardPath + "Audio/cache/task3.amr");
		// The old detail copies the audio to Audio/cache under ConfigUtils.SDcardPath, keeping the
		// upload's file name; its length must equal the stub server's copy in
		// stubs/server/uploads.
		assertEquals(new File("stubs/server/uploads/task3.amr").length(), cached.length());

		voice.performClick();
		// Unlike the new detail, the old one sends the cached local path in a filePath extra
		// rather than the URL.
		assertEquals(cached.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("filePath"));
		GridView grid = (GridView) item.findViewById(R.id.homework_info_gridview);
		// A null view at position 0 opens the first picture; the preview's thumb extra holds the
		// _big image URL.
		grid.performItemClick(null, 0, 0);
		Intent preview = nextStarted();
		assertEquals(ImageViewPreview.class.getName(), preview.getComponent().getClassName());
		assertEquals(server.baseUrl() + "uploads/task3_big.jpg", preview.getStringExtra("thumb"));
	}
}
