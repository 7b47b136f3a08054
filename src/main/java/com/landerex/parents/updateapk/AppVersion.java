/*
 * Asks the server for the latest app version and reacts on screen. checkVersion sends an
 * asynchronous GET, parses the JSON reply into a string map and passes it to showError or
 * versionBO. A non-empty maintenance message shows a blocking notice whose only button exits the
 * app. Otherwise versionBO compares the installed version name with the server's and may offer an
 * update dialog. Choosing to update makes sure the cache folder exists, then hands the download to
 * UpdateApk; every toast and dialog uses the constructor's context.
 */
package com.landerex.parents.updateapk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.JsonTools;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.apache.http.Header;

public class AppVersion {

    /**
     * Must be able to host dialogs, such as an Activity, because versionBO and showError both
     * build AlertDialogs from it.
     */
    private Context mContext;

    public AppVersion(Context mContext) {
        this.mContext = mContext;
    }

    // 检查最新版本
    public void checkVersion() {
        // With no connection the method returns quietly, with no toast and no dialog.
        if (NetUtil.isNetConnected(mContext)) {
            String url = ConfigUtils.baseurl + "index.php?d=android&c=version";
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset, and an empty reply is
                    // treated the same as a network failure.
                    String result = new String(responseBody);
                    if (result.equals("")) {
                        ToastUtils.showShort(mContext, "网络错误,请稍候尝试!");
                    } else {
                        Map<String, String> map = JsonTools.strToMap(result);
                        String maintenance = map.get("maintenance");
                        // Any maintenance text other than the empty string takes precedence, so
                        // the version comparison is skipped entirely.
                        if (!"".equals(maintenance)) {
                            showError(maintenance);
                        } else {
                            versionBO(map);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.showShort(mContext, "网络错误,请稍候尝试!");
                }
            });
        }
    }

    /**
     * Shows the dialog only when the reply has a version key whose value differs from the
     * installed versionName. Any difference counts: installed 2.1.0 and server 2.0.9 also shows
     * it.
     */
    private void versionBO(final Map<String, String> map) {
        PackageInfo pinfo = MyApplication.getInstance().getPackageInfo();
        if (map.containsKey("version")) {
            String lastVersion = map.get("version");
            if (!pinfo.versionName.equals(lastVersion)) {
                // The wifi toast is only informational; the dialog is shown on any network type.
                if (NetUtil.isWifiState())
                    Toast.makeText(mContext, "当前处于wifi状态", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("易家易校有新的版本啦,V" + map.get("version"));
                builder.setMessage(map.get("message"));
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.show(mContext, "开始下载新版本安装包...", Toast.LENGTH_LONG);
                        // With enough card space the cache folder is created if absent and the
                        // download starts; otherwise the user only sees a toast.
                        boolean isEnough = FileUtils.isSKCardSpaceEnough();
                        if (isEnough) {
                            File file = new File(Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + ConfigUtils.cachePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            new UpdateApk(mContext).doNewVersionUpdate();
                        } else {
                            Toast.makeText(mContext, "内存卡不可用或者空间不足...请检查后再进行下载！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Closes the dialog whether or not the download was started.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An isneed value of "1" marks a forced update that keeps the dialog open.
                        // A missing key or any other value lets the user decline.
                        if (map.containsKey("isneed")) {
                            if (map.get("isneed").equals("1")) {
                                try {
                                    // Clears the private showing flag on the dialog's superclass,
                                    // so the dismiss the framework runs after a button click does
                                    // nothing and the dialog stays visible.
                                    Field field = dialog.getClass().getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ToastUtils.showLong(mContext, "此版本必须更新后才能正常使用新功能，请更新！");
                            } else {
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                // Not cancelable, so the back key and outside taps cannot close it; only the two
                // buttons act.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Blocking maintenance notice whose single button exits the whole app through AppManager
     * before dismissing.
     */
    private void showError(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("维护提醒：");
        builder.setMessage(msg);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getAppManager().AppExit(mContext);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
}
