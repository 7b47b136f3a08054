/*
 * Shows the current student's leave requests as a paged list loaded from the server, with each
 * request carrying the page number and the URL-encoded student id. Page 1 is loaded by
 * getListdata, which runs at startup, on pull-down and after the leave form returns RESULT_OK, and
 * it replaces the adapter. Later pages come from pullUpRefresh when the last row becomes visible,
 * and they are appended to the existing adapter. Both loaders share the page field: pull-down sets
 * it to 1, scrolling to the end raises it, and a failed or empty later page lowers it.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.adapter.AskleaveInfoListAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.StringUtils;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ToastTools;

import java.util.List;
import java.util.Map;

/**
 * 请假信息-列表
 */

public class AskLeaveInfoActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
	private List<Map<String, String>> listdata;
	/**
	 * Each background request overwrites this field before use, so this starting value is never
	 * sent.
	 */
	private String url = "" + ConfigUtils.baseurl;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private AskleaveInfoListAdapter adapter;
	/**
	 * This 1-based page counter is shared by both loaders and the listeners.
	 */
	private int page = 1;
	private LinearLayout footerLay;
	private ImageView load;
	private AnimationDrawable animationDrawable;

	/**
	 * onActivityResult matches this code to recognise a result coming back from the leave form.
	 */
	private int REQUEST_CODE=100;

	@Override
	public int setLayoutView() {
		return R.layout.activity_askleave_info;
	}

	@Override
	protected void initToolbar() {
		setToolText("请假信息",true,"请假");
	}

	@Override
	public void init() {
		initListview();
	}

	@Override
	protected void onClickMenu() {
		super.onClickMenu();
		Intent intent=new Intent(this,AskLeaveActivity.class);
		// Starting the form for a result lets onActivityResult reload the list once a request has
		// been submitted.
		startActivityForResult(intent,REQUEST_CODE);
	}

	public void initListview() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		// The list gets an empty adapter until the first response replaces it.
		adapter = new AskleaveInfoListAdapter(this, null);
		listView.setAdapter(adapter);
		footerLay = (LinearLayout) LinearLayout.inflate(this, R.layout.pull_footer, null);
		listView.removeFooterView(footerLay);
		// The footer holds the loading animation and stays in the list for the activity's
		// lifetime; only its visibility changes.
		listView.addFooterView(footerLay, null, true);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getListdata();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The pre-increment means the first scroll to the end requests page 2. The counter
				// is taken back when that request returns nothing or fails, so the next scroll
				// asks for that page again.
				pullUpRefresh(++page);
			}
		});
		// This shows the refresh indicator; setRefreshing does not call the refresh listener, so
		// the first page loads here through the same path as a manual pull-down.
		mPullRefreshListView.setRefreshing();
		getListdata();
		// The footer stays hidden until a pull-up load starts.
		footerLay.setVisibility(View.GONE);
		loadImage(footerLay);
	}

	private void loadImage(View view) {
		load = (ImageView) view.findViewById(R.id.footer_load);
		// The drawable of footer_load must be an AnimationDrawable. It is started once here and
		// keeps running, so showing the footer is enough to show it.
		animationDrawable = (AnimationDrawable) load.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 获得listview的数据
	 */
	public void getListdata() {
		// When offline, this only ends the refresh indicator after a delay; there is no toast, and
		// page and the list stay as they are.
		if (!NetUtil.isNetConnected(this)) {
			refreshComplete();
		} else {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					String student_id = MyApplication.getInstance().getSpUtil().getStudentId();
					student_id = StringUtils.URLEncoderChange(student_id);
					// page is read on the background thread, so the request uses its value at that
					// moment, for example "&page=1" right after a pull-down.
					url = ConfigUtils.baseurl + "index.php?d=android&c=leave&m=list_my&studentid=" + student_id + "&page=" + page;
					listdata = Common.getList(url);
					try {
						// This pause keeps the refresh indicator visible for at least half a
						// second.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					// A null result is treated as a network failure, and the current rows stay.
					if (result == null) {
                        ToastUtils.showShort(AskLeaveInfoActivity.this, "网络不给力，请稍候尝试！");
                    } else if (!result.isEmpty()) {
						// On page 1 the adapter is rebuilt, so a refresh drops any appended pages;
						// otherwise the rows are appended.
						if (page == 1) {
							adapter = new AskleaveInfoListAdapter(AskLeaveInfoActivity.this, result);
						} else {
							adapter.uploadMsg(result);
						}
						// This re-attaches the adapter in both branches, which also resets the
						// list position.
						listView.setAdapter(adapter);
					} else {
						ToastUtils.showShort(AskLeaveInfoActivity.this, "暂无信息！");
					}
					// The indicator is ended for every outcome, including null and empty results.
					mPullRefreshListView.onRefreshComplete();
				}
			}.execute();
		}
	}

	/**
	 * Tapping a row does nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			}

	/**
	 * The parameter shadows the page field, so this load fixes the page number it was started
	 * with. It shows no toast when offline.
	 */
	private void pullUpRefresh(final int page) {
		// The footer animation is visible while this page loads.
		footerLay.setVisibility(View.VISIBLE);
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					String student_id = MyApplication.getInstance().getSpUtil().getStudentId();
					student_id = StringUtils.URLEncoderChange(student_id);
					// This uses the parameter: if the field was 1, the scroll listener passes 2,
					// so the request is "&page=2".
					url = ConfigUtils.baseurl + "index.php?d=android&c=leave&m=list_my&studentid=" + student_id + "&page=" + page;
					listdata = Common.getList(url);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					// The footer is hidden whatever the outcome.
					footerLay.setVisibility(View.GONE);
					if (result == null) {
						AskLeaveInfoActivity.this.page--;
                        ToastUtils.showShort(AskLeaveInfoActivity.this, "网络不给力，请稍候尝试！");
					} else if (!result.isEmpty()) {
						if (page == 1) {
							adapter = new AskleaveInfoListAdapter(AskLeaveInfoActivity.this, result);
							listView.setAdapter(adapter);
						} else {
							// Appended in place, so the list keeps its scroll position.
							adapter.uploadMsg(result);
							// Passes the number of rows just appended.
							ToastTools.showLoading(result.size());
						}
					} else {
						AskLeaveInfoActivity.this.page--;
						ToastTools.showLoading();
					}
				}
			}.execute();
		} else {
			// Offline: no request is made; the footer is hidden and the increment made by the
			// scroll listener is undone.
			footerLay.setVisibility(View.GONE);
			this.page--;
		}
	}
	/**
	 * 刷新完毕函数
	 * */
	private void refreshComplete() {
		// The Handler posts to the UI thread's looper; the 500 ms delay lets the indicator show
		// briefly before it resets.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 回调 onRefreshComplete 表示更新完毕, 并会自动恢复到 Reset 状态.
				mPullRefreshListView.onRefreshComplete();
			}
		}, 500);
	}
	/**
	 * 请假页面返回成功后刷新列表
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This reloads only when the leave form reports RESULT_OK, from page 1, so the new
		// request shows at the top.
		if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
			page = 1;
			getListdata();
		}
	}
}
