/*
 * Shows a pull-to-refresh list of notices fetched one page at a time, filtered by the school and
 * class IDs kept in shared preferences. Pulling down, and the first view creation, call
 * getListdata for page 1, which replaces the adapter. Reaching the last row calls pullUpRefresh
 * for the next page, which appends to the current adapter. Both run the request in an AsyncTask
 * and update the list in onPostExecute, and both share the page counter, which the scroll listener
 * advances and a failed load-more steps back. Tapping a row passes that row's "id" to IntentUtils
 * together with InformationItemActivity.
 */
package com.landerex.parents.activity.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.parents.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landerex.parents.activity.InformationItemActivity;
import com.landerex.parents.adapter.InformationNoticeAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.utils.ToastTools;

import java.util.List;
import java.util.Map;

public class InfoNoticeFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private Context mContext;
	// 存储请求到的列表数据
	private List<Map<String, String>> listdata;
	// 信息内容的请求链接
	String url = ConfigUtils.baseurl
			+ "index.php?d=android&c=news&m=lists&catid=2&page=";
	/**
	 * Replaced by a new adapter whenever page 1 arrives, so any pages appended to the old one are
	 * dropped on refresh.
	 */
	public InformationNoticeAdapter adapter;
	/**
	 * Next page to request; 1 means a fresh list. getListdata reads this field both when building
	 * the URL and in onPostExecute, so a change between those two points decides which branch
	 * runs.
	 */
	public int page = 1;
	/**
	 * Static cache: getInstance returns this one object for as long as the class stays loaded.
	 */
	private static InfoNoticeFragment mFragment;
	ListView listView;
	private LinearLayout footerLay;
	private ImageView load;
	private AnimationDrawable animationDrawable;
	private PullToRefreshListView mPullRefreshListView;
	
	public static Fragment getInstance(){
		if(mFragment==null){
			mFragment = new InfoNoticeFragment();
		}
		return mFragment;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info_notice,container,false);
		initListview(view);
		Log.i("fragment", "onCreateView");
	    return view;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		Log.i("fragment", "onCreate");
	}

	/**
	 * 初始化列表的控件
	 */
	public void initListview(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		adapter = new InformationNoticeAdapter(mContext, null);
		listView.setAdapter(adapter);
		footerLay = (LinearLayout) LinearLayout
				.inflate(mContext, R.layout.pull_footer, null);
		listView.removeFooterView(footerLay);
		// Added as not selectable, so taps on the footer row never reach onItemClick.
		listView.addFooterView(footerLay, null, false);
		// 设置列表每一项的点击事件
		listView.setOnItemClickListener(this);
		// 设置下拉刷新事件
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						page = 1;
						getListdata();
					}
				});
		// 滚动到底时触发此方法，其实可以和上面的合并
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			// 拉到最底部的时候需要进行的操作
			@Override
			public void onLastItemVisible() {
				LogHelper.i("onLastItemVisible");
				// The counter is advanced before the request once a first page is shown (until then
				// page 1 is asked for); a failure steps it back, an empty result keeps it.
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
		// footer_load in pull_footer must hold an AnimationDrawable or the cast in loadImage
		// throws. The animation is started once and never stopped, even while the footer is
		// hidden.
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
			// The request and the sleep run off the main thread; onPostExecute runs back on it,
			// where the views may be touched.
			new AsyncTask<Void, Void, List<Map<String, String>>>() {
				@Override
				protected List<Map<String, String>> doInBackground(
						Void... params) {
					SharePreferenceUtil shared = MyApplication.getInstance().getSpUtil();
					// Built from the current page and the stored school and class IDs each time,
					// so a change to those settings applies to the next load.
					url = ConfigUtils.baseurl
							+ "index.php?d=android&c=news&m=list2&catid=2&page="
							+ page + "&schoolid="+shared.getSchoolID()
							+ "&classname="+shared.getClassNameID();
					listdata = Common.getList(url);
					try {
						// Adds 500 ms after the response before the list updates and the header
						// closes.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return listdata;
				}

				@Override
				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					if (result != null) {
						// Page 1 swaps in a fresh adapter holding only this result, discarding
						// rows already shown.
						if (page == 1) {
							adapter = new InformationNoticeAdapter(mContext, result);
							listView.setAdapter(adapter);
						} else {
							if (result.isEmpty()) {
								ToastUtils.showShort(mContext, "信息已经加载完毕！");
							} else {
								// Passes the old row count, the index where the appended rows
								// begin, to setSelection before they are added.
								listView.setSelection(adapter.getCount());
								adapter.listdata.addAll(result);
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						ToastUtils.showShort(mContext, "数据加载有误，请稍候尝试！");
					}
					// Called after success, empty and error alike, so the header closes once a
					// started task ends.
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
		// The parameter page shadows the field. The URL and the branches below use this copy,
		// while this.page changes the shared counter.
		footerLay.setVisibility(View.VISIBLE);
		// With no network the footer is hidden again and the page is asked for again next time.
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
							+ "index.php?d=android&c=news&m=list2&catid=2&page="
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
						// Reached when the scroll listener fired before any page was shown, so the
						// counter stayed at 1 and this result becomes the whole list.
						if (page == 1) {
							adapter = new InformationNoticeAdapter(mContext, result);
							listView.setAdapter(adapter);
						} else {
							if (result.isEmpty()) {
								// No new rows: the counter keeps its advanced value, so after an
								// empty page 3 the next scroll asks for page 4.
								ToastTools.showLoading();
							} else {
								listView.setSelection(adapter.getCount());
								adapter.listdata.addAll(result);
								adapter.notifyDataSetChanged();
								ToastTools.showLoading(result.size());
							}
						}
					} else {
						// Stepping back makes the next scroll retry the same page. For example, if
						// page 2 fails, the counter goes from 2 to 1 and the listener raises it to
						// 2 again. The footer was already hidden above, and this path does not
						// touch the header.
						if (page > 1) {
							InfoNoticeFragment.this.page--;
						}
						ToastUtils.showShort(mContext, "数据加载有误，请稍候尝试！");
					}
				}
			}.execute();
		}
	}

	// 响应列表项的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Because a footer was added, parent.getAdapter() returns the ListView's wrapping adapter,
		// whose getItem maps position past any header rows onto the data list.
		Map<String, String> dataMap = (Map<String, String>) parent.getAdapter().getItem(position);
		IntentUtils.startActivityForString(mContext,InformationItemActivity.class, "news_id", dataMap.get("id"));
	}

	/**
	 * 刷新结束后调用此函数
	 */
	private void refreshComplete() {
		// The Handler binds to the looper of the calling main thread. The header closes 500 ms
		// after the offline check.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshComplete();
			}
		}, 500);
	}



}
