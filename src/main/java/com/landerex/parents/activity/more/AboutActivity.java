/*
 * Shows the about screen: the installed version name, a version check against the server, and
 * links to the feature, help and contact screens. init fills the version label and makes this
 * activity the click listener for four rows, which onClick routes. checkVersion posts the
 * installed version from a background task. Back on the main thread it either offers a download
 * through UpdateApk or reports the server version as current. getPackageInfo supplies the
 * installed version and never returns null.
 */
package com.landerex.parents.activity.more;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.activity.AppFunctionActivity;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.activity.HelpSendActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.updateapk.UpdateApk;
import com.landerex.parents.utils.ConfigUtils;

import java.io.File;
import java.util.Map;

public class AboutActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.about_version)
    protected TextView version;
    @Bind(R.id.about_server_version_tt)
    protected TextView serverVersion;


    @Override
    public int setLayoutView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initToolbar() {
        setToolText("关于",false,null);
    }

    @Override
    public void init() {
        // getPackageInfo falls back to an empty PackageInfo when the lookup fails, so versionName
        // can be null; the label then keeps its layout text.
        String verString=getPackageInfo().versionName;
        if(verString!=null){
            version.setText("V"+verString);
        }
        findViewById(R.id.about_version_update).setOnClickListener(this);
        findViewById(R.id.about_function).setOnClickListener(this);
        findViewById(R.id.about_help).setOnClickListener(this);
        findViewById(R.id.about_relation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in init are handled; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.about_version_update:
                checkVersion();
                break;
            case R.id.about_function:
                IntentUtils.startActivity(this, AppFunctionActivity.class);
                break;
            case R.id.about_relation:
                alert();
                break;
            case R.id.about_help:
                IntentUtils.startActivity(this, HelpSendActivity.class);
                break;

        }
    }

    /**
     * The dialog shows a phone number, a web address and service hours. Its single cancel button
     * only dismisses it.
     */
    public void alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("联系我们");
        builder.setMessage("电话：000-0000000 \n网址：www.contact.example " +"\n" + "客服工作时间：周一至周五(法定节假日除外)\n上午09:00-12:00" + "  \n下午14:30-17:30");
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    public void checkVersion(){
        // When offline, the check is skipped silently, with no toast.
        if(!NetUtil.isNetConnected(this)){
            return;
        }
        final MyApplication app = MyApplication.getInstance();
        // The version comes from the application's package info, not from this activity's
        // getPackageInfo. pinfo is final so the anonymous task and its callbacks can read it.
        final PackageInfo pinfo = app.getPackageInfo();
        new AsyncTask<Object,Object,String>(){
            @Override
            protected String doInBackground(Object... params) {
                String url=ConfigUtils.baseurl + "index.php?d=android&c=version";
                RequestParams requestParams=new RequestParams();
                requestParams.addBodyParameter("version",pinfo.versionName);
                // Runs off the main thread; the raw response string is passed to onPostExecute.
                return HttpsUtils.httpPost(url, requestParams);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null response and an empty response get different network toasts, and neither
                // is parsed.
                if(result==null){
                    ToastUtils.showShort(AboutActivity.this,"网络错误,请稍候尝试!");
                }else if(result.equals("")){
                    ToastUtils.showShort(AboutActivity.this,"网络不给力 ,请稍候尝试!");
                }else{
                    // An empty map from Common.str2mapstr is treated as a failed check.
                    Map<String, String> map = Common.str2mapstr(result);
                    if(map.isEmpty()){
                        ToastUtils.showShort(AboutActivity.this,"网络错误 ,无法检查更新！");
                    }else{
                        // Any server version string that differs from the installed one counts as
                        // an update, whether it is higher or lower. For example, server 2.1.0
                        // against installed 2.0.9 shows the dialog, while equal strings go to the
                        // up-to-date branch. A reply without a version key also takes that branch.
                        if(map.containsKey("version") && !map.get("version").equals(pinfo.versionName)){
                            AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
                            builder.setTitle("易家易校有新的版本啦,V"+map.get("version"));
                            builder.setMessage(map.get("message"));
                            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtils.show(AboutActivity.this,"开始下载新版本安装包...", Toast.LENGTH_LONG);
                                    // Storage space is checked first. The cache directory under
                                    // external storage is created if it is missing, and only then
                                    // does UpdateApk start.
                                    boolean isEnough= FileUtils.isSKCardSpaceEnough();
                                    if (isEnough) {
                                        File cachepath = new File(
                                                Environment.getExternalStorageDirectory().getAbsolutePath() + ConfigUtils.cachePath
                                        );
                                        if (!cachepath.exists()) {
                                            cachepath.mkdirs();
                                        }
                                        new UpdateApk(AboutActivity.this).doNewVersionUpdate();
                                    } else {
                                        Toast.makeText(AboutActivity.this, "内存卡不可用或者空间不足...请检查后再进行下载！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            builder.setNegativeButton("暂不", null);
                            builder.show();
                        }else{
                            serverVersion.setText("网络版本:"+ "V" + map.get("version"));
                            ToastUtils.showShort(AboutActivity.this, "您已是最新版本无需更新！");
                        }
                    }
                }
            }

        }.execute();
    }

    /**
     * Looks up this app's own package with no extra flags. On NameNotFoundException it logs and
     * falls back to a blank PackageInfo, so callers never receive null.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        if (pi == null) {
            pi = new PackageInfo();
        }

        return pi;
    }
}
