/*
 * Abstract base for toolbar screens. onCreate sets the subclass's layout, binds the toolbar, title
 * and menu views, sets up the toolbar and only then calls the subclass's init. Toolbar setup
 * clears the built-in title, makes the toolbar the action bar, makes the back arrow finish the
 * activity and last calls initToolbar, where subclasses usually call setToolText. Each created
 * screen is also registered with AppManager and set as the context of the default uncaught
 * exception handler.
 */
package com.landerex.parents.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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
public abstract class BaseAppCompatActivity extends AppCompatActivity {
	@Bind(R.id.toolbar)
	protected Toolbar toolbar;
	@Bind(R.id.toolbar_title)
	protected TextView titleText;
	@Bind(R.id.toolbar_menu)
	protected TextView menuTextView;

	protected MenuItem doneMenuItem;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setLayoutView must return a layout containing toolbar, toolbar_title and toolbar_menu,
		// because the binding on the next line looks them up in the content just set.
		setContentView(setLayoutView());
		ButterKnife.bind(this);
		mContext = this;
		// initTool runs before init, so initToolbar and setToolText see bound views but none of
		// the state the subclass sets up in init.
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
			toolbar.setTitle("");
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(io.vov.vitamio.R.drawable.abc_ic_ab_back_mtrl_am_alpha);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			initToolbar();
		}
	}

	/**
	 * 设置Toolbar标题，并控制右侧菜单文字是否显示
	 *
	 * @param title
	 * @param isShow
	 * @param text
	 */
	protected void setToolText(String title, boolean isShow, String text) {
		// A null text becomes empty. When isShow is false the text is ignored and the menu is
		// hidden with GONE, so it takes no space. Taps on a shown menu go to onClickMenu.
		titleText.setText(title);
		if (text == null) {
			text = "";
		}
		if (isShow) {
			menuTextView.setText(text);
			menuTextView.setVisibility(View.VISIBLE);
			menuTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickMenu();
				}
			});
		} else {
			menuTextView.setVisibility(View.GONE);
		}
	}

	protected abstract void initToolbar();

	/**
	 * Empty hook for menu taps, which are only wired when setToolText is called with isShow true.
	 */
	protected void onClickMenu() {
	}
}
