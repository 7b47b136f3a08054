/*
 * Shows the installed app version, opens the function and help screens, and checks a server for a
 * newer release. checkVersion runs only when NetUtil reports a connection: it posts the installed
 * versionName in the background, then on the UI thread parses the reply into a map with
 * Common.str2mapstr. A "version" entry that differs from the installed name opens an update dialog
 * whose confirm button checks storage space, creates the cache directory and starts UpdateApk.
 * Otherwise the server version is shown with an up-to-date toast.
 */
package com.landerex.parents.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpUtils;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.updateapk.UpdateApk;
import com.landerex.parents.utils.ConfigUtils;

import java.io.File;
import java.util.Map;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends BaseActivity {
	private TextView version;
	private TextView serverVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutactivity);
		initHeadActionBar();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("关于");

		version = (TextView) findViewById(R.id.about_version);
		// getPackageInfo never returns null, but its fallback is an empty PackageInfo whose
		// versionName can be null, hence the check below.
		String verString = getPackageInfo().versionName;
		if (verString != null) {
			version.setText("V" + verString);
		}
		serverVersion = (TextView) findViewById(R.id.about_server_version_tt);
		findViewById(R.id.about_version_update).setOnClickListener(this);
		findViewById(R.id.about_function).setOnClickListener(this);
		findViewById(R.id.about_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.about_version_update:
			checkVersion();
			break;
		case R.id.about_function:
			IntentUtils.startActivity(this, AppFunctionActivity.class);
			break;
		case R.id.about_help:
			IntentUtils.startActivity(this, HelpSendActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * 检查版本
	 */
	public void checkVersion() {
		if (NetUtil.isNetConnected(this)) {
			 MyApplication app=MyApplication.getInstance();
			 // Captured as final so both the background request and the later dialog compare
			 // against the same installed version.
			 final PackageInfo pinfo=app.getPackageInfo();
			new AsyncTask<Object, Object, String>() {
				@Override
				protected String doInBackground(Object... params) {
					String url = ConfigUtils.baseurl
							+ "index.php?d=android&c=version";
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("version", pinfo.versionName);
					return HttpUtils.httpPost(url, requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					// A null reply and an empty reply get different toasts, and neither is parsed.
					if (result == null) {
						ToastUtils.showShort(AboutActivity.this, "网络错误,请稍候尝试!");
					} else if (result.equals("")) {
						ToastUtils.showShort(AboutActivity.this, "网络不给力 ,请稍候尝试!");
					} else {
						Map<String, String> map = Common.str2mapstr(result);
						// The map is compared as text, so any server version that differs from the
						// installed one, not only a higher one, leads to the update dialog.
						if (map.isEmpty()) {
							ToastUtils.showShort(AboutActivity.this, "网络错误 ,无法检查更新！");
						} else if (map.containsKey("version")
								&& !map.get("version").equals(
										pinfo.versionName)) {
									android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
											AboutActivity.this);
									builder.setTitle("易家易校有新的版本啦," + "V"
											+ map.get("version"));
									builder.setMessage(map.get("message"));
									builder.setPositiveButton("立即更新",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													ToastUtils.show(
															AboutActivity.this,
															"开始下载新版本安装包...",
															Toast.LENGTH_LONG);
													// The download starts only when FileUtils reports
													// enough card space; otherwise a long toast asks the
													// user to check the card.
													boolean isEnough = FileUtils
													.isSKCardSpaceEnough();
													if (isEnough) {


														// External storage root plus ConfigUtils.cachePath;
														// the directory is made before
														// UpdateApk.doNewVersionUpdate runs, and the mkdirs
														// result is not checked.
														File file = new File(
																Environment.getExternalStorageDirectory()
																		.getAbsolutePath()
																		+ ConfigUtils.cachePath);
														// 创建目录文件夹
														if (!file.exists()) {
															file.mkdirs();
														}

														new UpdateApk(
																AboutActivity.this)
														.doNewVersionUpdate();// 开始下载或者更新
													}else {


														Toast.makeText(
																AboutActivity.this,
																"内存卡不可用或者空间不足...请检查后再进行下载！",
																Toast.LENGTH_LONG).show();


													}

												}
											});
									// A null listener makes the negative button only dismiss the
									// dialog.
									builder.setNegativeButton("暂不", null);
									builder.show();
						} else {
									// A non-empty reply without a "version" key also reaches this
									// branch, so the label then shows "V" followed by null.
									serverVersion.setText("网络版本:V"
											+ map.get("version"));
									ToastUtils.showShort(AboutActivity.this, "您已是最新版本无需更新！");
						}
					}

				}
			}.execute();

		}
	}

	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// Callers such as initHeadActionBar read versionName directly, so a missing package yields
		// an empty PackageInfo instead of null.
		if (info == null)
			info = new PackageInfo();
		return info;
	}
}
