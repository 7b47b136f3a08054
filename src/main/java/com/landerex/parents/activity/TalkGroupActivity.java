/*
 * Runs a class group chat screen. It loads the message history page by page into a pull-to-refresh
 * list, sends text, voice and image messages as POSTs to the same group_save endpoint, and deletes
 * the user's own messages after a long press. While the screen is in the foreground, it receives
 * push notifications through JGMessageReceiver. Every request runs in an AsyncTask and updates the
 * shared static adapter on the main thread, and new rows always go to the end of the list. The
 * bottom bar switches between text and voice input and opens one of two panels (extra tools or
 * emoji). The recording button is driven entirely by onTouch.
 */
package com.landerex.parents.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.adapter.ExpressionAdapter;
import com.landerex.parents.adapter.ExpressionPagerAdapter;
import com.landerex.parents.adapter.TalkListGroupAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.broadcast.JGMessageReceiver;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.StringUtils;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.AudioUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.Expressions;
import com.landerex.parents.utils.KeyboardUtlis;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.view.ResizeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles push events from JGMessageReceiver, clicks on the bottom bar, touches on the
 * hold-to-talk button, and long presses on list rows.
 */
public class TalkGroupActivity extends BaseAppCompatActivity implements
		JGMessageReceiver.JGEventHandler, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener {

	private EditText message;
	/**
	 * 表情
	 */
	private EditText expression_edit;
	private Button submit;
	private ImageButton TalkAddExp;
	/**
	 * Static and replaced each time page 1 is loaded, so every handler must read this field at the
	 * moment it runs rather than keep an earlier reference.
	 */
	public static TalkListGroupAdapter adapter;
	private ListView listView1;
	/**
	 * Page 1 holds the newest messages. Higher pages are older history, and their rows are
	 * inserted at the top of the list.
	 */
	private int page = 1;// 页码
	private PullToRefreshListView mPullRefreshListView;
	private String listurl;
	private LinearLayout more_tools_lay;// 多选工具箱
	/**
	 * Request codes that onActivityResult uses to tell a camera shot from a gallery pick.
	 */
	public static final int TAKE_CAMREA = 0x0B;
	public static final int PICK_PHOTO = 0x16;

	/**
	 * Tracks whether the extra-tools panel is open. onClick, resetBottomBar and onKeyDown keep it
	 * opposite to isShowExpressionlay, so at most one panel is flagged open at a time.
	 */
	private boolean isShowMorerlay = false;
	private ProgressDialog progressDialog;
	/** 录音状态 */
	private static int RECODE_STATE = 0;
	/** 正在录音 */
	private static int RECORD_ING = 1;
	/** 完成录音 */
	private static int RECODE_ED = 2;
	/**
	 * Wall-clock times in milliseconds of the press and release on the record button; their
	 * difference decides whether the clip is kept.
	 */
	private long opentime;
	private long closetime;
	private Button audioBtn;

	/**
	 * Length of the last clip in whole seconds. Zero means there is nothing to send, and
	 * postAudioTalk refuses to send in that case.
	 */
	private int AudioTime;// 语音时间

	private AudioUtils audioUtils;

	/**
	 * True while the hold-to-talk button replaces the text field, send button and tools button.
	 */
	private boolean ISAUDIO = false;
	private ImageButton choiceAudio;
	/**
	 * File path returned by AudioUtils.StartAudiorecorder. It is reset to "" after the file is
	 * deleted or after a successful upload.
	 */
	private String audiofiletemppath = "";
	/**
	 * Output path handed to the camera app. It has to survive until onActivityResult, so it is
	 * saved with the instance state.
	 */
	private String camerapath = "";
	SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Overwritten in init with the logged-in user's id.
	 */
	public static String to_useId = "2";// 用户ID
	ResizeLayout resizeLayout;
	/**
	 * 表情
	 */
	private ViewPager viewPager;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;

	private List<GridView> listGrid;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	/**
	 * Three pairs of image ids and names, one pair for each emoji grid page.
	 */
	private int[] expressionImages;
	private String[] expressionImageNames;
	private int[] expressionImages1;
	private String[] expressionImageNames1;
	private int[] expressionImages2;
	private String[] expressionImageNames2;
	private LinearLayout linearLayout_exp;
	LinearLayout expression_lay;// 表情列表显示
	/**
	 * Tracks whether the emoji panel is open.
	 */
	private boolean isShowExpressionlay = false;

	@Override
	public int setLayoutView() {
		return R.layout.talk;
	}

	@Override
	protected void initToolbar() {
		setToolText("", false,null);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void init() {
		KeyboardUtlis.keyboardDisappear(TalkGroupActivity.this);
		sharePreferenceUtil = new SharePreferenceUtil(TalkGroupActivity.this,
				ConfigUtils.appSharePreferenceName);
		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		listView1 = mPullRefreshListView.getRefreshableView();
		/** 设置适配器 */
		adapter = new TalkListGroupAdapter(TalkGroupActivity.this);
		// An empty adapter is attached first so the list and the push handlers have something to
		// work with before the first load replaces it.
		listView1.setAdapter(adapter);
		/** 实例化组建 */
		message = (EditText) findViewById(R.id.message);
		submit = (Button) findViewById(R.id.submit);
		/** 初始化组建 */
		choiceAudio = (ImageButton) findViewById(R.id.talk_choice);
		audioBtn = (Button) findViewById(R.id.talk_audio);
		audioBtn.setOnTouchListener(this);
		/** 注册事件 */
		submit.setOnClickListener(this);
		message.setOnClickListener(this);
		choiceAudio.setOnClickListener(this);
		findViewById(R.id.talk_expressionbut).setOnClickListener(this);
		findViewById(R.id.talk_selectimage_photo).setOnClickListener(this);
		findViewById(R.id.talk_selectimage_camera).setOnClickListener(this);
		listView1.setOnItemLongClickListener(this);

		more_tools_lay = (LinearLayout) findViewById(R.id.linearlayout_moreselect);

		// The "title" extra is overwritten just below whenever "name" is present.
		if (getIntent().getStringExtra("title") != null) {
			titleText.setText(getIntent().getStringExtra("title"));
		}

		audioUtils = new AudioUtils(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送");
		expression_lay = (LinearLayout) findViewById(R.id.expression_lay);
		// initviewexp must run first: it fills the expression arrays and creates listGrid, and
		// initViewPager reads both.
		initviewexp();
		initViewPager();
		to_useId = MyApplication.getInstance().getSpUtil().getUid();

		if (getIntent().getStringExtra("name") != null) {
			titleText.setText(getIntent().getStringExtra("name").toString());
		} else {
			// finish() only schedules the close, so the rest of init, including the network load,
			// still runs.
			finish();
		}
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The pull-up mode reloads the newest page and replaces the list. The
						// other mode asks for the next older page.
						if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
							page = 1;
							getNewsList();
						} else {
							page = page + 1;
							getNewsList();
						}
					}
				});
		// Initial load with page still at 1, which replaces the adapter with server data.
		getNewsList();
		listenerKey();
		initAnim();
	}

	Animation mShowAction;
	Animation mHiddenAction;

	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// Builds a fade-in from half opacity and a fade-out to transparent, each lasting 500 ms.
		mShowAction = new AlphaAnimation(0.5f, 1.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
		mHiddenAction.setDuration(500);
	}

	/**
	 * 事件注册
	 */
	private void listenerKey() {
		// When the soft keyboard appears, both panels are hidden so they don't sit beside it. The
		// two visibility flags are not touched here.
		resizeLayout = (ResizeLayout) findViewById(R.id.talk_lay);
		resizeLayout
				.setKeyBoardListener(new ResizeLayout.OnKeyBoardShowListener() {

					@Override
					public void onShow() {
						more_tools_lay.setVisibility(View.GONE);
						expression_lay.setVisibility(View.GONE);

					}

					@Override
					public void onHidden() {

					}

				});
	}

	/**
	 * 获取推送的消息内容
	 * 
	 * @param id
	 */
	private void getPushMessage(final String id) {
		// Fetches one pushed message by id in the background and appends it. Messages whose uid
		// matches the current user are skipped, because the send methods already add those rows
		// locally.
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... params) {

				return Common
						.getDetail(ConfigUtils.baseurl
								+ "index.php?d=android&c=talk&m=group_detail&id="
								+ id);
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
				if (result.containsKey("uid")) {
					if (!result.get("uid").equals(sharePreferenceUtil.getUid())) {
						adapter.upDataMessage(result);
						if (adapter.getCount() > 0) {
							listView1.setSelection(adapter.getCount() - 1);
						}
					}

				}

			}
		}.execute();

	}

	/** 推送群聊消息的处理 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		// Expects an outer JSON object carrying "title" and a nested "custom_content" object with
		// type, uid, thumb, audio, audio_time, addtime and truename. Only "group" messages from
		// other users are appended. If any key is missing, getString throws, and the message is
		// dropped in the catch.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = (String) msg.obj;
			JSONObject mess_json;
			JSONObject json;
			try {
				mess_json = new JSONObject(str);
				json = mess_json.getJSONObject("custom_content");
				if (json.getString("type") != null) {
					if (json.getString("type").equals("group")) {
						if (!json.getString("uid").equals(
								sharePreferenceUtil.getUid())) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", mess_json.getString("title"));
							map.put("uid", json.getString("uid"));
							map.put("thumb", json.getString("thumb"));
							map.put("audio", json.getString("audio"));
							map.put("audio_time",
									json.getString("audio_time"));
							map.put("addtime", json.getString("addtime"));
							map.put("truename",
									json.getString("truename"));
							adapter.upDataMessage(map);
							if (adapter.getCount() > 0) {
								listView1.setSelection(adapter.getCount() - 1);
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};
	/** 推送群聊消息的处理 */
	@SuppressLint("HandlerLeak")
	private Handler messageXGHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Expects a flat JSON object with "type" and "id". For group messages it only knows
			// the id, so getPushMessage fetches the full row from the server.
			String str = (String) msg.obj;
			JSONObject json;
			try {
				json = new JSONObject(str);
				if (json.getString("type") != null) {
					if (json.getString("type").equals("group")) {
						if (json.getString("id") != null) {
							String id = json.getString("id");
							getPushMessage(id);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Unregistering here and registering in onResume means pushes reach this screen only while it
	 * is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		JGMessageReceiver.JGList.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JGMessageReceiver.JGList.add(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles the bottom bar. The panel cases update both visibility flags together and hide the
	 * keyboard so it does not cover the panel being opened.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.talk_add:
			if (isShowMorerlay) {
				more_tools_lay.setVisibility(View.GONE);
				expression_lay.setVisibility(View.GONE);
				isShowMorerlay = false;
				isShowExpressionlay = false;

			} else {
				more_tools_lay.setVisibility(View.VISIBLE);
				expression_lay.setVisibility(View.GONE);
				isShowMorerlay = true;
				isShowExpressionlay = false;
			}
			KeyboardUtlis.keyboardDisappear(this);
			break;
		// Switches between voice and text input. Opening voice mode also closes the emoji panel;
		// leaving it restores the text controls.
		case R.id.talk_choice: {
			KeyboardUtlis.keyboardDisappear(TalkGroupActivity.this);
			if (ISAUDIO) {
				ISAUDIO = false;
				choiceAudio
						.setBackgroundResource(R.drawable.chat_voice);
				TalkAddExp.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
				// expression_edit is the same view as message (both come from R.id.message), so
				// this toggles the text input itself.
				expression_edit.setVisibility(View.VISIBLE);
				audioBtn.setVisibility(View.GONE);
			} else {
				ISAUDIO = true;
				audioBtn.setVisibility(View.VISIBLE);
				choiceAudio
						.setBackgroundResource(R.drawable.talk_keyboard_icon);
				expression_edit.setVisibility(View.GONE);
				TalkAddExp.setVisibility(View.GONE);
				submit.setVisibility(View.GONE);
				expression_lay.setVisibility(View.GONE);
			}
			isShowExpressionlay = false;
		}
			break;
		case R.id.submit:
			if (message.getText().toString().isEmpty()) {
				ToastUtils.show(this, "内容不能为空", Toast.LENGTH_LONG);
			} else {
				// When there is no network, nothing happens and no message is shown.
				if (NetUtil.isNetConnected(this)) {

					postTalk();
				}
			}
			break;
		case R.id.talk_expressionbut:
			if (isShowExpressionlay) {
				isShowExpressionlay = false;
				expression_lay.setVisibility(View.GONE);
			} else {
				expression_lay.setVisibility(View.VISIBLE);
				more_tools_lay.setVisibility(View.GONE);
				isShowExpressionlay = true;
				isShowMorerlay = false;
			}
			KeyboardUtlis.keyboardDisappear(TalkGroupActivity.this);
			break;
		case R.id.talk_selectimage_photo:
			// The gallery is opened only when FileUtils reports storage available. The result
			// arrives in onActivityResult with PICK_PHOTO.
			if (FileUtils.SDCardExist(TalkGroupActivity.this)) {
				// 选择图片
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, PICK_PHOTO);
			}
			break;
		case R.id.talk_selectimage_camera:
			// 拍照
			takeCamera();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads one page of history for the current class and school. The page number is read when the
	 * URL is built.
	 */
	private void getNewsList() {
		if (NetUtil.isNetConnected(this)) {
			// Example: with page 3, the URL ends in "&page=3" and the response should hold older
			// messages than page 2.
			listurl = ConfigUtils.baseurl
					+ "index.php?d=android&c=talk&m=group_list&classname="
					+ StringUtils.URLEncoderChange(sharePreferenceUtil.getClassNameID())
					+ "&schoolid="
					+ MyApplication.getInstance().getSpUtil().getSchoolID()
					+ "&page=" + page;
			LogHelper.w(listurl);

			if (NetUtil.isNetConnected(this)) {
				new AsyncTask<Object, Object, List<Map<String, String>>>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Shows the refresh indicator for loads that init starts, not only for
						// loads started by a pull gesture.
						mPullRefreshListView.setRefreshing();
					};

					@Override
					protected List<Map<String, String>> doInBackground(
							Object... params) {
						// Runs off the main thread. Common.strtolist turns the response into one
						// map per message, and a null result is reported as a load error.
						String html = HttpsUtils
								.getString(listurl);
						return Common
								.strtolist(html);

					}

					@Override
					protected void onPostExecute(
							final List<Map<String, String>> result) {
						mPullRefreshListView.onRefreshComplete();
						if (result == null) {
							ToastUtils.showShort(TalkGroupActivity.this,
									"数据加载有误，请稍候尝试！");
						} else {

							// Page 1 replaces both the adapter and the static field, discarding
							// rows that were added locally or by pushes.
							if (page == 1) {
								adapter = new TalkListGroupAdapter(
										TalkGroupActivity.this, result);
								listView1.setAdapter(adapter);
							} else if (result.isEmpty()) {
								ToastUtils.showShort(TalkGroupActivity.this,
										"信息已经加载完毕！");
							} else {
								// Older messages are inserted at the top. Selecting the last
								// inserted row keeps the view next to where the user was: with 10
								// new rows, row 9 is selected, just above the previous first
								// message.
								adapter.datas.addAll(0, result);
								adapter.notifyDataSetChanged();
								listView1.setSelection(result.size() - 1);
							}
							super.onPostExecute(result);

						}
					}

				}.execute();
			}
		}
	}

	/**
	 * 提交文字内容
	 */
	private void postTalk() {

		// Repeats the checks from onClick so the method can't send an empty message.
		if (NetUtil.isNetConnected(this)
				&& !message.getText().toString().isEmpty()) {
			resetBottomBar();
			// The text is captured before the field is cleared, because the task and its reply use
			// this copy.
			final String messageString = message.getText().toString();
			message.setText("");
			// The button stays disabled until the reply arrives, which blocks a second send of the
			// same text.
			submit.setEnabled(false);
			if (adapter.getCount() > 0) {
				listView1.setSelection(adapter.getCount() - 1);
			}
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... param) {
					String url = ConfigUtils.baseurl
							+ "index.php?d=android&c=talk&m=group_save";
					// Form fields: sender uid, class name id, school id and the message text as
					// "title".
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("uid", sharePreferenceUtil.getUid());
					requestParams.addBodyParameter("classname", sharePreferenceUtil.getClassNameID());
					requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
					requestParams.addBodyParameter("title", messageString);
					return HttpsUtils.httpPost(url,
							requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Re-enabled on every reply, including failures and a null result.
					submit.setEnabled(true);
					if (result != null) {
						if (result.contains("error_code")) {
							ToastUtils.showShort(TalkGroupActivity.this,
									"发送失败");

						} else {
							// The server reply is turned into a map, and the local fields are laid
							// over it so the new row shows at once without reloading.
							Map<String, String> map = Common.str2mapstr(result);
							map.put("uid", sharePreferenceUtil.getUid());
							map.put("title", messageString);
							map.put("audio", "");
							map.put("audio_time", "");
							map.put("thumb", "");
							map.put("member_thumb", MyApplication.getInstance()
									.getSpUtil().getHeadIcon());
							adapter.upDataMessage(map);
							if (adapter.getCount() > 0) {
								listView1.setSelection(adapter.getCount() - 1);
							}
							audiofiletemppath = "";
							message.setText("");
						}
					}
				}

			}.execute();
			InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 提交语音信息
	 */
	private void postAudioTalk() {

		// The clip must be a known path of at least 4 characters and last at least one whole
		// second.
		if (NetUtil.isNetConnected(this) && audiofiletemppath.length() >= 4
				&& AudioTime != 0) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... param) {
					String url = ConfigUtils.baseurl
							+ "index.php?d=android&c=talk&m=group_save";
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("uid", sharePreferenceUtil.getUid());
					requestParams.addBodyParameter("classname", sharePreferenceUtil.getClassNameID());
					requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
					requestParams.addBodyParameter("audio_time", String.valueOf(AudioTime));
					// The audio file is attached only when the path is longer than 4 characters.
					if (audiofiletemppath.length() > 4) {

						File f = new File(audiofiletemppath);
						requestParams.addBodyParameter("audio", f);

					}
					return HttpsUtils.httpPost(url,
							requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					LogHelper.w("提交语音信息\t" + result);
					// Any reply without "error_code" counts as success. The row is built from the
					// local path and length, and the clip state is then cleared for the next
					// recording.
					if (result != null && !result.contains("error_code")) {
						Map<String, String> map = new HashMap<String, String>();

						map.put("audio", audiofiletemppath);
						map.put("audio_time", String.valueOf(AudioTime));
						map.put("title", "");
						map.put("thumb", "");
						map.put("member_thumb", MyApplication.getInstance()
								.getSpUtil().getHeadIcon());
						adapter.upDataMessage(map);
						if (adapter.getCount() > 0) {
							listView1.setSelection(adapter.getCount() - 1);
						}
						audiofiletemppath = "";
						AudioTime = 0;
					}
				}

			}.execute();
		}
	}

	/**
	 * 提交图片信息
	 */
	private void postTalkImage(final String path) {

		// Paths shorter than 8 characters are ignored without any feedback.
		if (NetUtil.isNetConnected(this) && path != null
				&& path.length() >= 8) {
			resetBottomBar();
			// The progress dialog blocks further input until onPostExecute dismisses it, whatever
			// the outcome.
			progressDialog.show();
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... param) {
					String url = ConfigUtils.baseurl
							+ "index.php?d=android&c=talk&m=group_save";
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("uid", sharePreferenceUtil.getUid());
					requestParams.addBodyParameter("classname", sharePreferenceUtil.getClassNameID());
					requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
					if (path.length() > 4) {
						File f = new File(path);
						// Images that ImageUtils.ImageSize flags are rescaled within 900×900 into
						// the app's own temp file before upload; the original stays as it is.
						if (ImageUtils.ImageSize(f)) {
							f = ImageUtils.ZoomImageView(
									path, new File(getCacheDir(), "talktemp.jpg").getPath(), 900, 900);
							requestParams.addBodyParameter("thumb", f);
						} else {
							requestParams.addBodyParameter("thumb", f);
						}
					}
					return HttpsUtils.httpPost(url,
							requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					LogHelper.w("提交图片信息\t" + result);
					if (result != null) {
						if (result.contains("error_code")) {
							ToastUtils
									.showShort(TalkGroupActivity.this, "发送图片失败");
						} else {
							// The reply's "msg" value becomes the row's image, so a successful
							// reply must contain "msg".
							Map<String, Object> map_thumb = Common
									.str2map(result);
							Map<String, String> map = new HashMap<String, String>();
							map.put("audio", "");
							map.put("audio_time", "");
							map.put("title", "");
							map.put("thumb", map_thumb.get("msg").toString());
							map.put("member_thumb", MyApplication.getInstance()
									.getSpUtil().getHeadIcon());
							adapter.upDataMessage(map);
							if (adapter.getCount() > 0) {
								listView1.setSelection(adapter.getCount() - 1);
							}
						}
					}
				}

			}.execute();
		}
	}

	/**
	 * 重置最底下的工具栏
	 */
	private void resetBottomBar() {
		// Closes both panels and clears both flags. Both send paths call this so the list is
		// visible after sending.
		more_tools_lay.setVisibility(View.GONE);
		expression_lay.setVisibility(View.GONE);
		isShowMorerlay = false;
		isShowExpressionlay = false;
	}

	private void initviewexp() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Looks up R.id.message again, so the emoji target and the text sent by submit are one
		// field.
		expression_edit = (EditText) findViewById(R.id.message);

		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;

		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;

		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		TalkAddExp = (ImageButton) findViewById(R.id.talk_add);
		TalkAddExp.setOnClickListener(this);
		linearLayout_exp = (LinearLayout) findViewById(R.id.page_select);
		listGrid = new ArrayList<GridView>();

	}

	/**
	 * 初始化显示表情的viewpager
	 */
	@SuppressLint("InflateParams")
	private void initViewPager() {

		LayoutInflater inflater = getLayoutInflater();
		gView1 = (GridView) inflater.inflate(R.layout.talk_grid1, null);
		gView2 = (GridView) inflater.inflate(R.layout.talk_grid1, null);
		gView3 = (GridView) inflater.inflate(R.layout.talk_grid1, null);

		// Each of the three grids shows one array pair. Every grid gets its own ItemListener, and
		// all of them append to the same field.
		gView1.setAdapter(new ExpressionAdapter(this, expressionImages,
				expressionImageNames));
		gView2.setAdapter(new ExpressionAdapter(this, expressionImages1,
				expressionImageNames1));
		gView3.setAdapter(new ExpressionAdapter(this, expressionImages2,
				expressionImageNames2));

		gView1.setOnItemClickListener(new ItemListener());
		gView2.setOnItemClickListener(new ItemListener());
		gView3.setOnItemClickListener(new ItemListener());
		listGrid.add(gView1);
		listGrid.add(gView2);
		listGrid.add(gView3);
		viewPager
				.setAdapter(new ExpressionPagerAdapter(this, listGrid));
		// Page changes only update the three indicator dots.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * 使用相机拍照
	 */
	private void takeCamera() {
		// If external storage isn't mounted, the only feedback is a log entry.
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Log.v("TestFile", "内存卡不存在，请检查内存卡 ！");
		} else {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DCIM/Camera/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The millisecond timestamp gives each shot a new file name under DCIM/Camera.
			camerapath = path + System.currentTimeMillis() + ".jpg";
			Uri imageUri = Uri.fromFile(new File(camerapath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 指定储存路径
			// The camera writes to the path in EXTRA_OUTPUT, so onActivityResult relies on
			// camerapath rather than on the returned Intent.
			startActivityForResult(intent, TAKE_CAMREA);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may be in front while the system recreates this screen; camerapath comes back.
		if (savedInstanceState != null) {
			camerapath = savedInstanceState.getString("camerapath");
		}
	}

	/**
	 * Pairs with the restore in onCreate, so camerapath survives while the camera app is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camerapath", camerapath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results from either request are ignored.
		if (requestCode == TAKE_CAMREA && resultCode == RESULT_OK) {
			if (!camerapath.isEmpty()) {
				postTalkImage(camerapath);
			} else {
				ToastUtils.show(this, "拍照失败", Toast.LENGTH_LONG);
			}
		}
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			dopickphoto(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns a gallery result into a file path and sends it. A missing Intent or URI only shows the
	 * error toast.
	 */
	private void dopickphoto(Intent data) {
		String picPath = null;
		if (data == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
		} else {

			Uri photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			} else {

				String[] projection = { MediaStore.Images.Media.DATA };

				// The picked URI is resolved to a file path through the DATA column. If the query
				// returns no cursor, no row or no such column, picPath stays null and the "wrong
				// file" toast is shown.
				Cursor cursor = this.getContentResolver().query(photoUri, projection,
						null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(projection[0]);
					if (columnIndex >= 0 && cursor.moveToFirst()) {
						picPath = cursor.getString(columnIndex);
					}
					cursor.close();
				}

				if (picPath != null) {
					postTalkImage(picPath);
				} else {
					Toast.makeText(this, "选择文件不正确", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// 监听Back键按下事件

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a panel is open, Back only closes it and clears both flags. Those branches return
		// without passing the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowExpressionlay) {
				isShowMorerlay = false;
				more_tools_lay.setVisibility(View.GONE);
				isShowExpressionlay = false;
				expression_lay.setVisibility(View.GONE);
				return false;
			} else if (isShowMorerlay) {
				isShowMorerlay = false;
				more_tools_lay.setVisibility(View.GONE);
				isShowExpressionlay = false;
				expression_lay.setVisibility(View.GONE);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Touches not consumed by any view hide the soft keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}

	@Override
	public void onMessageJG(String message) {
		// JGMessageReceiver may call this off the main thread. The Handler was created with the
		// activity, on the main thread, so parsing and adapter updates run there.
		android.os.Message msg = new android.os.Message();
		msg.obj = message;
		messageXGHandler.sendMessage(msg);
	}

	@Override
	public void onNotifyJG(String content, String json) {

	}

	@Override
	public void onNetChangeJG(boolean connected) {

	}

	/**
	 * 内部类的实现
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Marks the dot for the selected page as focused and its neighbours as unfocused. Position
		 * 0 leaves page2 unchanged.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));

				break;

			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				break;

			case 2:
				page2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_unfocused));
				break;

			default:
				break;
			}
		}

	}

	class ItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// ExpressionAdapter.getItem must return a SpannableString, or this cast throws when an
			// emoji is tapped.
			expression_edit.append((SpannableString) parent.getAdapter()
					.getItem(position));
		}

	}

	/**
	 * 删除我的信息
	 * 
	 * @param position
	 * @param id
	 */
	private void deleteMyMsg(final int position, String id) {
		// Deletes one of the user's own messages by server id and removes it from the adapter at
		// the position recorded at the long press.
		if (NetUtil.isNetConnected(this)) {

			final String path = ConfigUtils.baseurl
					+ "index.php?d=android&c=talk&m=group_delete&id=" + id;
			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPostExecute(String result) {
					// A null reply shows no toast. Any reply without "error_code" counts as
					// deleted.
					if (result != null) {
						if (result.indexOf("error_code") == -1) {
							adapter.removeMsg(position);

							ToastUtils.showShort(TalkGroupActivity.this, "删除成功！");
						} else {
							ToastUtils.showShort(TalkGroupActivity.this, "删除失败！");
						}
						super.onPostExecute(result);
					}
				}

				@Override
				protected String doInBackground(Void... params) {

					return HttpsUtils
							.getString(path);
				}
			}.execute();

		}

	}

	// Kept from the press to the release: sliding away from the press point cancels the clip.
	boolean ISCANCEL = false;
	// 获得对应的Y坐标
	int Y1 = 0;

	/**
	 * Hold-to-talk: press starts recording, release stops and sends it, sliding more than 80
	 * pixels vertically marks it for cancelling. RECODE_STATE ensures the recorder is started and
	 * stopped only once per gesture.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ISCANCEL = false;
			// Y is taken in the button's own coordinates and kept as the reference for the
			// 80-pixel slide test in ACTION_MOVE.
			Y1 = (int) Math.abs(event.getY());
			// The recording popup is anchored on the toolbar and swapped for the cancel popup
			// while the finger is slid away.
			audioUtils.ShowAudiopopupWindow(toolbar);
			audioBtn
					.setBackgroundResource(R.drawable.audio_pressed_shape);
			audioBtn.setText(R.string.audio_up);
			opentime = System.currentTimeMillis();
			if (RECODE_STATE != RECORD_ING) {
				RECODE_STATE = RECORD_ING;
				audiofiletemppath = AudioUtils.StartAudiorecorder();
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends the recording like a release that slid away.
			ISCANCEL = true;
		case MotionEvent.ACTION_UP:
			// Cleared first, so a short or cancelled clip never leaves an old length behind for
			// postAudioTalk.
			AudioTime = 0;
			audioUtils.DismissAudioPopupWindow();
			audioUtils.DismissCancelPopupWindow();
			audioBtn
					.setBackgroundResource(R.drawable.audio_normal_shape);
			audioBtn.setText(R.string.audio_press);
			if (RECODE_STATE == RECORD_ING) {
				RECODE_STATE = RECODE_ED;
				AudioUtils.stopAudiorecorder();
			}
			closetime = System.currentTimeMillis();
			// Clips shorter than one second are deleted, whatever the cancel state.
			if (closetime - opentime < 1000) {
				ToastUtils.showShort(this, "录音时间小于1S，请重新录制！");
				File file = new File(audiofiletemppath);
				if (file.exists()) {
					file.delete();
					audiofiletemppath = "";
				}
			} else if (ISCANCEL) {
				ToastUtils.show(this, "滑动取消录音！", Toast.LENGTH_LONG);
				File file = new File(audiofiletemppath);
				if (file.exists()) {
					file.delete();
					audiofiletemppath = "";
				}

			} else {
				// The long division truncates before Math.round, so 2999 ms becomes 2 seconds and
				// 1000 ms becomes 1.
				AudioTime = Math
						.round((closetime - opentime) / 1000L);
				postAudioTalk();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (RECODE_STATE == RECORD_ING) {
				int Y2 = (int) Math.abs(event.getY());
				// Example: pressing at Y=40 and sliding to Y=130 gives 90, which is over 80, so
				// the cancel popup shows. Returning to Y=100 gives 60, which restores the
				// recording popup and clears ISCANCEL.
				if (Math.abs(Y1 - Y2) > 80) {
					audioUtils.DismissAudioPopupWindow();
					if (!audioUtils.cancelPopupWindow.isShowing()) {
						audioUtils.ShowCancelPopupWindow(toolbar);
						ISCANCEL = true;
					}
				} else {
					audioUtils.DismissCancelPopupWindow();
					if (!audioUtils.audioPopupWindow.isShowing()) {
						audioUtils.ShowAudiopopupWindow(toolbar);
						ISCANCEL = false;
					}
				}
			}
			break;

		default:
			break;
		}
		// Returning false lets the button keep its own touch handling.
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Only the sender ("uid") may delete a message; the message's "id" is sent to delete it.
		final Map<String, Object> row = (Map<String, Object>) adapter.getItem(position);
		final String uid = (String) row.get("uid");
		final String mUID = MyApplication.getInstance().getSpUtil().getUid();
		// equals is called on the current user's id, so a row without "uid" never matches and
		// can't be deleted here.
		if (mUID.equals(uid)) {

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this);
			builder.setTitle("删除");
			builder.setMessage("是否要清除这条聊天信息？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteMyMsg(position, (String) row.get("id"));
						}
					});
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			return false;
		}

		// Both branches return false, so the long press is never reported as consumed.
		return false;
	}

}
