/*
 * Runs a one-to-one chat screen: it loads the conversation history page by page from the server,
 * sends text, voice recordings and photos to the other party, and shows incoming push messages as
 * they arrive. Each network call runs in an AsyncTask, and a successful result is built into a
 * map, appended to the shared static adapter, and the list then scrolls to its last row. The
 * peer's id lives in the static to_useId, which init sets from the launching intent and which
 * every request and push filter reads. Push messages reach the screen only between onResume and
 * onPause, while the activity is registered in JGMessageReceiver.JGList. The bottom bar switches
 * between text and voice input and between the more-tools and expression panels, which
 * isShowMorerlay and isShowExpressionlay track.
 */
package com.landerex.parents.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.text.TextUtils;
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
import com.landerex.parents.adapter.TalkListAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.broadcast.JGMessageReceiver;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.AudioUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.Expressions;
import com.landerex.parents.utils.KeyboardUtlis;
import com.landerex.parents.utils.MyJsonUtils;
import com.landerex.parents.view.ResizeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the bottom bar, touch listener for the hold-to-record button,
 * long-click listener for deleting messages, and push event handler registered with
 * JGMessageReceiver.
 */
public class TalkActivity extends BaseAppCompatActivity implements
		JGMessageReceiver.JGEventHandler, View.OnClickListener, AdapterView.OnItemLongClickListener,
		View.OnTouchListener {
	/**
	 * Static, so its value is shared by every instance and by the handlers; init overwrites it
	 * with the to_uid extra before any request is built.
	 */
	public static String to_useId = "2";
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView1;
	private EditText message_edit;
	private EditText expression_edit;
	private long closetime;
	private int AudioTime;
	private Button audioBtn;
	private long opentime;
	private Button submit;
	private ImageButton choiceAudio;
	/**
	 * One-based page number sent as the page parameter of p2p_list; page 1 replaces the list, and
	 * higher pages prepend older messages.
	 */
	private int page = 1;
	private ProgressDialog progressDialog;
	private LinearLayout more_tools_lay;
	Animation mShowAction, mHiddenAction;
	private boolean isShowMorerlay = false;
	private boolean isShowExpressionlay = false; // 是否弹起表情
	/**
	 * Static recording state shared across instances: it becomes RECORD_ING on press and RECODE_ED
	 * on release, and a press starts a new recorder only when the state is not already RECORD_ING.
	 */
	private static int RECODE_STATE = 0; // 录音的状态
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	private String listurl;
	private boolean ISAUDIO = false; // 是否处于语音输入模式
	private ImageButton TalkAddExp;
	/* Audio语音功能 */
	private String audiofiletemppath = "";
	/**
	 * Set when the finger slides more than 80 pixels from the press point or the gesture is
	 * cancelled; a release with it set deletes the recording instead of sending it.
	 */
	boolean ISCANCEL = false;
	private AudioUtils audioUtils;
	private int Y1; // 按下录音按钮时的位置
	/* Expression表情功能 */
	LinearLayout expression_lay;
	private ViewPager viewPager;
	private List<GridView> listGrid;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	/**
	 * Three parallel pairs of image ids and names, one pair per expression page, copied from
	 * Expressions in initExpression.
	 */
	private int[] expressionImages;
	private String[] expressionImageNames;
	private int[] expressionImages1;
	private String[] expressionImageNames1;
	private int[] expressionImages2;
	private String[] expressionImageNames2;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	public static final int TAKE_CAMREA = 0x0b;// 拍照
	public static final int PICK_PHOTO = 0x16;// 相册
	ResizeLayout resizeLayout;

	@Override
	public int setLayoutView() {
		return R.layout.talk;
	}

	@Override
	protected void initToolbar() {
		setToolText("", false, null);
	}

	@Override
	public void init() {

		KeyboardUtlis.keyboardDisappear(this); // 一开始不显示键盘


		/* 消息功能
		 * */
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView1 = mPullRefreshListView.getRefreshableView();
		listView1.setOnItemLongClickListener(this);
		// An empty adapter is attached until page 1 loads, when getMsgList replaces both the
		// static adapter and the list's adapter.
		adapter = new TalkListAdapter(this);
		listView1.setAdapter(adapter);

		message_edit = (EditText) findViewById(R.id.message);
		submit = (Button) findViewById(R.id.submit);
		choiceAudio = (ImageButton) findViewById(R.id.talk_choice);
		audioBtn = (Button) findViewById(R.id.talk_audio);

		/* 声音Audio */
		audioBtn.setOnTouchListener(this);

		submit.setOnClickListener(this);
		message_edit.setOnClickListener(this);
		choiceAudio.setOnClickListener(this);
		findViewById(R.id.talk_expressionbut).setOnClickListener(this);
		findViewById(R.id.talk_selectimage_photo).setOnClickListener(this);
		findViewById(R.id.talk_selectimage_camera).setOnClickListener(this);

		more_tools_lay = (LinearLayout) findViewById(R.id.linearlayout_moreselect);
		// The title extra sets the toolbar text, but the name extra read below overwrites it
		// whenever both name and to_uid are present.
		if(getIntent().getStringExtra("title") != null){
			titleText.setText(getIntent().getStringExtra("title"));
		}
		/* 初始化音频功能 */
		audioUtils = new AudioUtils(this);
		// Shared by the audio and image uploads; each shows it before its request and dismisses it
		// in onPostExecute.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送");
		/* 初始化表情功能 */
		expression_lay = (LinearLayout) findViewById(R.id.expression_lay);
		initExpression();
		initViewPager();

		String to_uid = "";

		String title = "";
		// getStringExtra returns null for an absent key rather than throwing, so the null check
		// below is what decides whether the peer is known.
		try {
			title = getIntent().getStringExtra("name");
			to_uid = getIntent().getStringExtra("to_uid");

		} catch (Exception e) {
			title = "";
		}
		if (title != null && to_uid != null) {
			titleText.setText(title);
			to_useId = to_uid;
		} else {
			// finish() does not return from init, so the refresh listener, the first getMsgList
			// and the rest of the setup still run after it.
			finish();
		}

		/* 下拉与上拉 */
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// In MODE_PULL_UP_TO_REFRESH the page counter resets to 1 and the list is
						// rebuilt; any other mode advances to the next page, whose older messages
						// getMsgList inserts at the top.
						if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {// 重新加载第一页
							page = 1;
							getMsgList();

						} else {// 加载下一页
							page += 1;
							getMsgList();

						}

					}
				});

		// First load runs with page 1, which also installs the adapter holding the data.
		getMsgList();

		listenerKey();
		initAnim();
	}
	/**
	 * 获取布局动画
	 */
	private void initAnim() {
		// Fade-in from half to full opacity and fade-out to transparent, each lasting 500 ms, used
		// when the more-tools panel is toggled.
		mShowAction = new AlphaAnimation(0.5f, 1.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new AlphaAnimation(1.0f, 0);
		mHiddenAction.setDuration(500);
	}

	/**
	 * ResizeLayout reports the soft keyboard; when it shows, both bottom panels are hidden, and
	 * onHidden does nothing.
	 */
	private void listenerKey() {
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
	 * 获取推送的消息
	 * 
	 * @param id
	 */
	private void getPushMessage(final String id) {
		// Fetches one message by id from p2p_detail off the main thread; the map from
		// Common.getDetail is appended only when it has a uid that differs from the logged-in
		// user's uid, so the user's own messages are not added by this path.
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				String url = ConfigUtils.baseurl
						+ "index.php?d=android&c=talk&m=p2p_detail&id=" + id;
				return Common.getDetail(url);
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
				String uid = MyApplication.getInstance().getSpUtil()
						.getUid();
				if (result.containsKey("uid")
						&& !result.get("uid").equals(uid)) {
					adapter.upDataMessage(result);
					if (adapter.getCount() > 0) {
						listView1.setSelection(adapter.getCount() - 1);
					}
				}
			};

		}.execute();
	}

	/**
	 * 用于刷新消息
	 */
	public static TalkListAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = (String) msg.obj;
			JSONObject messageJson;
			try {
				messageJson = new JSONObject(message);
				JSONObject customJson = messageJson
						.getJSONObject("custom_content");
				if (customJson.getString("type") != null) {
					String type = customJson.getString("type");
					if (type.equals("private")
							&& customJson.getString("from_uid").equals(to_useId)) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("from_uid", to_useId);
						map.put("title", messageJson.getString("title"));
						map.put("audio", customJson.getString("audio"));
						map.put("audio_time",
								customJson.getString("audio_time"));
						map.put("thumb", customJson.getString("thumb"));
						map.put("addtime", customJson.getString("addtime"));
						adapter.upDataMessage(map);
						if (adapter.getCount() > 0) {
							listView1.setSelection(adapter.getCount() - 1);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};

	};

	/**
	 * Handles raw push payloads that onMessageJG posts: a private message from the current peer
	 * that carries an id makes getPushMessage load the full message. org.json getString throws
	 * JSONException for a missing key, so a payload without type, from_uid or id ends in the catch
	 * and is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mXGHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = (String) msg.obj;

			JSONObject customJson;
			try {
				customJson = new JSONObject(message);
				if (customJson.getString("type") != null) {
					String type = customJson.getString("type");
					if (type.equals("private") && customJson.getString("from_uid").equals(to_useId)
							&& customJson.getString("id") != null) {

						String id = customJson.getString("id");
						getPushMessage(id);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};

	};

	@Override
	protected void onPause() {
		super.onPause();

		// Once unregistered, onMessageJG stops firing, so pushes arriving while the screen is not
		// in front are not appended here.
		JGMessageReceiver.JGList.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for push callbacks while visible and clears the stored unread count for this
		// peer in the message database.
		JGMessageReceiver.JGList.add(this);
		MyApplication.getInstance().getMessageDB()
				.clearNewCount(to_useId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Toggles the more-tools panel with the fade animations; opening it always closes the
		// expression panel, and either way the keyboard is hidden.
		case R.id.talk_add:
			if (isShowMorerlay) {
				more_tools_lay.startAnimation(mHiddenAction);
				more_tools_lay.setVisibility(View.GONE);
				expression_lay.setVisibility(View.GONE);
				isShowMorerlay = false;
				isShowExpressionlay = false;
			} else {

				more_tools_lay.startAnimation(mShowAction);
				more_tools_lay.setVisibility(View.VISIBLE);

				expression_lay.setVisibility(View.GONE);
				isShowMorerlay = true;
				isShowExpressionlay = false;

			}
			KeyboardUtlis.keyboardDisappear(this); // 隐藏键盘
			break;
		// Switches between text mode (edit field, talk_add button, send button) and voice mode
		// (hold-to-record button only), with ISAUDIO holding the current mode.
		case R.id.talk_choice:
			KeyboardUtlis.keyboardDisappear(this);
			if (ISAUDIO) {
				ISAUDIO = false;
				choiceAudio.setBackgroundResource(R.drawable.chat_voice);
				TalkAddExp.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
				expression_edit.setVisibility(View.VISIBLE);
				audioBtn.setVisibility(View.GONE);
			} else {
				ISAUDIO = true;
				audioBtn.setVisibility(View.VISIBLE);
				choiceAudio.setBackgroundResource(R.drawable.icon_keyboard);
				expression_edit.setVisibility(View.GONE);
				TalkAddExp.setVisibility(View.GONE);
				submit.setVisibility(View.GONE);
				expression_lay.setVisibility(View.GONE);

			}

			break;
		case R.id.submit:
			// The trimmed text only decides emptiness; sendMsg sends the untrimmed field content,
			// so "  hi " goes out with its spaces.
			String message = message_edit.getText().toString().trim();
			if (TextUtils.isEmpty(message))
				ToastUtils.show(this, "内容不能为空", Toast.LENGTH_LONG);
			else
				sendMsg();

			break;
		// Opens the expression panel and closes the more-tools panel, or only closes the
		// expression panel if it is already open.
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
			KeyboardUtlis.keyboardDisappear(this); // 隐藏键盘
			break;
		// The gallery picker is launched only when FileUtils.SDCardExist reports storage; its
		// result returns in onActivityResult under PICK_PHOTO.
		case R.id.talk_selectimage_photo:

			if (FileUtils.SDCardExist(this)) {
				Intent getAlbum = new Intent();
				getAlbum.setType("image/*");
				getAlbum.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(getAlbum, PICK_PHOTO);
			}
			break;
		case R.id.talk_selectimage_camera:
			takeCamera();

			break;
		default:
			break;

		}
	}

	/**
	 * 获取消息列表
	 */
	private void getMsgList() {
		// Returns silently when offline, so the pull indicator never starts; otherwise it builds
		// the p2p_list URL from the own uid, peer and page, and Common.strtolist parses the reply
		// off the main thread.
		if (!NetUtil.isNetConnected(TalkActivity.this)) {
			return;
		}
		String uid = MyApplication.getInstance().getSpUtil()
				.getUid();
		// listurl is a field, so doInBackground reads whichever URL was built last.
		listurl = ConfigUtils.baseurl
				+ "index.php?d=android&c=talk&m=p2p_list&from_uid=" + uid
				+ "&to_uid=" + to_useId + "&page=" + page;
		LogHelper.w(listurl);

		new AsyncTask<Object, Object, List<Map<String, String>>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mPullRefreshListView.setRefreshing(); // 开始加载更多
			}

			@Override
			protected List<Map<String, String>> doInBackground(Object... params) {
				String response = HttpsUtils.getString(listurl);

				return Common.strtolist(response);
			}

			@Override
			protected void onPostExecute(List<Map<String, String>> result) {
				// The refresh indicator stops first, so a null result (failed request or parse)
				// only shows an error toast and leaves the list as it was.
				mPullRefreshListView.onRefreshComplete();
				if (result == null) {
					ToastUtils.showShort(TalkActivity.this,
							"数据加载有误，请稍候尝试！");
				} else {
					if (page == 1) {

						// Page 1 replaces the static adapter with a new one holding only this
						// page, dropping any messages appended to the old one.
						adapter = new TalkListAdapter(TalkActivity.this,
								result);

						listView1.setAdapter(adapter);

					} else {
						if (result.isEmpty()) {
							ToastUtils.showShort(TalkActivity.this,
									"信息已经加载完毕！");
						} else {
							// Older pages are prepended; selecting result.size() - 1 keeps the row
							// just above the previous first message in view, e.g. 20 new rows
							// select index 19.
							adapter.datas.addAll(0, result);
							adapter.notifyDataSetChanged();
							listView1.setSelection(result.size() - 1);
						}
					}
					super.onPostExecute(result);
				}
			}

		}.execute();

	}

	/**
	 * 发文字送聊天数据
	 */
	private void sendMsg() {
		// Skipped silently when offline or the field is empty; otherwise the panels close, the
		// field is cleared and send is disabled until the reply arrives, which stops a second tap
		// from sending the same text.
		if (!NetUtil.isNetConnected(TalkActivity.this)) {
			return;
		}
		if (message_edit.getText().toString().isEmpty())
			return;
		resetBottomBar();
		final String messageString = message_edit.getText().toString();
		message_edit.setText("");
		submit.setEnabled(false);
		final String uid = MyApplication.getInstance().getSpUtil()
				.getUid();

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... param) {

				// Posts the text as title to p2p_save together with sender, peer and the school id
				// from the shared settings.
				String address = ConfigUtils.baseurl
						+ "index.php?d=android&c=talk&m=p2p_save";
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("from_uid", uid);
				requestParams.addBodyParameter("to_uid", to_useId);
				requestParams.addBodyParameter("title", messageString);
				requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil()
						.getSchoolID());

				return HttpsUtils.httpPost(address, requestParams);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 判断是否提交成功
				if (!MyJsonUtils.isPostSuccess(result)) {
					ToastUtils.showShort(TalkActivity.this, "发送失败");
					submit.setEnabled(true);
				} else {
					// The reply is parsed by Common.str2mapstr and filled with the local sender,
					// text, empty media fields and the user's own avatar, then appended and
					// scrolled to.
					Map<String, String> map = Common.str2mapstr(result);
					LogHelper.e(map.toString());
					map.put("from_uid", uid);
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
					submit.setEnabled(true);

				}

			}

		}.execute();
		// Runs right after the task starts rather than after the reply, so the keyboard closes at
		// once.
		InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imeManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * 发语音
	 */
	private void sendAudioTalk() {
		// Uploads the last recording with its length in seconds to p2p_save under the progress
		// dialog; it is reached only from onTouch after a release that was long enough and not
		// cancelled.
		if (!NetUtil.isNetConnected(TalkActivity.this)) {
			return;
		}
		if (audiofiletemppath.isEmpty() && AudioTime != 0)
			return;
		progressDialog.show();
		final String uid = MyApplication.getInstance().getSpUtil()
				.getUid();

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... param) {

				String address = ConfigUtils.baseurl
						+ "index.php?d=android&c=talk&m=p2p_save";
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("from_uid", uid);
				requestParams.addBodyParameter("to_uid", to_useId);
				requestParams.addBodyParameter("audio_time",
						String.valueOf(AudioTime));
				// The file is attached only when the path is longer than 4 characters; otherwise
				// only audio_time is sent.
				if (audiofiletemppath.length() > 4) {
					File file = new File(audiofiletemppath);
					requestParams.addBodyParameter("audio", file);
				}

				requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil()
						.getSchoolID());
				return HttpsUtils.httpPost(address, requestParams);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// 判断是否提交成功
				if (!MyJsonUtils.isPostSuccess(result)) {
					ToastUtils.showShort(TalkActivity.this, "发送失败");
				} else {
					Map<String, String> map = Common.str2mapstr(result);
					LogHelper.e(map.toString());
					map.put("from_uid", uid);
					// The local file path, not a server address, is stored as audio for the
					// appended row; path and duration are then reset.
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

	/**
	 * Sends a photo from a local path: null or paths shorter than 8 characters are ignored;
	 * otherwise the panels close and the progress dialog covers the upload.
	 */
	private void postTalkImage(final String path) {
		if (!NetUtil.isNetConnected(TalkActivity.this)) {
			return;
		}
		if (path == null || path.length() < 8) {
			return;
		}
		progressDialog.show();

		resetBottomBar();
		final String uid = MyApplication.getInstance().getSpUtil()
				.getUid();

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... param) {

				String address = ConfigUtils.baseurl
						+ "index.php?d=android&c=talk&m=p2p_save";
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("from_uid", uid);
				requestParams.addBodyParameter("to_uid", to_useId);
				if (path.length() > 4) {
					File file = new File(path);
					// Images that ImageUtils.ImageSize flags are scaled to 900x900 bounds into the
					// app's own temp file before upload; the original stays as it is.
					if (ImageUtils.ImageSize(file)) {
						file = ImageUtils.ZoomImageView(path, new File(getCacheDir(), "talktemp.jpg").getPath(), 900, 900);
						requestParams.addBodyParameter("thumb", file);
					} else {
						requestParams.addBodyParameter("thumb", file);
					}

				}

				requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil()
						.getSchoolID());
				return HttpsUtils.httpPost(address, requestParams);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// Unlike the text and audio sends, this reply is checked directly: null means a
				// network error, any error_code text means failure, and otherwise Common.str3map
				// parses it.
				if (result == null) {
					ToastUtils.showShort(TalkActivity.this,
							"网络错误,请稍候尝试!");
				} else if (result.contains("error_code")) {
					ToastUtils.showShort(TalkActivity.this, "发送失败");
				} else {
					Map<String, String> map = Common.str3map(result);
					LogHelper.e(map.toString());
					map.put("from_uid", uid);
					map.put("audio", "");
					map.put("audio_time", "");
					map.put("title", "");
					// The msg entry of the parsed reply is used as the thumb shown for the new
					// row.
					map.put("thumb", map.get("msg").toString());
					map.put("member_thumb", MyApplication.getInstance()
							.getSpUtil().getHeadIcon());
					
					adapter.upDataMessage(map);
					if (adapter.getCount() > 0) {
						listView1.setSelection(adapter.getCount() - 1);
					}
					
					
				}
			}

		}.execute();

	}

	/**
	 * 监听音频按钮
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {

		{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 初始按下的时候
				// Stores the press height for the slide-to-cancel check, shows the recording popup
				// and notes the start time; a new recorder starts only if none is running, and its
				// file path is kept in audiofiletemppath.
				Y1 = (int) Math.abs(event.getY());

				audioUtils.ShowAudiopopupWindow(toolbar);
				audioBtn.setText(R.string.audio_up);
				opentime = System.currentTimeMillis();
				// 判断录音机是否在初始状态
				if (RECODE_STATE != RECORD_ING) {
					RECODE_STATE = RECORD_ING;
					audiofiletemppath = AudioUtils.StartAudiorecorder();
					ISCANCEL = false;
				}

				break;

			case MotionEvent.ACTION_MOVE:// 手指移动
				if (RECODE_STATE == RECORD_ING) {
					int Y2 = (int) Math.abs(event.getY());
					// A vertical move of more than 80 pixels from the press point swaps to the
					// cancel popup and marks the recording cancelled; moving back within 80 swaps
					// back and clears the mark. Each popup is shown only if not already showing,
					// so repeated move events do not reopen it.
					if (Math.abs(Y1 - Y2) > 80) {// 当前的录音位置移动到了取消的位置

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
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture ends the recording like a release that slid away.
				ISCANCEL = true;
			case MotionEvent.ACTION_UP:
				// On release both popups close and the recorder stops; the press-to-release time
				// then decides the outcome.
				AudioTime = 0;

				audioUtils.DismissAudioPopupWindow();
				audioUtils.DismissCancelPopupWindow();
				audioBtn.setText(R.string.audio_press);
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					AudioUtils.stopAudiorecorder();
				}
				closetime = System.currentTimeMillis();
				// Under one second, e.g. 700 ms, the file is deleted and nothing is sent.
				if (closetime - opentime < 1000) {
					Toast.makeText(this, "录音时间小于1S，请重新录制！", Toast.LENGTH_SHORT).show();
					File file = new File(audiofiletemppath);
					if (file.exists()) {
						file.delete();
						audiofiletemppath = "";
					}
					return false;
				}
				if (ISCANCEL) {
					ToastUtils.show(this, "滑动取消录音！", Toast.LENGTH_LONG);
					File file = new File(audiofiletemppath);
					if (file.exists()) {
						file.delete();
						audiofiletemppath = "";
					}
					return false;
				}

				// The difference is divided as a long before rounding, so fractions are dropped:
				// 2700 ms gives 2.
				AudioTime = Math.round((closetime - opentime) / 1000);
				sendAudioTalk();

				break;

			}

			// Returning false leaves the event unconsumed, so the button still runs its own touch
			// handling.
			return false;
		}
	}

	/**
	 * 监听表情翻页
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Sets the focused dot on the selected page's indicator and the unfocused dot on the
			// indicators this case lists.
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
			}
		}
	}

	/**
	 * 监听表情
	 */
	class ItemListener implements AdapterView.OnItemClickListener {
		/**
		 * expression_edit is the same message view as message_edit, so a chosen expression is
		 * appended as a SpannableString to the text that sendMsg sends.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 在这里添加表情到expression_edittext中
			expression_edit.append((SpannableString) parent.getAdapter()
					.getItem(position));
		}
	}

	/**
	 * 更新动作消除底部按钮
	 */
	private void resetBottomBar() {
		// Closes both bottom panels and clears their flags; called before a text or image send.
		more_tools_lay.setVisibility(View.GONE);
		expression_lay.setVisibility(View.GONE);
		isShowMorerlay = false;
		isShowExpressionlay = false;
	}

	/**
	 * 初始表情的数据
	 */
	private void initExpression() {

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Looks up the same R.id.message view as message_edit under a second name.
		expression_edit = (EditText) findViewById(R.id.message);
		expressionImages = Expressions.expressionImgs; // 读取表情
		expressionImageNames = Expressions.expressionImgNames; // 读取表情，名称

		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;

		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
		// The talk_add button is found and wired here; the talk_choice branch of onClick shows and
		// hides it.
		TalkAddExp = (ImageButton) findViewById(R.id.talk_add);
		TalkAddExp.setOnClickListener(this);

		listGrid = new ArrayList<GridView>();
	}

	/**
	 * 初始表情布局
	 */
	@SuppressLint("InflateParams")
	private void initViewPager() {
		// Three grids inflate the same layout, each bound to one expression set, with an
		// ItemListener that appends taps to the message field; the ViewPager pages through them in
		// that order.
		LayoutInflater inflater = getLayoutInflater();
		// 取得ViewPager里面的布局的个数
		gView1 = (GridView) inflater.inflate(R.layout.talk_grid1, null);
		gView2 = (GridView) inflater.inflate(R.layout.talk_grid1, null);
		gView3 = (GridView) inflater.inflate(R.layout.talk_grid1, null);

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

		viewPager.setAdapter(new ExpressionPagerAdapter(this, listGrid));

		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 拍照保存路径
	 */
	private String camerapath = "";

	/**
	 * 拍照上传
	 */
	private void takeCamera() {
		// Only with mounted external storage: ensures DCIM/Camera exists, names the photo after
		// the current time in milliseconds and asks the camera app to write there; otherwise it
		// only logs. camerapath keeps the target for onActivityResult.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 检查SD卡是否存在,并可以进行操作
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/DCIM/Camera/";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			camerapath = path + System.currentTimeMillis() + ".jpg";
			Uri imageUri = Uri.fromFile(new File(camerapath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, TAKE_CAMREA);
		} else {
			Log.v("TestFile", "内存卡不存在，请检查内存卡 ！");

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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pending photo path so onCreate can restore it after the activity is
		// recreated.
		outState.putString("camerapath", camerapath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful capture uploads the file at camerapath; an empty camerapath shows a failure
		// toast instead.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;

		// Back first closes an open expression or more-tools panel and returns false without
		// calling super, so the activity's own back handling is skipped; with no panel open it
		// behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowExpressionlay) {
				isShowMorerlay = false;
				more_tools_lay.setVisibility(View.GONE);
				isShowExpressionlay = false;
				expression_lay.setVisibility(View.GONE);

				flag = false;
			} else if (isShowMorerlay) {
				isShowMorerlay = false;
				more_tools_lay.setVisibility(View.GONE);
				isShowExpressionlay = false;
				expression_lay.setVisibility(View.GONE);

				flag = false;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void dopickphoto(Intent data) {
		Uri uri = null;
		String pickpath = null;

		// A null intent or a null URI shows an error toast; otherwise the URI is resolved below
		// and the file is uploaded through postTalkImage.
		if (data == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
		} else {
			uri = data.getData();
			if (uri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			} else {
				// Resolves the picked content URI to a file path through the DATA column. If the
				// query returns no cursor, no row or no such column, pickpath stays null and an
				// error toast is shown.
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, projection, null,
						null, null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex >= 0 && cursor.moveToFirst()) {
						pickpath = cursor.getString(columnIndex);
					}

					cursor.close();
				}
				if (pickpath != null) {
					postTalkImage(pickpath);

				} else {
					Toast.makeText(this, "选择文件不正确", Toast.LENGTH_LONG).show();
				}
			}

		}

	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes hide the keyboard.
		KeyboardUtlis.keyboardDisappear(this);
		
		return super.onTouchEvent(event);
		
	}

	@Override
	public void onMessageJG(String message) {
		// Push callbacks are relayed as a Message to mXGHandler, created with the activity on the
		// main thread, so the JSON handling and adapter updates run there.
		Message msg = new Message();
		msg.obj = message;
		mXGHandler.sendMessage(msg);
		
	}

	@Override
	public void onNotifyJG(String notification, String notificationJson) {
	}

	
	@Override
	public void onNetChangeJG(boolean isNetConnected) {
		
	}
	
	/**
	 * 删除消息
	 * @param id
	 */
	private void deleteMyMsg(final int position,final String id){
		// Deletes by id through a GET to p2p_delete; a reply without error_code removes the row at
		// position, any other reply shows a failure toast, and a null reply does nothing.
		if (!NetUtil.isNetConnected(TalkActivity.this)) {
			return;
		}
		final String path=ConfigUtils.baseurl
				+ "index.php?d=android&c=talk&m=p2p_delete&id="+id;
		
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return HttpsUtils.getString(path);
			}

			@Override
			protected void onPostExecute(String result) {
				
				if (result != null) {
					if (result.indexOf("error_code") == -1) {
						adapter.removeMsg(position);
						ToastUtils.showShort(TalkActivity.this,
								"删除成功！");
					}else {
						ToastUtils.showShort(TalkActivity.this,
								"删除失败！");
					}
					super.onPostExecute(result);
				}

			};
		}.execute();
	}

	/**
	 *长按删除消息
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only rows whose from_uid equals the logged-in user's uid offer deletion; the confirm
		// button passes the row position and its id to deleteMyMsg. Returning false leaves the
		// long press unconsumed.
		final Map<String, String> dataMap=(Map<String, String>) parent.getAdapter().getItem(position);
		final int pos = position;
		String uid = MyApplication.getInstance().getSpUtil()
				.getUid();
		if (dataMap.get("from_uid").equals(uid)) {
		
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
	        builder.setTitle("删除");
	        builder.setMessage("是否要清除这条聊天信息？");
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteMyMsg(pos,dataMap.get("id"));
					
				}
			});
	        
	        builder.setNegativeButton("取消", null);
	        builder.show();
		}
	    return false;
	}

}
