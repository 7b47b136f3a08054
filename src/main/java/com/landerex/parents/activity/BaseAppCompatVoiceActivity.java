/*
 * Base for toolbar screens that show a tappable voice box with a duration label beside the title.
 * onCreate sets the subclass layout, binds the toolbar and voice views and sets up the toolbar. It
 * then calls init, registers with AppManager and installs the default uncaught exception handler.
 * Toolbar setup clears the built-in title, makes the toolbar the action bar, makes the back arrow
 * finish the activity and last calls initToolbar, where a subclass calls setToolText.
 */
package com.landerex.parents.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.uncaughtexception.DefaultExceptionHandler;

/**
 * 带有Toolbar的带语音的BaseActivity <br>
 */
public abstract class BaseAppCompatVoiceActivity extends AppCompatActivity {
	@Bind(R.id.toolbar_voice)
	protected Toolbar toolbar;
	@Bind(R.id.toolbar_voice_title)
	protected TextView titleText;
	@Bind(R.id.toolbar_voice_sound_lay)
	protected RelativeLayout voiceLay;
	@Bind(R.id.toolbar_voice_sound_img)
	protected ImageView voiceImg;
	@Bind(R.id.toolbar_voice_sound_text)
	protected TextView voiceText;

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
	 * ToolbarText
	 *
	 * @param title
	 * @param isShow
	 *            是否显示语音框
	 * @param voiceTime
	 *            语音时长
	 */
	protected void setToolText(String title, boolean isShow, String voiceTime) {
		titleText.setText(title);
		// A null duration is shown as "0s". The label is only written when isShow is true, and
		// hiding uses GONE, so the box takes no space.
		if (voiceTime == null) {
			voiceTime = "0s";
		}
		if (isShow) {
			voiceText.setText(voiceTime);
			voiceLay.setVisibility(View.VISIBLE);
			voiceLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickVoice();
				}
			});
		} else {
			voiceLay.setVisibility(View.GONE);
		}
	}

	protected abstract void initToolbar();

	/**
	 * Empty hook for taps on the voice box, which are only wired when setToolText is called with
	 * isShow true.
	 */
	protected void onClickVoice() {
	}
}
