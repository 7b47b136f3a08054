/*
 * Settings screen that mirrors three sound and notification flags from the shared preferences in
 * check boxes. It shows the combined size of the app's files, cache and external cache folders,
 * offers a confirmed clear of those folders, and links to the password screen. onCreate first runs
 * initHeadActionBar, which finds the views, attaches the check box listeners and shows the size.
 * The three loader methods then copy the stored flags into the boxes. Each listener writes its box
 * state straight back to the preference and relabels the box, so boxes and preferences stay in
 * step.
 */
package com.landerex.parents.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.DataCleanManager;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.io.File;

public class SettingActivity extends BaseActivity {

	private ProgressDialog progressDialog;
	private TextView cacheSize;
	private CheckBox mNoticeBox, mTalkBox, mTalkNotifyBox ;
	private SharePreferenceUtil mSharePreferenceUtil;
	/**
	 * All three listeners follow one rule: the checked state is written to that box's flag, and
	 * the box text switches between the two state labels.
	 */
	private CompoundButton.OnCheckedChangeListener noticeChangeListener = new
			CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				mSharePreferenceUtil.setHaveNoticeVoice(true);
				mNoticeBox.setText("打开");
			}else{
				mSharePreferenceUtil.setHaveNoticeVoice(false);
				mNoticeBox.setText("关闭");
			}
		}
	};
	private CompoundButton.OnCheckedChangeListener talkChangeListener = new
							CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if(isChecked)
									{
										mSharePreferenceUtil.setHaveTalkVoice(true);
										mTalkBox.setText("打开");
									}else{
										mSharePreferenceUtil.setHaveTalkVoice(false);
										mTalkBox.setText("关闭");
									}
								}
							};
	private CompoundButton.OnCheckedChangeListener talkNotifyChangeListener = new
							CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if(isChecked)
									{
										mSharePreferenceUtil.setHaveTalkNotify(true);
										mTalkNotifyBox.setText("打开");
									}else{
										mSharePreferenceUtil.setHaveTalkNotify(false);
										mTalkNotifyBox.setText("关闭");
									}
								}
							};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingactivity);
		initHeadActionBar();
		// These run after the listeners are attached. When a stored flag differs from the box's
		// initial state, setChecked fires the listener, which writes the same value back and sets
		// the label. When they already match, no listener runs and the label keeps its layout
		// text.
		isNoticeVoice();
		isHaveTalkNotify();
		isHaveTalkVoice();
		// Reassigns the helper the loader methods already set. Those methods fetch it themselves
		// because a listener can fire inside their setChecked calls, before this line runs.
		mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
		}
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("设置");
		findViewById(R.id.settingactivity_notice).setOnClickListener(this);
		findViewById(R.id.settingactivity_textsize).setOnClickListener(this);
		findViewById(R.id.settingactivity_cleardata).setOnClickListener(this);
		findViewById(R.id.settingactivity_password).setOnClickListener(this);
		// Built once here and reused by every cache clear.
		progressDialog = new ProgressDialog(SettingActivity.this);
		progressDialog.setMessage("请稍等。。");
		cacheSize = (TextView) findViewById(R.id.settingactivity_cache_size);
		mNoticeBox = (CheckBox) findViewById(R.id.settingactivity_checkBox_notice);
		mTalkBox = (CheckBox) findViewById(R.id.settingactivity_checkBox_talk);
		mTalkNotifyBox = (CheckBox) findViewById(R.id.settingactivity_checkBox_talk_notify);
		mNoticeBox.setOnCheckedChangeListener(noticeChangeListener);
		mTalkBox.setOnCheckedChangeListener(talkChangeListener);
		mTalkNotifyBox.setOnCheckedChangeListener(talkNotifyChangeListener);
		// The three folder sizes are measured synchronously when the screen opens.
		cacheSize.setText(getCacheSize());
		}
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId()) {
			// The notice and text size rows only show a placeholder toast.
			case R.id.settingactivity_notice:
				ToastUtils.showShort(this, "稍后开启，请稍等！");
				break;
			case R.id.settingactivity_textsize:
				ToastUtils.showShort(this, "稍后开启，请稍等！");
				break;
			case R.id.settingactivity_cleardata:
				new AlertDialog.Builder(this)
						.setTitle("清除缓存")
						.setMessage("是否要清除系统缓存？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							// Clearing runs inside this click callback between show and dismiss.
							// The size label is then recomputed, so it reflects what is left after
							// deletion.
							public void onClick(DialogInterface dialog, int which) {
								progressDialog.show();
								clearCache();
								progressDialog.dismiss();
								cacheSize.setText(getCacheSize());
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
				break;
			case R.id.settingactivity_password:
				Intent intent = new Intent(this,SettingPasswordActivity.class);
				startActivity(intent);
				// The push-down animation replaces the default transition into the password
				// screen.
				overridePendingTransition(R.anim.activity_push_down_in, R.anim.activity_push_down_out);
				break;

			}
		}

	/**
	 * Deletes from the same three folders that getCacheSize measures, so after a clear the shown
	 * size drops by whatever was removed.
	 */
	private void clearCache() {
		File dirfiles = this.getFilesDir();
		File dircache = this.getCacheDir();
		File direxcache = this.getExternalCacheDir();
		DataCleanManager.deleteFilesByDirectory(dirfiles);
		DataCleanManager.deleteFilesByDirectory(dircache);
		DataCleanManager.deleteFilesByDirectory(direxcache);
	}
	/**
	 * The three folder sizes are added before formatting. For example, 1,048,576 bytes of files
	 * plus 524,288 of cache plus 0 external gives 1,572,864 bytes, which FileUtils turns into a
	 * readable string.
	 */
	private String getCacheSize() {
		File dirfiles = this.getFilesDir();
		File dircache = this.getCacheDir();
		File direxcache = this.getExternalCacheDir();
		long filesSize = FileUtils.getDirSize(dirfiles);
		long cachedSize = FileUtils.getDirSize(dircache);
		long externalCachedSize = FileUtils.getDirSize(direxcache);
		long total = filesSize + cachedSize + externalCachedSize;
		return FileUtils.getFriendlyDirSize(total);
	}
	/**
	 * Fetches the helper itself, sets the notice box from the stored flag and returns that same
	 * flag.
	 */
	private boolean isNoticeVoice() {
		mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
		boolean HaveNoticeVoice = mSharePreferenceUtil.getHaveNoticeVoice();
		if(HaveNoticeVoice == true)
		{
			mNoticeBox.setChecked(true);
		}
		else
		{
			mNoticeBox.setChecked(false);
		}
		return HaveNoticeVoice;
	}
	/**
	 * Same pattern for the talk notify flag and its box.
	 */
	private boolean isHaveTalkNotify() {
		mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
		boolean HaveTalkNotify = mSharePreferenceUtil.getHaveTalkNotify();
		if(HaveTalkNotify == true)
		{
			mTalkNotifyBox.setChecked(true);
		}
		else
		{
			mTalkNotifyBox.setChecked(false);
		}
		return HaveTalkNotify;
	}
	/**
	 * Same pattern for the talk sound flag and its box.
	 */
	private boolean isHaveTalkVoice() {
		mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
		boolean HaveTalkVoice = mSharePreferenceUtil.getHaveTalkVoice();
		if(HaveTalkVoice == true)
		{
			mTalkBox.setChecked(true);
		}
		else
		{
			mTalkBox.setChecked(false);
		}
		return HaveTalkVoice;
	}
}
