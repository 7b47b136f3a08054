/*
 * Base screen with a toolbar2 whose title view is clickable, in place of a right-hand menu.
 * onCreate follows the same order as the other bases: set the subclass layout, bind, set up the
 * toolbar, call init, register with AppManager and install the uncaught exception handler. Here
 * initToolbar runs first during setup. Any title a subclass sets on the Toolbar itself is then
 * wiped by setTitle(""), while the separate titleText view keeps its text.
 */
package com.landerex.parents.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.uncaughtexception.DefaultExceptionHandler;

/**
 * 带Toolbar的BaseActivity <br>
 */
public abstract class BaseAppCompatActivity2 extends AppCompatActivity {
	@Bind(R.id.toolbar2)
	protected Toolbar toolbar;
	@Bind(R.id.toolbar2_title)
	protected TextView titleText;

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayoutView());
		ButterKnife.bind(this);
		mContext = this;
		initTool();
		init();
		AppManager.getAppManager().addActivity(this);
		// 异常处理
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this));
	}

	public abstract void init();

	public abstract int setLayoutView();

	/**
	 * 初始化Toolbar
	 */
	private void initTool() {
		if (toolbar != null) {
			initToolbar();
			toolbar.setTitle("");
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(io.vov.vitamio.R.drawable.abc_ic_ab_back_mtrl_am_alpha);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Tapping the title calls rightClick, which does nothing unless a subclass overrides
			// it.
			titleText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClick();
				}
			});
		}
	}

	protected abstract void initToolbar();

	/**
	 * 标题点击事件 子类可复写
	 */
	protected void rightClick(){}
}
