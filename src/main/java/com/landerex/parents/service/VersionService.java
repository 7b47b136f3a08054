/*
 * Checks for a newer app version on each start when the network is connected: it GETs version data
 * on an AsyncTask, parses it into a map and compares the map's "version" with the installed
 * versionName. On a mismatch it shows a non-cancelable overlay dialog. The positive button starts
 * an UpdateApk download after a storage check. The negative button dismisses the dialog unless
 * "isneed" is "1"; in that case the dialog stays, and pressing the button again through
 * pressAgainExit exits the app.
 */
package com.landerex.parents.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.updateapk.UpdateApk;
import com.landerex.parents.utils.ConfigUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * 新版本更新 提示功能
 */
public class VersionService extends Service {

	/**
	 * Kept for the life of the service, so it tracks the timing of pressAgainExit calls across
	 * button presses.
	 */
	private OneKeyExit exit = new OneKeyExit(); // 退出计时

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkVersion();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 验证版本更新 1. 通过接口 获取 新版本信息 和 apk地址等 2. 提示更新或取消
	 **/
	public void checkVersion() {
		if (NetUtil.isNetConnected(this)) {

			MyApplication app = MyApplication.getInstance();
			// Read on the main thread and captured by onPostExecute for the comparison.
			PackageInfo pinfo = app.getPackageInfo();

			new AsyncTask<Object, Object, String>() {
				@Override
				protected String doInBackground(Object... params) {
					String url = ConfigUtils.baseurl
							+ "index.php?d=android&c=version";
					return HttpsUtils.httpGet(url);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(String ret) {
					// A null reply and an empty reply both produce a network-error toast.
					if (ret == null) {
						ToastUtils.showShort(VersionService.this, "网络错误,请稍候尝试!");
					} else if (ret.equals("")) {
						ToastUtils
								.showShort(VersionService.this, "网络错误 ,请稍候尝试!");
					} else {
						Map<String, String> map = Common.str2mapstr(ret);
						LogHelper.e("ret:" + ret + "  version :"
								+ pinfo.versionName);
						// Any inequality triggers the prompt, not only a higher number: a server
						// "2.0" against an installed "2.1" also prompts.
						if (map != null
								&& (!map.get("version")
										.equals(pinfo.versionName))) {
							// 提示新版本下载
							AlertDialog.Builder builder = new AlertDialog.Builder(
									VersionService.this);
							builder.setTitle("易家易校有新的版本啦,V"
									+ map.get("version"));
							builder.setMessage(map.get("message"));
							builder.setPositiveButton("立即更新",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 下载新的版本
											ToastUtils
													.show(VersionService.this,
															"开始下载新版本安装包...",
															Toast.LENGTH_LONG);
											// Checked before anything is created or downloaded;
											// without space only a toast is shown.
											boolean isEnough = FileUtils
													.isSKCardSpaceEnough();
											if (isEnough) {
												File file = new File(Environment
														.getExternalStorageDirectory()
														.getAbsolutePath()
														+ ConfigUtils.cachePath);
												// The cache folder under external storage is created
												// only when it is missing.
												if (!file.exists()) {
													file.mkdirs();// 创建文件夹
												}
												new UpdateApk(
														VersionService.this)
														.doNewVersionUpdate();// 开始下载
											} else {
												Toast.makeText(
														VersionService.this,
														"内存卡不可用或者空间不足...请检查后再进行下载！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							builder.setNegativeButton("暂不",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												// For a needed update, setting the dialog's private
												// "mShowing" flag through reflection makes the
												// button's dismiss a no-op, so the dialog stays;
												// failure is only printed.
												Field field = dialog.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
												// 必须更新时将mShowing变量设为false，对话框不关闭
												field.set(dialog, !"1".equals(map.get("isneed")));
											} catch (Exception e) {
												e.printStackTrace();
											}

											// 是否必须更新 判断退出
											if (map.containsKey("isneed")) {
												if (map.get("isneed").equals(
														"1")) {// 必须更新
													ToastUtils
															.showLong(
																	VersionService.this,
																	"此版本必须更新后才能正常使用新功能，请更新！");
													pressAgainExit();
												} else {
													// 不必须更新
													dialog.dismiss();
												}
											} else {
												// 不必须更新
												dialog.dismiss();
											}
										}

									});
							// Prevents the back key from closing the dialog, so only the two
							// buttons decide.
							builder.setCancelable(false);
							// A Service has no window token: show it as an overlay window.
							AlertDialog dialog = builder.create();
							// API 26 and later require TYPE_APPLICATION_OVERLAY instead of
							// TYPE_SYSTEM_ALERT. Either type needs the overlay permission for
							// show() to succeed.
							dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
									? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
									: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							dialog.show();
						}
					}
				}

			}.execute();
		}
	}

	// 按下返回键退出系统
	private void pressAgainExit() {
		// The first call shows a hint and starts the timer. The exit happens only on a later call
		// made while isExit reports true.
		if (exit.isExit()) {
			AppManager.getAppManager().AppExit(this);
		} else {
			Toast.makeText(this.getApplicationContext(), "再按一次返回键退出",
					Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

}
