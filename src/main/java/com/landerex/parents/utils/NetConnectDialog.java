/*
 * Shows a two-button alert saying no network is available: the positive button opens the system
 * wireless settings screen, and the negative button only closes the dialog.
 */
package com.landerex.parents.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class NetConnectDialog {

	// 网络断开提示, 可进入网络设置
	public static void showDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("网络连接不可用")
				.setMessage("当前没有可用的网络，是否进入网络设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Settings is opened through the given context before dismissing, so the
						// dialog is already gone when the user comes back.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
