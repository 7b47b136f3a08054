/*
 * Homework list screen. It loads a list of maps from the task list URL for the stored student and
 * school, shows it through HomeworkListAdapter in a pull-to-refresh list, and opens
 * HomeworkItemActivity with a tapped item's id. Both pull directions reload the whole list from
 * the same URL.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.HomeworkListAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

public class GroupActivity extends BaseActivity {

	/**
	 * Replaced on each non-empty load; item clicks read rows from the current adapter.
	 */
	HomeworkListAdapter adapter;
	List<Map<String,String>> listdata;
	private PullToRefreshListView mPullRefreshListView;
	ListView listView;
	/**
	 * Built once when the activity is created; the studentid and schoolid are read at that moment,
	 * so a later change of child or school needs a new activity.
	 */
	String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=lists&studentid="
			+ MyApplication.getInstance().getSpUtil().getStudentId() + "&schoolid="
			+ MyApplication.getInstance().getSpUtil().getSchoolID();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupactivity);
		initHeadActionBar();
		initListview();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("作业");
	}
	
	public void initListview(){
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		listView = mPullRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new onItemClickListener());
		
		// 设置刷新监听器
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 获取刷新模式
				if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					// 加载最新, 下拉刷新。
					getListdata();
				} else {
					// 加载更多
					getListdata();
				}
			}
			

		});
		
		// The first load runs as soon as the list is set up, without waiting for a pull.
		getListdata();
		
	}
	
	public class onItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's id is passed to the detail screen under the key "id".
			Map<String, String> dataMap = adapter.getItem(position);
			IntentUtils.startActivityForString(GroupActivity.this,
					HomeworkItemActivity.class, "id", dataMap.get("id"));
		}
	}
	
	/**
	 * 从网络获取列表数据
	 */
	public void getListdata() {
		// Offline, nothing is requested and a pull in progress is ended.
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Shows the refreshing state for the initial load too, not only for a pull.
					mPullRefreshListView.setRefreshing();
				}

				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					// listdata is written on the background thread and holds the last result, even
					// a null one.
					listdata = Common.getList(url);
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					// A null or empty result keeps the previous adapter and rows; the refresh
					// state is still ended below.
					if (result != null && !result.isEmpty()) {
						adapter = new HomeworkListAdapter(GroupActivity.this, result);
						listView.setAdapter(adapter);
					}
					mPullRefreshListView.onRefreshComplete();
				}
			}.execute();
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}
	

}
