/*
 * Lists the accounts stored in the local account database in a pull-to-refresh list and lets the
 * user switch to one of them. getListdata runs allAccount on a background task, which turns every
 * stored Account into a string map, and hands the result to UserListAdapter. The header's add
 * button opens ALoginActivity for result, and a RESULT_OK return reloads the list. Tapping a row
 * copies its fields into the shared preferences, registers Tencent XG push under the row's id and
 * opens MainTabActivity. The scroll listener grows the adapter's visible count as the list end is
 * reached.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.UserListAdapter;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.db.Account;
import com.landerex.parents.db.AccountDB;
import com.landerex.parents.db.AccountDBHelper;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.utils.XGPushUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帐号管理
 */
public class AddUserActivity extends BaseActivity  {

	private String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=lists";
	private UserListAdapter adapter;
	// 添加帐号的请求码
	private final int SEND=21;
	/**
	 * Chooses between rebuilding the adapter (1) and appending to it in getListdata's
	 * onPostExecute; every refresh path in this class sets it back to 1.
	 */
	private int page = 1;
	/**
	 * Position handed to setSelection after an append; onScroll overwrites it with the current
	 * item total whenever it grows the visible count.
	 */
	private int scrollNum = 6;
	private OneKeyExit exit = new OneKeyExit();
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private ImageView headLeftView;
	private Button headRightView;
	private Intent intent;
	/**
	 * Replaced by allAccount on every load and returned as the background task's result.
	 */
	private List<Map<String, String>> listdata; 

	private Map<String, String> dataMap,map;


	private Account account; 			// 用户账号数据
	private AccountDBHelper helper;		// 用户账号数据库帮助类
	private AccountDB mSQLiteDataBase;  // 用户账号数据库操作类
	private SharePreferenceUtil sharePreferenceUtil;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareactivity);
		// Created here so that row taps can write the selected account before any push
		// registration.
		sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
		// Used by selectInfo to open a readable database.
		helper = new AccountDBHelper(this);
		initHeadActionBoth();
		initListview();
	}

	@Override
	public void initHeadActionBoth() {
		super.initHeadActionBoth();
		head_action_both_title.setText("帐号管理");
		headRightView = (Button) findViewById(R.id.head_action_both_rightimage);

		headLeftView = (ImageView) findViewById(R.id.head_action_both_backimage);

		headLeftView.setOnClickListener(this);
		headRightView.setOnClickListener(this);

		headRightView.setText("添加");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//点击添加按钮
		case R.id.head_action_both_rightimage:
			Intent intent = new Intent(AddUserActivity.this, ALoginActivity.class);
			// Uses SEND so that onActivityResult can tell this return apart and reload the list.
			startActivityForResult(intent, SEND);
			break;
		case R.id.head_action_both_backimage:
			finish();
			break;
		default:
			break;
		}

	}

	// 初始化listview
	public void initListview() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The inner ListView, not the pull wrapper, carries the scroll listener, the item listener
		// and the adapter.
		listView = mPullRefreshListView.getRefreshableView();

		listView.setOnScrollListener(onScrollListener);
		listView.setOnItemClickListener(new onItemClickListener());

		mPullRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 模式1为下拉刷新，上拉也从第一页重新加载
				if (mPullRefreshListView
						.getCurrentMode() == 1) {
					// Mode 1 is pull-down. The accounts are local and all come at once, so a
					// pull-up reloads them from page 1 too.
					page = 1;
					getListdata();
				} else {
					page = 1;
					getListdata();
				}
			}
		});
		// First load when the screen opens; later loads come from pulls or from a successful add.
		getListdata();
	}


	/**
	 * 从本地数据库加载帐号列表
	 */
	public void getListdata() {
		// Even though the data is local, the list only loads while a network connection exists;
		// offline, a pull's refresh indicator is ended at once.
		if (NetUtil.isNetConnected(this)) {

						new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Starts the refresh indicator, which onPostExecute ends in every branch.
					mPullRefreshListView.setRefreshing();
				}

				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					// allAccount fills the listdata field, and the field is what goes to
					// onPostExecute.
					allAccount();
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);

					if (result != null) {
						if (page == 1) {
							// On page 1 a fresh adapter over the new rows replaces the old one, so
							// earlier rows and scroll growth are dropped.
							adapter = new UserListAdapter(AddUserActivity.this, result);
							listView.setAdapter(adapter);// 绑定
							adapter.notifyDataSetChanged();// 通知刷新
						} else {
							if (result.isEmpty()) {
								ToastUtils.showShort(AddUserActivity.this, "信息已经加载完毕！");
							} else {
								// Appends the rows and then jumps to scrollNum so the view stays
								// near where the user was.
								adapter.addListdata(result);
								adapter.addItemdata();
								listView.setSelection(scrollNum);
							}
						}
					} else {
						ToastUtils.showShort(AddUserActivity.this, "数据加载有误，请稍候尝试！");
					}
					mPullRefreshListView.onRefreshComplete();
				}
			}.execute();
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 初始化注册信鸽推送服务
	 */
	private void initXGPush() {
		// Recreated so the uid just written by the row tap is read back for registration.
		sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
		XGPushConfig.enableDebug(this, false);
		// The uid is the account passed to XG push; success sets the app tag through XGPushUtils
		// and a failure is ignored.
		XGPushManager.registerPush(getApplicationContext(),sharePreferenceUtil.getUid(),mXgiOperateCallback);
	}

	private XGIOperateCallback mXgiOperateCallback = new XGIOperateCallback() {
		@Override
		public void onSuccess(Object data, int flag) {
			XGPushUtils.setAppTag(getApplicationContext());
		}

		@Override
		public void onFail(Object data, int errCode, String msg) {
		}
	};


	/**
	 * 处理添加帐号界面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 接收添加帐号界面返回码，刷新列表
		case SEND:
			// Only RESULT_OK triggers a reload; a cancelled add leaves the list as it is.
			if (resultCode == RESULT_OK) {
				getListdata();
			}
			break;

		}
	}

	public class onItemClickListener implements AdapterView.OnItemClickListener{


		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row is one of the maps built by allAccount, so the keys read here match its
			// keys; "id" becomes the uid and the class tag joins school and class ids, e.g.
			// schoolid 3 and classid 7 give "3_7".
			Map<String, String> dataMap =  (Map<String, String>) adapter.getItem(position);				
			//学校id
			sharePreferenceUtil.setSchoolID(dataMap.get("schoolid"));
			//学校名称
			sharePreferenceUtil.setSchoolName(dataMap.get("schoolname"));
			//班级id
			sharePreferenceUtil.setClassNameID(dataMap.get("classid"));
			//班级标识
			sharePreferenceUtil.setClassTag(dataMap.get("schoolid")+"_"+dataMap.get("classid"));
			//uid----用户id
			sharePreferenceUtil.setUid(dataMap.get("id"));			
			//用户名
			sharePreferenceUtil.setUserName(dataMap.get("username"));
			//用户昵称
			sharePreferenceUtil.setNick(dataMap.get("nickname"));
			//用户真实姓名
			sharePreferenceUtil.setTrueName(dataMap.get("truename"));
			//用户头像
			sharePreferenceUtil.setHeadIcon(dataMap.get("thumb"));
			//用户个性签名
			sharePreferenceUtil.setSign(dataMap.get("sign"));
			//学生id
			sharePreferenceUtil.setStudentId(dataMap.get("studentid"));
			//学生名称
			sharePreferenceUtil.setStudentName(dataMap.get("studentname"));
			//学生头像
			sharePreferenceUtil.setStudentIcon(dataMap.get("studentthumb"));
			//班级名称
			sharePreferenceUtil.setClassName(dataMap.get("classname"));
			//设置注册状态
			sharePreferenceUtil.setSwitch(true);
			// 初始化信鸽服务
			initXGPush();
			// Registration finishes asynchronously, so this log line only marks that it was
			// requested.
			LogHelper.e("注册信鸽服务");
			
			// This activity is not finished, so Back from the main tabs returns to the account
			// list.
			intent = new Intent(AddUserActivity.this,MainTabActivity.class);
			startActivity(intent);
			}
	}

	/**
	 * 滚动事件
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The listener can fire before the first load has created an adapter.
			if (adapter == null)
				return;
			// True only when the last item is visible, e.g. first 4 + 6 visible = total 10.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				// More than 8 hidden reveals 8 more; 8 or fewer reveals the rest.
				if (adapter.datas.size()-adapter.count>8) {
					// With 20 rows and a count of 10, 10 are hidden (more than 8); with 15 rows, 5
					// are hidden and the next branch shows all 15; with none hidden, nothing
					// changes.
					adapter.setCount(8);
					// Recorded before the count grows, so the next append in getListdata scrolls
					// back to the row that was last.
					scrollNum = totalItemCount;
				}else if(adapter.datas.size()-adapter.count<=8 && adapter.datas.size()-adapter.count >0 ){
					adapter.setCount(adapter.datas.size());
					scrollNum = totalItemCount;
				}
			}
		}
	};

	/**
	 * A message with what 1 shows a registration-failure toast; other codes only go through the
	 * default dispatch.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what==1){
				ToastUtils.showShort(AddUserActivity.this, "服务注册失败！");
			}
		}
	};



	/**
	 * Opens a new AccountDB on each call and reads every stored account; an empty database gives
	 * an empty list, which page 1 shows as an empty adapter.
	 */
	public List<Map<String, String>> allAccount() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		mSQLiteDataBase = new AccountDB(getApplicationContext());
		List<Account> accounts = mSQLiteDataBase.getAccount();
		account = new Account();
		this.listdata = new ArrayList<Map<String,String>>();
		// 查询所有用户数据，放到list里面
		for (Account account : accounts) {

			// A new map per account keeps rows from sharing entries, even though the map field is
			// reused.
			map = new HashMap<String, String>();
			//学校id
			map.put("schoolid", account.getSchoolid());
			//学生生日
			map.put("birthday", account.getBirthday());
			//账号真实名称
			map.put("truename", account.getTruename());
			//学生头像
			map.put("studentthumb", account.getStudentthumb());
			//电话号码
			map.put("tel", account.getTel());
			//账号id
			map.put("userid", account.getUserid());
			//学生名称
			map.put("studentname", account.getStudentname());
			//id
			map.put("id", account.getId());
			//账号添加时间
			map.put("addtime", account.getAddtime());
			//账号用户名称
			map.put("username", account.getUsername());
			//最后登陆时间
			map.put("lastlogintime", account.getLastlogintime());
			//性别
			map.put("gender", account.getGender());
			map.put("catid", account.getCatid());
			//学生性别
			map.put("studentgender", account.getStudentgender());
			//好友数量
			map.put("friendcount", account.getFriendcount());
			//班级id
			map.put("classid", account.getClassid());
			//状态
			map.put("status", account.getStatus());
			//昵称
			map.put("nickname", account.getNickname());
			//班级名称
			map.put("classname", account.getClassname());
			//和学生的关系
			map.put("relation", account.getRelation());
			//个性签名
			map.put("sign", account.getSign());
			//学生描述
			map.put("content", account.getContent());
			//学校名称
			map.put("schoolname", account.getSchoolname());
			//住址
			map.put("address", account.getAddress());
			//电子邮件
			map.put("email", account.getEmail());
			//状态
			map.put("status2", account.getStatus2());
			//公司
			map.put("company", account.getCompany());
			//登陆次数
			map.put("logincount", account.getLogincount());
			//头像
			map.put("thumb", account.getThumb());
			//学生id
			map.put("studentid", account.getStudentid());
			//班级标识
			map.put("classtag", account.getClasstag());
			
			// Rows keep the order in which getAccount returns the accounts.
			listdata.add(map);		
		}
		return listdata;
	}

	/**
	 * 根据用户名查询用户的各项信息
	 * @param userId 用户名
	 * @return 未找到时返回null
	 */
	public Account selectInfo(String userId){
		// Matches on the username column although the parameter is named userId; a null argument
		// becomes the text "null" through String.valueOf.
		Account u = new Account();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from account where username=?",new String[]{new StringBuilder(String.valueOf(userId)).toString()});
		// moveToFirst is false when no row matches, which leads to the null return below; only the
		// first match is read.
		if (c.moveToFirst()) {
			// Each column is looked up by name and copied as a string into the matching Account
			// setter.
			u.setSchoolid(c.getString(c.getColumnIndex("schoolid")));
			u.setBirthday(c.getString(c.getColumnIndex("birthday")));
			u.setTruename(c.getString(c.getColumnIndex("truename")));
			u.setStudentthumb(c.getString(c.getColumnIndex("studentthumb")));
			u.setTel(c.getString(c.getColumnIndex("tel")));
			u.setUserid(c.getString(c.getColumnIndex("userid")));
			u.setStudentname(c.getString(c.getColumnIndex("studentname")));
			u.setId(c.getString(c.getColumnIndex("id")));
			u.setAddtime(c.getString(c.getColumnIndex("addtime")));
			u.setUsername(c.getString(c.getColumnIndex("username")));			
			u.setLastlogintime(c.getString(c.getColumnIndex("lastlogintime")));
			u.setGender(c.getString(c.getColumnIndex("gender")));
			u.setCatid(c.getString(c.getColumnIndex("catid")));
			u.setStudentgender(c.getString(c.getColumnIndex("studentgender")));
			u.setFriendcount(c.getString(c.getColumnIndex("friendcount")));
			u.setClassid(c.getString(c.getColumnIndex("classid")));
			u.setStatus(c.getString(c.getColumnIndex("status")));
			u.setNickname(c.getString(c.getColumnIndex("nickname")));
			u.setClassname(c.getString(c.getColumnIndex("classname")));
			u.setRelation(c.getString(c.getColumnIndex("relation")));
			u.setSign(c.getString(c.getColumnIndex("sign")));
			u.setContent(c.getString(c.getColumnIndex("content")));
			u.setSchoolname(c.getString(c.getColumnIndex("schoolname")));
			u.setAddress(c.getString(c.getColumnIndex("address")));
			u.setEmail(c.getString(c.getColumnIndex("email")));
			u.setStatus2(c.getString(c.getColumnIndex("status2")));
			u.setCompany(c.getString(c.getColumnIndex("company")));
			u.setLogincount(c.getString(c.getColumnIndex("logincount")));
			u.setThumb(c.getString(c.getColumnIndex("thumb")));
			u.setStudentid(c.getString(c.getColumnIndex("studentid")));
			u.setClasstag(c.getString(c.getColumnIndex("classtag")));
		} else {
			u = null;
		}
		return u;
	}


}
