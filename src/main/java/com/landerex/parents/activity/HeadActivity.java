/*
 * A full-screen TabActivity with two tabs. The "资讯" tab runs InformationActivity, and the "公告" tab
 * runs InfomationNoticeActivity with the extra item set to "2". Each tab indicator is inflated
 * from a custom layout. The title colours are refreshed once after setup and again on every tab
 * change.
 */
package com.landerex.parents.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.pub.parents.R;

public class HeadActivity extends TabActivity {
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.head_information);

		//初始化布局加载器
		inflater = getLayoutInflater();


		final TabHost tabHost = getTabHost();
		TabHost.TabSpec ts1, ts2;
		Intent in;

		in = new Intent().setClass(this, InformationActivity.class);
		ts1 = tabHost.newTabSpec("new").setIndicator(getTabIndicator("资讯"))
				.setContent(in);
		tabHost.addTab(ts1);
		tabHost.setCurrentTab(0);

		in = new Intent().setClass(this, InfomationNoticeActivity.class);
		in.putExtra("item", "2");
		ts2 = tabHost.newTabSpec("college").setIndicator(getTabIndicator("公告"))
				.setContent(in);
		tabHost.addTab(ts2);
		// Called once after both tabs exist so the first colours are right, because the listener
		// fires only on later changes.
		updateTabBackground(tabHost);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(tabHost);
			}
		});
	}

	/**
	 * Recolours every tab title, highlighting only the current tab. Each indicator must contain
	 * headactivity_item_title, as getTabIndicator's layout does.
	 */
	private void updateTabBackground(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.headactivity_item_title);
			if (tabHost.getCurrentTab() == i) { // >设置字体颜色
				tv.setTextColor(getResources().getColor(R.color.head_info_color));
			} else {
				tv.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

	@SuppressLint("InflateParams")
	private View getTabIndicator(String title) {
		// The layout is inflated with no parent, so the XML root's layout params are dropped and
		// the TabWidget sizes the indicator; the annotation silences the lint warning about this.
		View view = inflater.inflate(R.layout.headactivity_tab_item, null);
		TextView viewTitle = (TextView) view
				.findViewById(R.id.headactivity_item_title);
		viewTitle.setText(title);
		return view;
	}
}
