/*
 * Shows a paged list of teacher evaluations for the stored student, with pull-down to reload and
 * pull-up to load more. The page field is the shared state: onRefresh sets it, getListdata builds
 * its request from it in the background, and onPostExecute either replaces or extends the adapter.
 * When a fetch fails, comes back empty or cannot run offline, page is taken back so the next
 * pull-up asks for the same page again.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.TeacherEvaluationListAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.pulllistview.PullToRefreshBase;
import com.landerex.parents.pulllistview.PullToRefreshListView;
import com.landerex.parents.utils.ConfigUtils;

import java.util.List;
import java.util.Map;

public class TeacherEvaluationActivity extends BaseAppCompatActivity {


	ListView listView;
	TeacherEvaluationListAdapter adapter;
	/**
	 * Holds the last page fetched; it is written on the background thread.
	 */
	List<Map<String, String>> listdata;
	/**
	 * Overwritten on each fetch with the evaluation-list address, so this starting value is never
	 * requested.
	 */
	String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=lists&classname=";
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Page number starting at 1. For example, after pages 1 and 2 have loaded, a pull-up asks for
	 * 3; if page 3 comes back empty, page returns to 2.
	 */
	private int page = 1;

	@Override
	public int setLayoutView() {
		return R.layout.teacherevaluationactivity;
	}

	@Override
	protected void initToolbar() {
		setToolText("老师评语", false, null);
	}

	@Override
	public void init() {
		initListview();
	}

	public void initListview() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 模式 1 为下拉刷新，重新加载第一页；否则加载下一页
				if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					page = 1;
					getListdata();
				} else {
					// The next page, or the first while none has loaded; a page that fails or
					// comes back empty is taken back afterwards.
					page = adapter == null ? 1 : page + 1;
					getListdata();
				}
			}
		});
		// The first load runs with page 1 and creates the adapter.
		getListdata();
	}

	public void getListdata() {
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Shows the refresh indicator for every fetch, including the first one.
					mPullRefreshListView.setRefreshing();
				}

				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					String studentId = MyApplication.getInstance().getSpUtil().getStudentId();
					// Builds the request, for example
					// "…evaluate_list&studentid=<id>&page=2&schoolid=<id>", using page as it
					// stands when the background work starts.
					url = ConfigUtils.baseurl + "index.php?d=android&c=student&m=evaluate_list&studentid=" + studentId + "&page=" + page +"&schoolid="+MyApplication.getInstance().getSpUtil().getSchoolID();
					// A null list from Common.getList is treated as a load error in onPostExecute.
					listdata = Common.getList(url);
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					if (result != null) {
						// Page 1 replaces the adapter; later pages append to it (a pull-up asks for
						// page 1 while there is no adapter).
						if (page == 1) {
							adapter = new TeacherEvaluationListAdapter(TeacherEvaluationActivity.this, result);
							listView.setAdapter(adapter);
						} else {
							if (!result.isEmpty()) {
								adapter.uploadMsg(result);
							}else {
								ToastUtils.showShort(TeacherEvaluationActivity.this,"信息已经加载完毕！");
							}
						}
					} else {
						ToastUtils.showShort(TeacherEvaluationActivity.this, "数据加载有误，请稍候尝试！");
					}
					// For example, page 3 failing or coming back empty returns page to 2. Page 1
					// is never lowered, so page stays at least 1.
					if (page > 1 && (result == null || result.isEmpty())) {
						page--;
					}
					// The pull ends whether the load worked or not.
					mPullRefreshListView.onRefreshComplete();
				}
			}.execute();
		} else {
			// Offline no page is fetched: the pull-up's page is taken back and the pull ends.
			if (page > 1) {
				page--;
			}
			mPullRefreshListView.onRefreshComplete();
		}

	}

	/**
	 * listview.item的点击监听器
	 */
	public class onItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// This listener is not attached to the list.
			Map<String, String> dataMap = (Map<String, String>) adapter.getItem(position);
			// The clicked row's map supplies the "id" value, which is passed to
			// HomeworkItemActivity under the key "id".
			IntentUtils.startActivityForString(TeacherEvaluationActivity.this, HomeworkItemActivity.class, "id",
					dataMap.get("id"));
		}

	}
}
