/*
 * Shows the current student's attendance records as a paged list loaded from the server with the
 * student id and a page number. getListdata loads page 1, at startup and on pull-down, and always
 * replaces the adapter. pullUpRefresh appends later pages when the last row becomes visible. The
 * page field is shared: pull-down resets it, scrolling to the end raises it, and pullUpRefresh
 * lowers it when a page fails, comes back empty or cannot be requested offline. Unlike the leave
 * list, the toolbar has no menu entry and the student id is sent unencoded.
 */
package com.landerex.parents.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.adapter.AttendanceAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.ToastTools;

import java.util.List;
import java.util.Map;

/**
 * 孩子动态
 * 考勤记录
 */


public class AttendanceActivity extends BaseAppCompatActivity {
	TextView head_action_title;
	AttendanceAdapter adapter;
	ListView listView;
	List<Map<String, String>> listdata;
	/**
	 * This starting value has no student or page; each request overwrites it first.
	 */
	String url = ConfigUtils.baseurl + "index.php?d=android&c=inout&m=lists";
	private PullToRefreshListView mPullRefreshListView;
	private int page = 1;
	private LinearLayout footerLay;
	private ImageView load;
	private AnimationDrawable animationDrawable;

	@Override
	public int setLayoutView() {
		return R.layout.activity_attendance;
	}

	@Override
	protected void initToolbar() {
		setToolText("孩子动态",false, null);
	}

	@Override
	public void init() {
		initListview();
	}

	public void initListview() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		// The list gets an empty adapter until the first response replaces it.
		adapter = new AttendanceAdapter(this, null);
		listView.setAdapter(adapter);
		footerLay = (LinearLayout) LinearLayout.inflate(this, R.layout.pull_footer, null);
		listView.removeFooterView(footerLay);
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
				// This advances the page before loading; a failed or empty page takes it back.
				pullUpRefresh(++page);
			}
		});
		mPullRefreshListView.setRefreshing();
		// setRefreshing only shows the indicator, so the first page is loaded directly here.
		getListdata();
		// The footer stays hidden until a pull-up load starts.
		footerLay.setVisibility(View.GONE);
		loadImage(footerLay);
	}

	private void loadImage(View view) {
		load = (ImageView) view.findViewById(R.id.footer_load);
		animationDrawable = (AnimationDrawable) load.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 获得listview的数据
	 */
	public void getListdata() {
		// When offline, this ends the indicator after 500 ms with no toast.
		if (!NetUtil.isNetConnected(this)) {
			refreshComplete();
		} else {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					String studentID = MyApplication.getInstance().getSpUtil().getStudentId();
					// The student id is put into the URL as stored, without encoding; page is read
					// when the task runs, for example "&page=1" after a pull-down.
					url =  ConfigUtils.baseurl + "index.php?d=android&c=inout&m=lists&studentid=" + studentID + "&page=" + page;
					// The full request URL is written to the log.
					LogHelper.w(url);
					listdata = Common.getList(url);
					try {
						// This one-second pause keeps the refresh indicator visible before the
						// result arrives.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					if (result != null) {
						// On page 1 the adapter is replaced even when the result is empty, so a
						// refresh can leave the list blank.
						if (page == 1) {
							adapter = new AttendanceAdapter(AttendanceActivity.this, result);
							listView.setAdapter(adapter);
						} else if (result.isEmpty()) {
							ToastUtils.showShort(AttendanceActivity.this, "信息已经加载完毕！");
						} else {
							adapter.uploadMsg(result);
						}
					} else {
						// A null result keeps the current rows and shows an error toast.
						ToastUtils.showShort(AttendanceActivity.this, "数据加载有误，请稍候尝试！");
					}
					// The indicator is ended for every outcome.
					mPullRefreshListView.onRefreshComplete();
				}
			}.execute();
		}
	}

	/**
	 * The parameter shadows the page field, so this request stays fixed to the page it was started
	 * with.
	 */
	private void pullUpRefresh(final int page) {
		footerLay.setVisibility(View.VISIBLE);
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(Void... params) {
					String studentID = MyApplication.getInstance().getSpUtil().getStudentId();
					url = ConfigUtils.baseurl + "index.php?d=android&c=inout&m=lists&studentid=" + studentID + "&page=" + page;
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
					footerLay.setVisibility(View.GONE);
					if (result != null) {
						if (page == 1) {
							adapter = new AttendanceAdapter(AttendanceActivity.this,	result);
							listView.setAdapter(adapter);
						} else if (result.isEmpty()) {
							// Lowering the counter makes the next scroll retry the same page: a
							// field of 3 becomes 4 on scroll, and an empty response brings it back
							// to 3.
							AttendanceActivity.this.page--;
							ToastTools.showLoading();
						} else {
							adapter.uploadMsg(result);
							// Passes the number of rows just appended.
							ToastTools.showLoading(result.size());
						}
					} else {
						AttendanceActivity.this.page--;
						// A null result also rolls the page back and reports an error through
						// ToastTools.
						ToastTools.showError();
					}
				}
			}.execute();
		} else {
			footerLay.setVisibility(View.GONE);
			// Offline: no request and no toast; only the scroll listener's increment is undone.
			this.page--;
		}
	}
	/**
	 * 刷新完毕函数
	 * */
	private void refreshComplete() {
		// The delay lets the indicator show for 500 ms before onRefreshComplete resets it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 回调 onRefreshComplete 表示更新完毕, 并会自动恢复到 Reset 状态.
				mPullRefreshListView.onRefreshComplete();
			}
		}, 500);
	}
}
