/*
 * Robolectric tests drive the share wall, its post screen and its detail screen against the test
 * server from the base class, checking the rows, intents, toasts and stored server rows each
 * action produces. Screens are started by hand from the intents that earlier screens recorded, so
 * each hop is checked before the next screen runs. Taps and drags are built from MotionEvents, and
 * the main looper is idled after them so the work they post gets to run. The tests assume two
 * seeded shares: the signed-in user's share "2", which the wall shows first, and share "1" by
 * another user, which has one comment.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.ContactsActivity;
import com.landerex.parents.activity.ImageViewPreview;
import com.landerex.parents.activity.MainTabActivity;
import com.landerex.parents.activity.ShareActivity;
import com.landerex.parents.activity.ShareDetialActivity;
import com.landerex.parents.activity.ShareSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShareTest extends ServerTestBase {

	/** The phone has its SD card, which posting needs. */
	@Before
	public void mountStorage() {
		// Runs before every test, so each test starts with mounted storage whatever an earlier
		// test set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in and opens the share wall from the contacts tab; waits for its first page. */
	private ShareActivity openWall() {
		MainTabActivity main = start(MainTabActivity.class, signIn("zhangsan", "123456"));
		// The contacts tab's content intent is read from the shadow TabSpec, and the contacts
		// screen is started from it directly instead of through the TabHost.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("contacts")).getContentAsIntent();
		start(ContactsActivity.class, tab).findViewById(R.id.contacts_share_ll).performClick();
		// The click only records an intent; the wall is started from it by hand once its target
		// class has been checked.
		Intent wall = waitForStarted();
		assertEquals(ShareActivity.class.getName(), wall.getComponent().getClassName());
		ShareActivity share = start(ShareActivity.class, wall);
		// The first page loads asynchronously, so callers can index data rows only after at least
		// one has arrived.
		waitFor(() -> rows(share) > 0);
		return share;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	private static int rows(ShareActivity share) {
		ListView list = list(share);
		// The adapter count includes header and footer views; with two shares, one header and one
		// footer it reports 4, and this returns 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i (0 = first share) as the list shows it. */
	private static View row(ListView list, int i) {
		// Pending layout passes run first so the list has up-to-date child views.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt indexes only visible children, so the adapter position (headers + i) is
		// shifted by the first visible position; a row that is scrolled off screen gives null.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Map<String, Object> share(String id, String uid, String title) {
		Map<String, Object> row = new HashMap<>();
		row.put("id", id);
		row.put("uid", uid);
		row.put("classname", "1");
		row.put("schoolid", "1");
		row.put("title", title);
		row.put("thumb", "");
		// Callers can chain put on the returned row, as the first test does to move share 9 into
		// class "2".
		return server.addRow("share", row);
	}

	@Test
	public void wallListsTheClassSharesNewestFirstAndOpensThem() {
		// Share 9 is in another class, so the wall still lists only the two seeded shares.
		share("9", "1", "别班的分享").put("classname", "2");
		ShareActivity share = openWall();
		ListView list = list(share);
		assertEquals(2, rows(share));
		// Row 0 is the signed-in user's own share and shows a delete button; row 1 belongs to
		// someone else and hides it.
		View mine = row(list, 0), theirs = row(list, 1);
		assertEquals("小明的手工作品", text(mine, R.id.item_share_content));
		assertEquals("张三", text(mine, R.id.item_share_name));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.item_share_delete).getVisibility());
		assertEquals("春游的照片", text(theirs, R.id.item_share_content));
		assertEquals("李四", text(theirs, R.id.item_share_name));
		assertEquals("1", text(theirs, R.id.item_share_comments));
		assertEquals(View.GONE, theirs.findViewById(R.id.item_share_delete).getVisibility());

		theirs.findViewById(R.id.item_share_img).performClick();
		Intent preview = nextStarted();
		assertEquals(ImageViewPreview.class.getName(), preview.getComponent().getClassName());
		// The preview gets the server base URL joined with the stored image path.
		assertEquals(server.baseUrl() + "uploads/share1.jpg", preview.getStringExtra("thumb"));

		// performItemClick takes the adapter position, which counts header views, so data row 1
		// sits at headers + 1.
		list.performItemClick(theirs, list.getHeaderViewsCount() + 1, 1);
		Intent detail = nextStarted();
		assertEquals(ShareDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
	}

	@Test
	public void lastRowLoadsTheNextPageUntilNoneIsLeft() {
		// Ten more shares (ids 3 to 12) make twelve in all, so the first page of ten leaves two
		// for the next page.
		for (int i = 3; i <= 12; i++) {
			share(String.valueOf(i), "2", "分享" + i);
		}
		ShareActivity share = openWall();
		assertEquals(10, rows(share));
		ConnectivityManager cm = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, reaching the end must not fetch more, so the count stays at 10.
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd(list(share));
		assertEquals(10, rows(share));
		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network restored, one upward drag on the list's grandparent brings the footer
		// into view.
		drag((View) list(share).getParent().getParent(), 400, 0);
		// The last visible child is the footer; tapping it must load more and open no screen.
		tap(list(share), list(share).getChildAt(list(share).getChildCount() - 1)); // the "loading" footer
		assertEquals(null, nextStarted());
		waitFor(() -> rows(share) == 12);
		// The toast counts only the two rows that the second page added.
		assertEquals("加载了2条信息", ShadowToast.getTextOfLatestToast());
		// Position headers + 11 is the twelfth share, the seeded "1", which confirms newest-first
		// order across both pages.
		assertEquals("春游的照片", ((Map<?, ?>) list(share).getAdapter().getItem(list(share).getHeaderViewsCount() + 11)).get("title"));
		scrollToEnd(list(share));
		// Once all twelve are loaded, another scroll to the end only raises the end-of-list toast.
		waitForToast("已经到最后一条咯");
		assertEquals(12, rows(share));
	}

	/** Drags the list up with a finger until its last row shows. */
	private void scrollToEnd(ListView list) {
		// At most ten drags, stopping once the last adapter position (footer included) is visible,
		// so the loop ends even if the list never gets there.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			drag((View) list.getParent().getParent(), 400, 0);
		}
	}

	/** A finger taps the row view of the list. */
	private static void tap(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// Aims at x 100 and the row's vertical centre in list coordinates; a row with top 300 and
		// height 80 gives y 340.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
		// Idling 500 ms of looper time lets the handlers that the tap posted with a delay run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	/** One slow drag of a finger from y to y, then lets go. */
	private static void drag(View view, int from, int to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		// Steps of 20 pixels, 100 ms apart: from 400 to 0 this sends moves at 400, 380, ..., 20.
		// The distance must be a multiple of 20, or y never equals to.
		for (int y = from; y != to; y += Integer.signum(to - from) * 20) {
			t += 100;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The finger lifts 500 ms after the last move, at the target y.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullingDownShowsNewShares() {
		ShareActivity share = openWall();
		// The share is added after the first page loaded, so only a refresh can show it.
		share("3", "2", "新的分享");
		// The drag runs downward from 20 to 400 on the same container; the new share 3 must then
		// top the list.
		drag((View) list(share).getParent().getParent(), 20, 400);
		waitFor(() -> rows(share) == 3);
		assertEquals("新的分享", text(row(list(share), 0), R.id.item_share_content));
	}

	@Test
	public void ownShareIsDeletedAfterConfirming() {
		ShareActivity share = openWall();
		row(list(share), 0).findViewById(R.id.item_share_delete).performClick();
		// The row's delete click raises a dialog, and nothing is removed until its positive button
		// is pressed.
		confirm();
		waitForToast("删除成功！");
		assertEquals(1, rows(share));
		assertEquals("春游的照片", text(row(list(share), 0), R.id.item_share_content));
		// The server row is gone as well, not only the list row.
		assertEquals(1, server.rows("share").size());
	}

	@Test
	public void failedDeleteKeepsTheShareAndAFailedLoadSaysSo() {
		ShareActivity share = openWall();
		// With share 2 gone from the server, the delete request for row 0 fails and the row stays
		// listed.
		server.rows("share").removeIf(r -> "2".equals(r.get("id")));
		row(list(share), 0).findViewById(R.id.item_share_delete).performClick();
		confirm();
		waitForToast("删除失败！");
		assertEquals(2, rows(share));

		// With the server stopped, a freshly started wall cannot load and reports it.
		server.stop();
		start(ShareActivity.class, new Intent());
		waitForToast("加载过程开小差了，请稍后尝试");
	}

	private void confirm() {
		// The latest dialog is the confirmation that the delete click raised.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void postWithATakenPhotoShowsFirstOnTheWall() throws Exception {
		ShareActivity share = openWall();
		share.findViewById(R.id.toolbar_menu).performClick();
		// The wall starts the post screen for a result; this intent is reused at the end to
		// deliver that result back.
		Intent sendIntent = shadowOf(share).getNextStartedActivityForResult().intent;
		ActivityController<ShareSendActivity> screen = Robolectric.buildActivity(ShareSendActivity.class, sendIntent).setup();
		screen.get().findViewById(R.id.recordsendactivity_camera).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written to the file URI the screen passed as EXTRA_OUTPUT, as a camera
		// would.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// 640x480 is landscape, which the width check below relies on.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The result reaches the recreated instance, so the screen must keep the output path
		// across recreation for the photo to show.
		ShareSendActivity send = screen.recreate().get(); // the system recreated the screen while the camera was in front
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
		Drawable shown = ((ImageView) send.findViewById(R.id.recordsendactivity_image)).getDrawable();
		assertTrue(shown.getIntrinsicWidth() > shown.getIntrinsicHeight()); // the landscape photo taken

		((EditText) send.findViewById(R.id.recordsendactivity_content)).setText("运动会的照片");
		send.findViewById(R.id.toolbar_menu).performClick();
		waitForToast("发送成功！");
		assertTrue(send.isFinishing());
		List<Map<String, Object>> stored = server.rows("share");
		// The newest stored row is last.
		Map<String, Object> posted = stored.get(stored.size() - 1);
		assertEquals("运动会的照片", posted.get("title"));
		// uid and classname must be the signed-in user's.
		assertEquals("1", posted.get("uid"));
		assertEquals("1", posted.get("classname"));
		assertTrue(String.valueOf(posted.get("thumb")).startsWith(server.baseUrl() + "uploads/"));

		// Handing the post screen's result code and intent to the wall makes it reload with three
		// shares, the new one first.
		shadowOf(share).receiveResult(sendIntent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		waitFor(() -> rows(share) == 3);
		View first = row(list(share), 0);
		assertEquals("运动会的照片", text(first, R.id.item_share_content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_share_img).getVisibility());
	}

	/** The gallery: a picked picture's row names the file it is stored in (no row when file is null). */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before the provider is registered and change it between
		 * two results; it keeps its value across tests in the same JVM.
		 */
		static String file;

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The cursor has exactly the requested columns, and its only row puts the file path in
			// the first one; when file is null the cursor is empty.
			MatrixCursor c = new MatrixCursor(columns);
			if (file != null) {
				c.addRow(new Object[] { file });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void postWithAPickedPhotoSendsThePicture() throws Exception {
		signIn("zhangsan", "123456");
		ShareSendActivity send = start(ShareSendActivity.class, new Intent());
		send.findViewById(R.id.recordsendactivity_photo).performClick();
		Intent pick = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = File.createTempFile("picked", ".jpg");
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		Gallery.file = null; // first a picture the gallery does not find
		Robolectric.setupContentProvider(Gallery.class, "media");
		// An empty cursor leaves the screen without a file path, so the pick is refused with a
		// toast.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("选择文件不正确", ShadowToast.getTextOfLatestToast());
		Gallery.file = picture.getPath();
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		((EditText) send.findViewById(R.id.recordsendactivity_content)).setText("画展");
		send.findViewById(R.id.toolbar_menu).performClick();
		waitForToast("发送成功！");
		// The post follows the two seeded shares, so it is at index 2.
		Map<String, Object> posted = server.rows("share").get(2);
		assertEquals("画展", posted.get("title"));
		assertTrue(String.valueOf(posted.get("thumb")).startsWith(server.baseUrl() + "uploads/"));
	}

	@Test
	public void emptyPostIsRefused() {
		signIn("zhangsan", "123456");
		ShareSendActivity send = start(ShareSendActivity.class, new Intent());
		send.findViewById(R.id.toolbar_menu).performClick();
		assertEquals("请添加文字内容！", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		// Still the two seeded rows: nothing was sent.
		assertEquals(2, server.rows("share").size());
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void detailShowsTheShareAndASentCommentAppears() {
		signIn("zhangsan", "123456");
		ShareDetialActivity detail = start(ShareDetialActivity.class, new Intent().putExtra("id", "1"));
		TextView count = (TextView) detail.findViewById(R.id.sharedetail_activity_comments);
		// The detail loads asynchronously; the count label reads three spaces then the number,
		// here the one seeded comment.
		waitFor(() -> count.getText().toString().equals("评论   1"));
		assertEquals("李四", text(detail.getWindow().getDecorView(), R.id.sharedetail_activity_username));
		assertEquals("春游的照片", text(detail.getWindow().getDecorView(), R.id.sharedetail_activity_content_tt));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.sharedetail_activity_content_image).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.sharedetail_activity_comments_listview);
		assertEquals("真漂亮", text(row(comments, 0), R.id.item_share_comment_content));

		EditText input = (EditText) detail.findViewById(R.id.sharedetail_activity_editText);
		input.setText("拍得真好");
		detail.findViewById(R.id.sharedetail_activity_submit).performClick();
		waitFor(() -> count.getText().toString().equals("评论   2"));
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// The input is cleared after a successful send.
		assertEquals("", input.getText().toString());
		assertEquals("拍得真好", text(row(comments, 1), R.id.item_share_comment_content));
		assertEquals("张三", text(row(comments, 1), R.id.item_share_comment_name));
		// Index 1 is the new comment, after the seeded one.
		Map<String, Object> stored = server.rows("share_comment").get(1);
		assertEquals("1", stored.get("shareid"));
		assertEquals("1", stored.get("uid"));
	}

	@Test
	public void emptyCommentIsRefusedAndAFailedSendSaysSo() {
		signIn("zhangsan", "123456");
		ShareDetialActivity detail = start(ShareDetialActivity.class, new Intent().putExtra("id", "1"));
		detail.findViewById(R.id.sharedetail_activity_submit).performClick();
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
		// Still one comment: nothing was sent.
		assertEquals(1, server.rows("share_comment").size());

		// With the server stopped, a non-empty comment reaches the send step and fails.
		server.stop();
		((EditText) detail.findViewById(R.id.sharedetail_activity_editText)).setText("拍得真好");
		detail.findViewById(R.id.sharedetail_activity_submit).performClick();
		waitForToast("评论失败！");
	}
}
