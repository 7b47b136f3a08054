/*
 * Shows a pull-to-refresh list of information items fetched page by page, filtered by the school
 * and class IDs stored in shared preferences. Creating the view and pulling down both run
 * getListdata for page 1, which rebuilds the adapter from the result. Reaching the last row runs
 * pullUpRefresh for the next page, which appends to the existing adapter. Each load runs in an
 * AsyncTask that builds the URL and fetches in the background, then updates the views in
 * onPostExecute. The two paths share the page field: the scroll listener raises it, and a failed
 * or offline load-more lowers it again.
 */
package com.landerex.parents.activity.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.adapter.InformationAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.utils.ToastTools;

import java.util.List;
import java.util.Map;

public class InformationFragment extends Fragment {
	private Context mContext;
	// 存储请求到的列表数据
	private List<Map<String, String>> listdata;
	// 信息内容的请求链接
	String url = ConfigUtils.baseurl
			+ "index.php?d=android&c=news&m=lists&catid=1&page=";
	/**
	 * A new adapter replaces this one each time page 1 loads, so previously appended pages vanish
	 * on refresh.
	 */
	public InformationAdapter adapter;
	/**
	 * Shared page counter; getListdata reads it when building the URL and again in onPostExecute,
	 * so changes in between affect which branch runs.
	 */
	public int page = 1;
	/**
	 * Held statically, so getInstance keeps returning the same fragment object.
	 */
	private static InformationFragment mFragment;
	private ListView listView;
	private LinearLayout footerLay;
	private ImageView load;
	private AnimationDrawable animationDrawable;
	private PullToRefreshListView mPullRefreshListView;
	
	public static Fragment getInstance(){
		if(mFragment==null){
			mFragment = new InformationFragment();
		}
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_information,container,false);
		
		initListview(view);
	    return view;
    }
	/**
	 * 初始化列表的控件
	 */
	public void initListview(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		adapter = new InformationAdapter(mContext, null);
		listView.setAdapter(adapter);
		footerLay = (LinearLayout) LinearLayout
				.inflate(mContext, R.layout.pull_footer, null);
		listView.removeFooterView(footerLay);
		// Added as selectable; no item-click listener is set on this list.
		listView.addFooterView(footerLay, null, true);
		// 设置下拉刷新事件
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						getListdata();
					}
				});
		// 滚动到底时触发此方法，其实可以和上面的合并
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					// 拉到最底部的时候需要进行的操作
					@Override
					public void onLastItemVisible() {
						// Advanced before the fetch once a first page is shown (until then page 1
						// is fetched); a failed fetch steps it back, an empty result keeps it.
						if (adapter.listdata != null) {
							page++;
						}
						pullUpRefresh(page);
					}
				});
		// Only shows the header (the library calls no listener for it); the first page is loaded
		// here, as a pull-down would.
		mPullRefreshListView.setRefreshing();// 需要在setOnRefreshListener之后
		page = 1;
		getListdata();
		
		// 初始化底部的刷新控制器
		footerLay.setVisibility(View.GONE);
		// The cast in loadImage needs footer_load to hold an AnimationDrawable. The animation
		// keeps running while the footer is GONE.
		loadImage(footerLay);
		
	}

	/**
	 * 初始化加载动画
	 * 
	 * @param view
	 */
	private void loadImage(View view) {
		load = (ImageView) view.findViewById(R.id.footer_load);
		animationDrawable = (AnimationDrawable) load.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 异步读取网络数据，向更新UI
	 */
	public void getListdata() {
		if (!NetUtil.isNetConnected(mContext)) {
			refreshComplete();
		} else {
			// doInBackground runs off the main thread; onPostExecute returns to it to change the
			// list and header.
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(
						Void... params) {
					SharePreferenceUtil shared = MyApplication.getInstance().getSpUtil();
					// The stored school and class IDs are read at request time, so changes to them
					// apply to the next fetch.
					url = ConfigUtils.baseurl
							+ "index.php?d=android&c=news&m=lists&catid=1&page="
							+ page + "&schoolid="+shared.getSchoolID()
							+ "&classname="+shared.getClassNameID();
					listdata = Common.getList(url);
					try {
						// Holds the result for 600 ms before the list updates and the header
						// closes.
						Thread.sleep(600);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					if (result != null) {
						// Page 1 replaces the adapter entirely with the result, so rows shown
						// before the refresh are gone.
						if (page == 1) {
							adapter = new InformationAdapter(mContext, result);
							listView.setAdapter(adapter);
						} else {
							if (result.isEmpty()) {
								ToastUtils.showShort(mContext, "信息已经加载完毕！");
							} else {
								// Passes the old row count, the index of the first appended row,
								// to setSelection before appending.
								listView.setSelection(adapter.getCount());
								adapter.listdata.addAll(result);
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						ToastUtils.showShort(mContext, "数据加载有误，请稍候尝试！");
					}
					// Reached for a list, an empty list or null, so every started fetch closes the
					// header.
					mPullRefreshListView.onRefreshComplete();
				}
			}.execute();
		}
	}

	/**
	 * 上拉刷新数据
	 * 
	 * @param page
	 */
	private void pullUpRefresh(final int page) {
		// page here is the final parameter captured by the task below; this.page is the shared
		// field the scroll listener advances.
		footerLay.setVisibility(View.VISIBLE);
		// When offline the footer is hidden again and the page is fetched again next time.
		if (!NetUtil.isNetConnected(mContext)) {
			footerLay.setVisibility(View.GONE);
			if (page > 1) {
				this.page--;
			}
		} else {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(
						Void... params) {
					SharePreferenceUtil shared = MyApplication.getInstance().getSpUtil();
					url = ConfigUtils.baseurl
							+ "index.php?d=android&c=news&m=lists&catid=1&page="
							+ page + "&schoolid="+shared.getSchoolID()
							+ "&classname="+shared.getClassNameID();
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
						// Only when the listener fired before any page was shown and left the
						// counter at 1; the result then becomes the whole list.
						if (page == 1) {
							adapter = new InformationAdapter(mContext, result);
							listView.setAdapter(adapter);
						} else {
							if (result.isEmpty()) {
								// End of data: the counter stays advanced, so an empty page 4
								// makes the next scroll request page 5.
								ToastTools.showLoading();
							} else {
								listView.setSelection(adapter.getCount());
								adapter.listdata.addAll(result);
								adapter.notifyDataSetChanged();
								ToastTools.showLoading(result.size());
							}
						}
					} else {
						// Lets the next scroll retry the failed page. For example, page 3 failing
						// takes the counter from 3 to 2, and the listener raises it to 3 again.
						// This path leaves the header alone.
						if (page > 1) {
							InformationFragment.this.page--;
						}
						ToastUtils.showShort(mContext, "数据加载有误，请稍候尝试！");
					}

				}
			}.execute();
		}
	}

	/**
	 * 刷新结束后调用此函数
	 */
	private void refreshComplete() {
		// new Handler() uses the current main-thread looper; onRefreshComplete then runs 500 ms
		// later to close the header when offline.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshComplete();
			}
		}, 500);

	}

}
