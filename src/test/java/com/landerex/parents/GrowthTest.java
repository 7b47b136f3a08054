/*
 * Robolectric tests of the child's growth screens against the stub server. They cover the stars
 * grid in its new and old screens, teacher comments in both versions and after an offline start,
 * the semester report with pull-to-refresh, electronic records with a camera photo, and three
 * avatar flows. takePhoto plays the camera by writing a small JPEG where the screen asked, and
 * pick fakes a gallery answer by registering a cursor. pullUp and pullDown drive the lists' load
 * and refresh gestures. Most tests check both the screen and the stub server's rows.
 */
package com.landerex.parents;

import static com.landerex.parents.HomeworkTest.assertRow;
import static com.landerex.parents.HomeworkTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.dd.circular.progress.button.CircularProgressButton;
import com.landerex.parents.activity.AttentionActivity;
import com.landerex.parents.activity.EditStudentHeadActivity;
import com.landerex.parents.activity.ImageViewPreview;
import com.landerex.parents.activity.RecordActivity;
import com.landerex.parents.activity.RecordSendActivity;
import com.landerex.parents.activity.SelectPicture;
import com.landerex.parents.activity.StudentIconActivity;
import com.landerex.parents.activity.EvaluateActivity;
import com.landerex.parents.activity.GrowthActivity;
import com.landerex.parents.activity.GrowthSelectActivity;
import com.landerex.parents.activity.TeacherEvaluationActivity;
import com.landerex.parents.activity.more.PreformanceActivity;
import com.landerex.parents.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class GrowthTest extends ServerTestBase {

	/**
	 * Signs in, opens the old home screen and clicks the given tile. The returned intent is the
	 * launch that click caused, and the caller starts that screen itself.
	 */
	private Intent fromHome(int tile) {
		signIn("zhangsan", "123456");
		AttentionActivity home = start(AttentionActivity.class, new Intent());
		home.findViewById(tile).performClick();
		return waitForStarted();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The stars grid: six groups, each with its medal count and stars. */
	private void assertStars(Activity stars) {
		// Waits for the adapter, then expects six groups. Each row comes from getView with a null
		// convert view, so it is a fresh row outside the grid's layout. Group 0 shows a medal
		// count of 2 and five stars. Group 2 has its medal icon gone.
		GridView grid = (GridView) stars.findViewById(R.id.preformance_gridView);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("张小明", text(stars, R.id.preformance_name));
		assertEquals(6, grid.getAdapter().getCount());
		View study = grid.getAdapter().getView(0, null, grid);
		assertEquals("X2|学习|", texts(study));
		assertEquals(5f, ((RatingBar) study.findViewById(R.id.preformance_item_ratingBar1)).getRating(), 0);
		View civil = grid.getAdapter().getView(2, null, grid);
		assertEquals(View.GONE, civil.findViewById(R.id.preformance_item_medalnum_iv).getVisibility());
		assertEquals("文明", ((TextView) civil.findViewById(R.id.preformance_item_type)).getText().toString());
	}

	@Test
	public void starsFromTheHomeTileOpenTheComments() {
		PreformanceActivity stars = start(PreformanceActivity.class, fromHome(R.id.attention_rxzz_tt));
		assertStars(stars);
		// The new screen opens the comments from its toolbar menu.
		stars.findViewById(R.id.toolbar_menu).performClick();
		assertEquals(TeacherEvaluationActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void oldStarsScreenShowsTheSameAndOpensTheComments() {
		signIn("zhangsan", "123456");
		// A second class with the same simple name, from the activity package. It has a titled
		// header whose right image opens the comments.
		com.landerex.parents.activity.PreformanceActivity stars = start(com.landerex.parents.activity.PreformanceActivity.class, new Intent());
		assertStars(stars);
		assertEquals("认星争章", text(stars, R.id.head_action_both_title));
		assertTrue(stars.findViewById(R.id.head_action_both_rightimage).isShown());
		stars.findViewById(R.id.head_action_both_rightimage).performClick();
		assertEquals(TeacherEvaluationActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void teacherCommentsAreListedInBothVersions() {
		signIn("zhangsan", "123456");
		// Both comment screens must list the same two seeded comments in the same order, and the
		// first comment must be rated five stars.
		for (Activity comments : new Activity[] { start(TeacherEvaluationActivity.class, new Intent()), start(EvaluateActivity.class, new Intent()) }) {
			ListView lv = (ListView) comments.findViewById(android.R.id.list);
			waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
			assertRow(lv, 0, "评语:数学进步很大，继续努力！", "老师:刘强", "时间 ：2024-05-15 16:00");
			assertEquals(5f, ((RatingBar) lv.getAdapter().getView(0, null, lv).findViewById(R.id.teacherevaluationactivity_itemratingBar)).getRating(), 0);
			assertRow(lv, 1, "评语:上课认真听讲，作业工整。", "老师:王芳");
		}
	}

	@Test
	public void commentsLoadAfterAnOfflineStart() {
		// Ten more comments for the student make twelve in all, counting the two seeded ones.
		for (int i = 0; i < 10; i++) {
			server.addRow("evaluate", new LinkedHashMap<>(Map.of("studentid", "1", "schoolid", "1", "uid", "3", "title", "评语" + i,
					"star", "3", "addtime", "2024-06-01 16:00")));
		}
		signIn("zhangsan", "123456");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		for (Class<? extends Activity> type : java.util.List.of(TeacherEvaluationActivity.class, EvaluateActivity.class)) {
			// With no active network the screen starts offline. The counter makes the first check
			// fail (0 > 0) and the next pass (1 > 0), so the pull is allowed to end without rows.
			shadowOf(cm).setActiveNetworkInfo(null);
			ListView lv = (ListView) start(type, new Intent()).findViewById(android.R.id.list);
			int[] pulls = { 0 };
			pullUp(lv, () -> pulls[0]++ > 0); // the pull ends though nothing loads
			// The saved network is restored. The next pull must load exactly 10 rows although 12
			// exist, and the first row must be the last comment added.
			shadowOf(cm).setActiveNetworkInfo(net);
			pullUp(lv, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
			assertRow(lv, 0, "评语:评语9");
		}
	}

	/**
	 * One gesture sharing the down time t: press at y 10, drag to y 300 after 50 ms, then release
	 * there after 100 ms. The report below treats this downward pull as a refresh.
	 */
	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	@Test
	public void growthReportShowsTheSemesterAndRefreshes() {
		GrowthSelectActivity select = start(GrowthSelectActivity.class, fromHome(R.id.attention_czzj_tt));
		// The first-term button opens the report with semester "1".
		select.findViewById(R.id.growthselectactivity_one_up).performClick();
		Intent open = waitForStarted();
		assertEquals("1", open.getStringExtra("semester"));
		GrowthActivity report = start(GrowthActivity.class, open);
		ExpandableListView xl = (ExpandableListView) report.findViewById(R.id.growth_xlistview);
		// The header and groups are read only after both the adapter and the filled name line are
		// present.
		waitFor(() -> xl.getExpandableListAdapter() != null && text(report, R.id.growthactivity_name).equals("姓名：张小明"));
		assertEquals("年龄：9岁", text(report, R.id.growthactivity_age));
		assertEquals("班级：三年级(2)班", text(report, R.id.growthactivity_class));
		// There are six groups, and the last one is expanded on load.
		assertEquals(6, xl.getExpandableListAdapter().getGroupCount());
		assertTrue(xl.isGroupExpanded(5));
		assertEquals("基础素质|身体健康，讲文明懂礼貌。|", texts(xl.getExpandableListAdapter().getGroupView(0, true, null, xl))
				+ texts(xl.getExpandableListAdapter().getChildView(0, 0, true, null, xl)));
		// The first five characters of the child's text are dropped, leaving only the entry itself
		// to compare.
		assertEquals("乐于助人。", xl.getExpandableListAdapter().getChild(5, 0).toString().substring(5));

		// The award is changed on the server, then a pull-down must refresh the report so that
		// group 4's first child becomes the new award.
		server.rows("footmark").get(0).put("award", "区级优秀少先队员。");
		pullDown(xl);
		waitFor(() -> "区级优秀少先队员。".equals(xl.getExpandableListAdapter().getChild(4, 0)));

		// The sixth-term button opens a semester with no data. Loading ends, an empty-info toast
		// is shown and no adapter is set.
		select.findViewById(R.id.growthselectactivity_six_down).performClick();
		GrowthActivity empty = start(GrowthActivity.class, waitForStarted());
		waitFor(() -> empty.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("暂无信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ExpandableListView) empty.findViewById(R.id.growth_xlistview)).getExpandableListAdapter());
	}

	/** The camera app: writes a photo where the screen asked and answers RESULT_OK. */
	private static void takePhoto(Activity screen) throws Exception {
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 40 by 30 JPEG is written to the file path of the output Uri. The result carries no
		// data, so the screen has to take the photo from that file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private Map<String, Object> lastRecord() {
		// The last row of the record table, which is the one the latest send added.
		return server.rows("record").get(server.rows("record").size() - 1);
	}

	@Test
	public void eRecordWithAPhotoIsSavedAndListed() throws Exception {
		// Storage is reported as mounted, which the photo steps need.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Ten added records plus one seeded record make eleven. The list is pulled up until all
		// eleven show, and row 10 is the seeded one.
		for (int i = 0; i < 10; i++) {
			server.addRow("record", new LinkedHashMap<>(Map.of("studentid", "1", "schoolid", "1", "uid", "1", "title", "记录" + i, "thumb", "")));
		}
		GrowthSelectActivity select = start(GrowthSelectActivity.class, fromHome(R.id.attention_czzj_tt));
		select.findViewById(R.id.growthselectactivity_record).performClick();
		RecordActivity records = start(RecordActivity.class, waitForStarted());
		ListView lv = (ListView) records.findViewById(android.R.id.list);
		waitFor(() -> lv.getAdapter() != null);
		pullUp(lv, () -> lv.getAdapter().getCount() == 11);
		assertRow(lv, 10, "第一次参加学校运动会|", "2024-04-20 18:00|");
		records.findViewById(R.id.toolbar_menu).performClick();
		// The new-record screen is started for a result. Its intent is taken from the result queue
		// so the result can be fed back below.
		Intent open = shadowOf(records).getNextStartedActivityForResult().intent;
		RecordSendActivity send = start(RecordSendActivity.class, open);
		send.findViewById(R.id.recordsendactivity_camera).performClick();
		takePhoto(send);
		((EditText) send.findViewById(R.id.recordsendactivity_content)).setText("学会了骑自行车");
		send.findViewById(R.id.toolbar_menu).performClick();
		// Sending finishes the screen. The server row then holds the text, the student id and an
		// uploaded photo URL under uploads/.
		waitFor(send::isFinishing);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("学会了骑自行车", lastRecord().get("title"));
		assertEquals("1", lastRecord().get("studentid"));
		String thumb = (String) lastRecord().get("thumb");
		assertTrue(thumb, thumb.startsWith(server.baseUrl() + "uploads/"));

		// Handing the send result back makes the list reload its first page of 10, now headed by
		// the new record. That record's image opens the preview with the same URL.
		shadowOf(records).receiveResult(open, shadowOf(send).getResultCode(), null);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("学会了骑自行车", ((TextView) row.findViewById(R.id.recordactivity_title)).getText().toString());
		row.findViewById(R.id.recordactivity_image).performClick();
		Intent preview = waitForStarted();
		assertEquals(ImageViewPreview.class.getName(), preview.getComponent().getClassName());
		assertEquals(thumb, preview.getStringExtra("thumb"));
	}

	@Test
	public void eRecordNeedsATextAndAnAnswer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn("zhangsan", "123456");
		RecordSendActivity send = start(RecordSendActivity.class, new Intent());
		// Sending with no text only shows a toast.
		send.findViewById(R.id.toolbar_menu).performClick();
		assertEquals("请添加文字内容！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.recordsendactivity_content)).setText("没有照片");
		// With text entered but the server stopped, sending fails with a toast and the screen
		// stays open.
		server.stop();
		send.findViewById(R.id.toolbar_menu).performClick();
		waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!send.isFinishing());
	}

	@Test
	public void childsAvatarFromTheCameraShowsOnTheHomeTab() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn("zhangsan", "123456");
		AttentionActivity home = start(AttentionActivity.class, new Intent());
		// The drawable is saved before any change so the wait below can tell when the icon is
		// replaced.
		ImageView icon = (ImageView) home.findViewById(R.id.attention_studentinfo_usericon);
		Drawable before = icon.getDrawable();
		icon.performClick();
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		StudentIconActivity edit = start(StudentIconActivity.class, open);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: what is no picture decodes to nothing
		// a camera that wrote no photo, a gallery answer without a row and a file that is no picture
		edit.findViewById(R.id.studenticon_activity_camera).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("拍照失败，请稍候再试！", ShadowToast.getTextOfLatestToast());
		// A gallery answer with no cursor rows gives the wrong-file toast. One whose path is a
		// JSON file gives the picture-failure toast, because the file cannot decode as a picture.
		assertEquals("选择文件不正确", pick(edit, R.id.studenticon_activity_photo));
		assertEquals("选择图片失败，请稍候再试！", pick(edit, R.id.studenticon_activity_photo, "stubs/server/seed.json"));
		edit.findViewById(R.id.studenticon_activity_camera).performClick();
		// A real photo uploads, and both the first student row and the stored preference get the
		// uploads URL.
		takePhoto(edit);
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		String thumb = (String) server.rows("students").get(0).get("thumb");
		assertTrue(thumb, thumb.startsWith(server.baseUrl() + "uploads/"));
		assertEquals(thumb, prefs().getStudentIcon());

		// Back finishes the screen. Its result, handed to home, must change the icon to a bitmap
		// that was not created from the default user_icon resource.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(edit.isFinishing());
		shadowOf(home).receiveResult(open, shadowOf(edit).getResultCode(), null);
		waitFor(() -> icon.getDrawable() != before);
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		assertTrue(shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.user_icon);
	}

	/** The gallery answers with a picture whose "_data" rows are the given paths; returns the toast. */
	private static String pick(Activity screen, int button, String... paths) {
		screen.findViewById(button).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The picked image is a fixed content Uri. The cursor has one _data column with one row
		// per given path, so passing no paths gives an empty cursor.
		Uri picked = Uri.parse("content://gallery.example/images/7");
		RoboCursor rows = new RoboCursor();
		rows.setColumnNames(java.util.List.of(MediaStore.Images.Media.DATA));
		rows.setResults(java.util.Arrays.stream(paths).map(p -> new Object[] { p }).toArray(Object[][]::new));
		// Registering the cursor for that Uri makes the screen's query for the pick find these
		// rows. The toast read after the result is the screen's answer.
		shadowOf(screen.getContentResolver()).setCursor(picked, rows);
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void photoIsKeptAcrossARecreationWhileTheCameraIsInFront() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		signIn("zhangsan", "123456");
		// Each of the three screens is built through a controller so it can be recreated between
		// starting the camera and receiving the photo.
		ActivityController<SelectPicture> chooser = Robolectric.buildActivity(SelectPicture.class).setup();
		// An empty gallery answer first gives the wrong-file toast, before the camera is tried.
		assertEquals("选择文件不正确", pick(chooser.get(), R.id.btn_pick_photo));
		chooser.get().findViewById(R.id.btn_take_photo).performClick();
		chooser.recreate(); // the system took the screen down while the camera was in front
		takePhoto(chooser.get());
		// After recreation the photo must still be found: the chooser returns TAKE_PHOTO with
		// issuccess set to true.
		assertEquals(SelectPicture.TAKE_PHOTO, shadowOf(chooser.get()).getResultCode());
		assertTrue(shadowOf(chooser.get()).getResultIntent().getBooleanExtra("issuccess", false));

		ActivityController<RecordSendActivity> record = Robolectric.buildActivity(RecordSendActivity.class).setup();
		assertEquals("选择文件不正确", pick(record.get(), R.id.recordsendactivity_photo));
		record.get().findViewById(R.id.recordsendactivity_camera).performClick();
		record.recreate();
		// Deletes any file left at the shared camera path, so the image checked below can only
		// come from the photo written after recreation.
		new File(ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath).delete();
		takePhoto(record.get());
		assertNotNull(((BitmapDrawable) ((ImageView) record.get().findViewById(R.id.recordsendactivity_image)).getDrawable()).getBitmap());

		ActivityController<StudentIconActivity> avatar = Robolectric.buildActivity(StudentIconActivity.class).setup();
		avatar.get().findViewById(R.id.studenticon_activity_camera).performClick();
		// The avatar screen also keeps its camera state across recreation and uploads the photo.
		avatar.recreate();
		takePhoto(avatar.get());
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void otherAvatarScreenCropsAndUploads() throws Exception {
		signIn("zhangsan", "123456");
		EditStudentHeadActivity edit = start(EditStudentHeadActivity.class, new Intent());
		// Pressing the button before any picture is chosen asks the user to tap the image.
		edit.findViewById(R.id.edit_head_activity_double_circularBtn).performClick();
		assertEquals("请点击上面的图片", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.edit_head_activity_img).performClick();
		// After a 400 ms idle the choice dialog is shown. Item 1 leads to the camera, which
		// takePhoto checks.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		takePhoto(edit);
		// After the photo the screen asks for a crop. Answering it starts the upload, with the
		// button at 50 until success sets it to 100.
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
		CircularProgressButton button = (CircularProgressButton) edit.findViewById(R.id.edit_head_activity_double_circularBtn);
		assertEquals(50, button.getProgress());
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, button.getProgress());
		String thumb = (String) server.rows("students").get(0).get("thumb");
		assertTrue(thumb, thumb.startsWith(server.baseUrl() + "uploads/"));
		assertEquals(thumb, prefs().getStudentIcon());
		// A further second of idle lets the screen finish after the success, with RESULT_OK.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}
}
