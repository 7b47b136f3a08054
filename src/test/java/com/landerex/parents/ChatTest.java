/*
 * Robolectric tests for the one-to-one chat, the class group chat and the class group entry, run
 * against the test server's "talk_p2p", "talk_group" and "members" tables. They send text with a
 * face code, voice clips recorded through touch gestures on the voice button, and camera or
 * gallery pictures. They also cover long-press deletion, paging by pulling down, failures with no
 * network or a stopped server, and a screen recreated while the camera is open. Every test signs
 * in first. Assertions read the newest server row and the texts shown in the window, and helpers
 * drive touches and idle the main looper so queued UI work runs.
 */
package com.landerex.parents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.ContactsGroupActivity;
import com.landerex.parents.activity.TalkActivity;
import com.landerex.parents.activity.TalkGroupActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.model.MessageItem;
import com.landerex.parents.service.MediaService;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * A tall 400 by 1200 dp screen, so rows such as position 2 are laid out and reachable through
 * getChildAt.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class ChatTest extends ServerTestBase {

	@Before
	public void logIn() {
		signIn("zhangsan", "123456");
	}

	@Test
	public void chatShowsTheTalkAndSendsTextWithEmoji() {
		// An unread message is stored for conversation "3", so opening that chat must bring its
		// new count to zero.
		MyApplication.getInstance().getMessageDB().saveMsg("3", new MessageItem(1, "", 0, "hi", "", true, 1));
		TalkActivity talk = openChat();
		assertEquals("王芳", ((TextView) talk.findViewById(R.id.toolbar_title)).getText().toString());
		// The one-to-one chat is seeded with these two messages, which later counts build on.
		assertTrue(shown(talk).containsAll(Arrays.asList("小明今天表现很好", "谢谢王老师")));
		assertEquals(0, MyApplication.getInstance().getMessageDB().getNewCount("3"));

		talk.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText edit = v(talk, R.id.message);
		edit.setText("好的");
		talk.findViewById(R.id.talk_expressionbut).performClick();
		idle();
		GridView faces = (GridView) ((android.view.ViewGroup) talk.findViewById(R.id.viewpager)).getChildAt(0);
		// Position 2 of the first grid page is the third face. The sent title below shows it was
		// inserted into the text as "f002".
		faces.performItemClick(faces.getChildAt(2), 2, 0);
		talk.findViewById(R.id.submit).performClick();
		waitFor(() -> lastRow("talk_p2p").get("title").equals("好的f002"));
		assertEquals("1", lastRow("talk_p2p").get("from_uid"));
		assertEquals("3", lastRow("talk_p2p").get("to_uid"));
		waitFor(() -> shown(talk).contains("好的f002"));
		TextView sent = findText(talk, "好的f002");
		// The six characters of "好的f002" carry exactly one ImageSpan, so the face code is shown as
		// an image.
		assertEquals(1, ((Spanned) sent.getText()).getSpans(0, 6, ImageSpan.class).length);
	}

	@Test
	public void chatSendsVoiceClipAndPicture() throws Exception {
		TalkActivity talk = openChat();
		talk.findViewById(R.id.talk_choice).performClick();
		TextView audio = v(talk, R.id.talk_audio);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		touch(audio, MotionEvent.ACTION_DOWN, 10);
		// The voice button is tried with external storage reported as mounted.
		touch(audio, MotionEvent.ACTION_CANCEL, 10); // the gesture is taken away from the button
		assertEquals("按住 说话", audio.getText().toString());
		touch(audio, MotionEvent.ACTION_DOWN, 10);
		touch(audio, MotionEvent.ACTION_UP, 10);
		// A press released at once is shorter than one second and is refused with this toast.
		assertEquals("录音时间小于1S，请重新录制！", ShadowToast.getTextOfLatestToast());

		// The release at y 10 does not slide away, so the clip is sent. Its audio_time is "1"
		// after a hold of about 1.1 s.
		record(talk, audio, 10);
		waitFor(() -> lastRow("talk_p2p").get("audio").toString().startsWith("http"));
		assertEquals("1", lastRow("talk_p2p").get("audio_time"));
		// The uploaded file holds exactly the bytes record() wrote into the recording path.
		assertEquals("AMR-clip", fetch(lastRow("talk_p2p").get("audio").toString()));

		talk.findViewById(R.id.talk_add).performClick();
		talk.findViewById(R.id.talk_selectimage_camera).performClick();
		Intent camera = shadowOf(talk).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is stood in for by writing the bytes to the file URI passed in EXTRA_OUTPUT.
		// The result carries no data intent.
		Files.write(new File(out.getPath()).toPath(), "JPEG-picture".getBytes());
		shadowOf(talk).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> lastRow("talk_p2p").get("thumb").toString().startsWith("http"));
		assertEquals("JPEG-picture", fetch(lastRow("talk_p2p").get("thumb").toString()));
		ListView list = v(talk, android.R.id.list);
		// 2 seeded messages + the clip + the picture = 4.
		waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void receivedVoiceClipPlaysThroughMediaService() {
		// Map.of gives an unmodifiable map, so the row is copied into a HashMap.
		Map<String, Object> clip = new HashMap<>(Map.of("from_uid", "3", "to_uid", "1", "title", "", "thumb", "",
				"audio", server.baseUrl() + "uploads/clip.amr", "audio_time", "3"));
		server.addRow("talk_p2p", clip);
		TalkActivity talk = openChat();
		// A clip from user 3 shows its length as 3".
		waitFor(() -> shown(talk).contains("3\""));
		ListView list = v(talk, android.R.id.list);
		// Child 2 is the clip, after the two seeded messages. Tapping its icon starts MediaService
		// with the clip URL as "path".
		list.getChildAt(2).findViewById(R.id.talk_iv_leftaudio).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MediaService.class.getName(), play.getComponent().getClassName());
		assertEquals(server.baseUrl() + "uploads/clip.amr", play.getStringExtra("path"));
	}

	@Test
	public void longPressDeletesOnlyOwnMessages() {
		TalkActivity talk = openChat();
		ListView list = v(talk, android.R.id.list);
		android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
		// Row 0 opens no dialog; row 1 does, and confirming it deletes that message.
		longPress(list, 0);
		assertEquals(before, ShadowAlertDialog.getLatestDialog());
		longPress(list, 1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// One of the two seeded rows is left, both on the server and in the list.
		assertEquals(1, server.rows("talk_p2p").size());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void pullingDownLoadsOlderPages() {
		// 12 added rows + 2 seeded = 14. The chat opens with a page of 10, and one pull loads the
		// remaining 4.
		for (int i = 0; i < 12; i++) {
			server.addRow("talk_p2p", new HashMap<>(Map.of("from_uid", "3", "to_uid", "1", "title", "第" + i + "条",
					"audio", "", "audio_time", "", "thumb", "")));
		}
		TalkActivity talk = openChat();
		ListView list = v(talk, android.R.id.list);
		assertEquals(10, list.getAdapter().getCount());
		pullDown(talk.findViewById(R.id.pull_refresh_list));
		waitFor(() -> list.getAdapter().getCount() == 14);
		// After the older page is loaded, position 0 holds the oldest seeded message.
		assertEquals("小明今天表现很好", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
		// The list is scrolled back to its top so the next drag is taken as a pull.
		list.setSelection(0);
		idle();
		pullDown(talk.findViewById(R.id.pull_refresh_list));
		waitFor(() -> "信息已经加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chatShowsServerFailuresAndWaitsForTheNetwork() {
		TalkActivity talk = openChat();
		EditText edit = v(talk, R.id.message);
		ConnectivityManager cm = (ConnectivityManager) talk.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the send goes nowhere. The text stays in the field and the server
		// keeps its 2 rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		edit.setText("在吗");
		talk.findViewById(R.id.submit).performClick();
		idle();
		assertEquals("在吗", edit.getText().toString());
		assertEquals(2, server.rows("talk_p2p").size());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The network is back but the server is down, so the send fails. Reopening the chat
		// reports a failed load.
		server.stop();
		talk.findViewById(R.id.submit).performClick();
		waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		openChat();
		waitFor(() -> "数据加载有误，请稍候尝试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void classGroupShowsItsBadgeAndOpensTheGroupChat() {
		// An unread message stored under "1_1" is what shows the badge as "1".
		MyApplication.getInstance().getMessageDB().saveMsg("1_1", new MessageItem(1, "", 0, "hi", "", true, 1));
		ContactsGroupActivity group = start(ContactsGroupActivity.class, new Intent());
		assertEquals("三年级(2)班", ((TextView) group.findViewById(R.id.contactsgroudactivity_tt)).getText().toString());
		TextView badge = v(group, R.id.contactsgroudactivity_isnew_tt);
		assertEquals("1", badge.getText().toString());
		group.findViewById(R.id.contactsgroudactivity_ll).performClick();
		// Clicking the group hides the badge and starts the group chat with the class name.
		assertEquals(View.GONE, badge.getVisibility());
		Intent chat = nextStarted();
		assertEquals(TalkGroupActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("三年级(2)班", chat.getStringExtra("name"));
	}

	@Test
	public void groupChatListsSendsAndDeletesOwnMessages() throws Exception {
		TalkGroupActivity talk = start(TalkGroupActivity.class, new Intent().putExtra("name", "三年级(2)班"));
		ListView list = v(talk, android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Each group message is shown with its sender's name.
		assertTrue(shown(talk).containsAll(Arrays.asList("明天春游，请带好午餐", "王芳", "收到", "李小红的妈妈")));

		EditText edit = v(talk, R.id.message);
		edit.setText("谢谢老师");
		talk.findViewById(R.id.submit).performClick();
		waitFor(() -> "谢谢老师".equals(lastRow("talk_group").get("title")));
		assertEquals("1", lastRow("talk_group").get("uid"));
		assertEquals("1", lastRow("talk_group").get("classname"));
		waitFor(() -> list.getAdapter().getCount() == 3);

		android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
		// Row 0 opens no dialog. Row 2, the message just sent with uid "1", does.
		longPress(list, 0);
		assertEquals(before, ShadowAlertDialog.getLatestDialog());
		longPress(list, 2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.rows("talk_group").size());
	}

	@Test
	public void groupVoiceClipIsSentUnlessSlidAway() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		TalkGroupActivity talk = start(TalkGroupActivity.class, new Intent().putExtra("name", "三年级(2)班"));
		talk.findViewById(R.id.talk_choice).performClick();
		TextView audio = v(talk, R.id.talk_audio);
		touch(audio, MotionEvent.ACTION_DOWN, 10);
		touch(audio, MotionEvent.ACTION_CANCEL, 10); // the gesture is taken away from the button
		assertEquals("按住 说话", audio.getText().toString());
		// Moving to y 300 before letting go cancels the clip with a toast. The final count of 3 (2
		// seeded + 1 clip) shows that nothing was sent for it.
		record(talk, audio, 300);
		assertEquals("滑动取消录音！", ShadowToast.getTextOfLatestToast());
		record(talk, audio, 10);
		waitFor(() -> lastRow("talk_group").get("audio").toString().startsWith("http"));
		assertEquals("AMR-clip", fetch(lastRow("talk_group").get("audio").toString()));
		assertEquals(3, server.rows("talk_group").size());
	}

	@Test
	public void groupExpressionPanelClosesOnBackAndOpensAgain() {
		TalkGroupActivity talk = start(TalkGroupActivity.class, new Intent().putExtra("name", "三年级(2)班"));
		talk.findViewById(R.id.talk_expressionbut).performClick();
		// Back closes only the expression panel, and a second click opens it again.
		talk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, talk.findViewById(R.id.expression_lay).getVisibility());
		talk.findViewById(R.id.talk_expressionbut).performClick();
		assertTrue(talk.findViewById(R.id.viewpager).isShown());
	}

	@Test
	public void pickedPictureWithoutAFileIsRefused() {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShareTest.Gallery.file = null; // the provider finds no such picture
		Robolectric.setupContentProvider(ShareTest.Gallery.class, "media");
		// The one-to-one and the group chat must both refuse the picked picture in the same way.
		for (Activity talk : Arrays.asList(openChat(), start(TalkGroupActivity.class, new Intent().putExtra("name", "三年级(2)班")))) {
			talk.findViewById(R.id.talk_selectimage_photo).performClick();
			Intent pick = shadowOf(talk).getNextStartedActivityForResult().intent;
			shadowOf(talk).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			assertEquals("选择文件不正确", ShadowToast.getTextOfLatestToast());
		}
	}

	/** The system recreates the chat while the camera is in front; a large photo is sent as a smaller copy. */
	@Test
	public void largePhotoIsSentAfterTheScreenIsRecreatedAndTheOriginalStays() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Both screen types get the same extras.
		Intent chat = new Intent().putExtra("name", "王芳").putExtra("to_uid", "3");
		for (Class<? extends Activity> type : Arrays.asList(TalkActivity.class, TalkGroupActivity.class)) {
			// The activity is built directly so its controller can recreate it.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, chat).setup();
			Intent camera = takePhoto(screen.get(), 700);
			File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			// The photo's bytes are kept from before the send, so the file can be shown to be
			// unchanged afterwards.
			byte[] taken = Files.readAllBytes(photo.toPath());
			// Recreation replaces the activity, so the result reaches a new instance. That
			// instance must still know where the photo was written.
			screen.recreate();
			shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
			String table = type == TalkActivity.class ? "talk_p2p" : "talk_group";
			waitFor(() -> lastRow(table).get("thumb").toString().startsWith("http"));
			assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
		}
	}

	@Test
	public void groupChatShowsAClipWithoutTextAndTheSendersAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		TalkActivity talk = openChat();
		// A small photo is sent only to get an uploaded image URL from the server.
		shadowOf(talk).receiveResult(takePhoto(talk, 64), Activity.RESULT_OK, null);
		waitFor(() -> lastRow("talk_p2p").get("thumb").toString().startsWith("http"));
		// Member 3's avatar is pointed at that uploaded image, giving the group row a real picture
		// to load.
		server.rows("members").stream().filter(m -> "3".equals(m.get("id"))).findFirst().get().put("thumb", lastRow("talk_p2p").get("thumb"));
		server.addRow("talk_group", new HashMap<>(Map.of("uid", "3", "classname", "1", "schoolid", "1", "thumb", "",
				"audio", server.baseUrl() + "uploads/task3.amr", "audio_time", "2")));
		TalkGroupActivity group = start(TalkGroupActivity.class, new Intent().putExtra("name", "三年级(2)班"));
		ListView list = v(group, android.R.id.list);
		// 2 seeded group messages + the clip = 3. The idle call lets row binding finish.
		waitFor(() -> list.getAdapter().getCount() == 3);
		idle();
		View clip = list.getChildAt(2);
		assertEquals(View.VISIBLE, clip.findViewById(R.id.talk_iv_leftaudio).getVisibility());
		ImageView avatar = clip.findViewById(R.id.talk_usericon_left);
		// The avatar ends up as a drawable from the image loader's rounded displayer.
		waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	/** Opens the camera from the chat and lets it store a size x size photo; returns the camera's Intent. */
	private Intent takePhoto(Activity talk, int size) throws Exception {
		talk.findViewById(R.id.talk_selectimage_camera).performClick();
		Intent camera = shadowOf(talk).getNextStartedActivityForResult().intent;
		// Random pixels from a fixed seed give a photo that is the same on every run and does not
		// compress to almost nothing. At 700 px this yields a large file.
		BufferedImage picture = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Random noise = new Random(1);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				picture.setRGB(x, y, noise.nextInt());
			}
		}
		ImageIO.write(picture, "jpg", new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		return camera;
	}

	private TalkActivity openChat() {
		TalkActivity talk = start(TalkActivity.class, new Intent().putExtra("name", "王芳").putExtra("to_uid", "3"));
		ListView list = v(talk, android.R.id.list);
		// The wait ends on rows or on any toast, so a failed load returns too.
		waitFor(() -> list.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
		idle();
		return talk;
	}

	private Map<String, Object> lastRow(String table) {
		List<Map<String, Object>> rows = server.rows(table);
		// Returns the newest row and throws if the table is empty.
		return rows.get(rows.size() - 1);
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The whole body is decoded with the platform's default charset.
			return new String(in.readAllBytes());
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T v(Activity a, int id) {
		// The cast is unchecked, so a wrong view type only fails in the caller with a
		// ClassCastException.
		return (T) a.findViewById(id);
	}

	private void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static List<String> shown(Activity a) {
		return ContactsTest.texts(a.getWindow().getDecorView());
	}

	private static TextView findText(Activity a, String text) {
		return findText(a.getWindow().getDecorView(), text);
	}

	private static TextView findText(View v, String text) {
		// Depth-first search in child order. It returns the first exact match, or null if there is
		// none.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private void longPress(ListView list, int position) {
		// The listener is called directly with the row's position as its id. The row must be laid
		// out, or the view passed in is null.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}

	private void touch(View v, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// Each event gets the current uptime as both down time and event time.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
		idle();
	}

	/** Holds the voice button over a second while the microphone records, and lets go at releaseY. */
	private void record(Activity talk, View audio, int releaseY) throws Exception {
		touch(audio, MotionEvent.ACTION_DOWN, 10);
		// getDeclaredField looks only at the runtime class itself. The field must therefore be
		// declared in TalkActivity or TalkGroupActivity, not in a superclass.
		Field clip = talk.getClass().getDeclaredField("audiofiletemppath");
		clip.setAccessible(true);
		// The path is read after the press, and the clip is written there before the release.
		Files.write(new File((String) clip.get(talk)).toPath(), "AMR-clip".getBytes()); // what the microphone recorded
		// The hold lasts just over the one-second minimum that the quick release above fails.
		Thread.sleep(1100);
		// The finger moves to releaseY before lifting. A release at y 10 sends the clip; one at y
		// 300 cancels it.
		touch(audio, MotionEvent.ACTION_MOVE, releaseY);
		touch(audio, MotionEvent.ACTION_UP, releaseY);
	}

	private void pullDown(View v) {
		long now = SystemClock.uptimeMillis();
		// DOWN at y 10, twelve MOVEs from 60 to 610 in steps of 50, then UP at 610: a 600 px drag
		// with every event at the same timestamp.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 610, 0));
		idle();
	}
}
