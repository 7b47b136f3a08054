package com.landerex.parents.updateapk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads the new version (ConfigUtils.baseurl + apkName) into the SD card folder and opens
 * the installer. The callers have already asked the user and made the folder.
 */
public class UpdateApk {

	private Context mContext;

	public UpdateApk(Context context) {
		this.mContext = context;
	}

	public void doNewVersionUpdate() {
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		String url = ConfigUtils.baseurl + ConfigUtils.apkName;
		String target = ConfigUtils.SDcardPath + ConfigUtils.apkName;
		new HttpUtils().download(url, target, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						progressDialog.dismiss();
						install(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						ToastUtils.showShort(mContext, "下载失败，请稍候尝试！");
					}
				});
	}

	// 安装下载的apk
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
