/*
 * Home screen for a parent that shows the stored student's name, class and head icon, and opens
 * feature screens from six tiles, the icon and a notice area. onCreate builds the views, starts a
 * server version check, fills in the student info, and may show a one-time phone prompt. It then
 * registers a connectivity receiver, which onDestroy unregisters. onResume reloads the icon and
 * text when the stored switch is on, and a RESULT_OK from the icon editor reloads the icon.
 * Network and image work runs in AsyncTasks whose onPostExecute updates views on the UI thread;
 * back presses and the forced-update dialog share one two-press exit.
 */
package com.landerex.parents.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.activity.more.PreformanceActivity;
import com.landerex.parents.application.AppData;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.common.utils.ImageUtils;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.updateapk.UpdateApk;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.HttpTools;
import com.landerex.parents.utils.NetConnectDialog;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：首页“关注”页面
 *
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the "pressed once already" state; both onKeyDown and the forced-update button reach it
     * through pressAgainExit, so one press from either place arms the exit for the other.
     */
    OneKeyExit exit = new OneKeyExit();

    /**
     * @description 广播接收监听网络是否链接
     */
    public class NetCheckReceiver extends BroadcastReceiver {
        /**
         * Registered only for the connectivity action, yet it still checks the action string; it
         * reacts only when the connection is lost, and a reconnect shows nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                if (!NetUtil.isNetConnected(context)) {
                    NetConnectDialog.showDialog(context);
                }
            }
        }

    }

    /**
     * Created with the activity instance; onCreate registers it and onDestroy unregisters it, so
     * those two calls must stay paired or the receiver outlives the activity's context.
     */
    private NetCheckReceiver netCheckReceiver = new NetCheckReceiver();
    private String action = "android.net.conn.CONNECTIVITY_CHANGE";

    private ImageView userIcon;
    private TextView userName, userclass;
    EditText editText;
    Bitmap bitmap = null;
    RelativeLayout notice_lay;
    private Context mContext;
    /**
     * 设置学生头像
     */
    private static final int SET_STUDENT_ICON = 20;

    /**
     * Reassigned in onResume and getbinding with a fresh util on the same preference file,
     * separate from the application-wide util used elsewhere.
     */
    private SharePreferenceUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attentionactivity);
        mContext = this;
        // Must come first: initdate and getbinding write to userName, userclass and userIcon,
        // which are only looked up here.
        initView();
        // Only starts an asynchronous request, so the info below is filled before any update
        // dialog can appear.
        checkVersion();
        initdate();
        getbinding();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // Registered after the views exist; from here on, losing connectivity opens the network
        // dialog.
        registerReceiver(netCheckReceiver, filter);// 监听网络
    }

    @Override
    protected void onDestroy() {
        // Must run before super.onDestroy while the receiver is still registered; unregistering a
        // receiver that is not registered throws.
        unregisterReceiver(netCheckReceiver);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sp = new SharePreferenceUtil(AttentionActivity.this, ConfigUtils.appSharePreferenceName);
        // onResume also runs right after onCreate, so with the switch on the icon and text load
        // twice on first start (once from initdate, once here).
        if (sp.getSwitch()) {
            getHeadIcon();
            getInfo();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // head_title is inherited from BaseActivity and used only after super.initView().
        head_title.setText(MyApplication.getInstance().getSpUtil().getSchoolName());
        findViewById(R.id.attention_hzdt_tt).setOnClickListener(this);
        findViewById(R.id.attention_znkb_tt).setOnClickListener(this);
        findViewById(R.id.attention_kwsj_tt).setOnClickListener(this);
        findViewById(R.id.attention_dzqj_tt).setOnClickListener(this);
        findViewById(R.id.attention_rxzz_tt).setOnClickListener(this);
        findViewById(R.id.attention_czzj_tt).setOnClickListener(this);
        notice_lay = (RelativeLayout) findViewById(R.id.attention_notice_lay);
        userIcon = (ImageView) findViewById(R.id.attention_studentinfo_usericon);
        userName = (TextView) findViewById(R.id.attention_user_name);
        userclass = (TextView) findViewById(R.id.attention_user_class);

        // The icon and notice area share onClick with the six tiles and are told apart by view id.
        userIcon.setOnClickListener(this);
        notice_lay.setOnClickListener(this);

    }

    /**
     * @Title: initdate
     * @description 数据初始化
     */
    private void initdate() {
        getHeadIcon();

        String stud_name = MyApplication.getInstance().getSpUtil()
                .getStudentName();
        // A null stored value leaves the layout's default text in place instead of clearing it.
        if (stud_name != null) {
            userName.setText(stud_name);
        }
        String stud_class = MyApplication.getInstance().getSpUtil()
                .getClassName();
        if (stud_class != null) {
            userclass.setText(stud_class);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for SET_STUDENT_ICON reloads the icon; a cancelled edit keeps the
        // current image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case SET_STUDENT_ICON:
                    getHeadIcon();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Assigned inside the background task of getHeadIcon, not at creation.
     */
    private ImageLoader mImageLoader;
    private String pathString;

    /**
     * &#x83b7;&#x53d6;&#x9996;&#x9875;&#x5934;&#x50cf;
     *
     * @Title: getHeadIcon
     */
    private void getHeadIcon() {
        // Stored in a field that the background task reads when it runs, so the task loads
        // whatever path was stored last.
        pathString = MyApplication.getInstance().getSpUtil().getStudentIcon();
        // A non-empty path loads the image asynchronously; an empty one shows the bundled default
        // icon right away on the UI thread.
        if(!pathString.isEmpty()){
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                mImageLoader = ImageLoader.getInstance();
                // loadImageSync blocks until the image is loaded or fails, which is why it runs in
                // doInBackground; a null result falls back to the default drawable below.
                return mImageLoader.loadImageSync(pathString,
                        ImageLoaderHelper.getDisplayImageOptions());
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                if (result == null) {
                    userIcon.setImageResource(R.drawable.user_icon);
                } else {
                    // Both the loaded image and the default one are passed through getRoundBitmap
                    // so the icon looks the same in every case.
                    userIcon.setImageBitmap(ImageUtils.getRoundBitmap(
                            AttentionActivity.this, result));
                }
            }
        }.execute();
    }
    else {
            BitmapFactory bf = new BitmapFactory();
            Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.user_icon);
            userIcon.setImageBitmap(ImageUtils.getRoundBitmap(this,bitmap1));
            // The source bitmap is recycled only after getRoundBitmap has produced the image set
            // on the view, and only if it is not recycled already.
            if (!bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
    }
    }

    @Override
    public void onClick(View v) {
        // Tiles open their screens directly; the icon uses a request code so the result can
        // refresh it, and the notice area first looks up the newest item's id.
        switch (v.getId()) {
            case R.id.attention_hzdt_tt:
                IntentUtils.startActivity(AttentionActivity.this, AttendanceActivity.class);
                break;
            case R.id.attention_znkb_tt:
                // 家长端功能之3：智能课表
                IntentUtils.startActivity(AttentionActivity.this, CourseTableActivity.class);

                break;
            case R.id.attention_kwsj_tt:
                // 家长端功能之8：课堂作业
                IntentUtils.startActivity(AttentionActivity.this, HomeWorkActivity.class);
                break;
            case R.id.attention_dzqj_tt:
                // 家长端功能之5：电子请假
                IntentUtils.startActivity(AttentionActivity.this, AskLeaveInfoActivity.class);
                break;
            case R.id.attention_rxzz_tt:
                // 家长端功能之6：入校周知
                IntentUtils.startActivity(AttentionActivity.this, PreformanceActivity.class);
                break;
            case R.id.attention_czzj_tt:
                // 家长端功能之7：成长足迹
                IntentUtils.startActivity(AttentionActivity.this,GrowthSelectActivity.class);
                break;
            case R.id.attention_studentinfo_usericon:
                // 修改学生头像
                Intent intent = new Intent(AttentionActivity.this,
                        StudentIconActivity.class);
                // SET_STUDENT_ICON ties the editor's result back to onActivityResult, which
                // reloads the icon.
                startActivityForResult(intent, SET_STUDENT_ICON);
                break;
            case R.id.attention_notice_lay:
                // The notice area does not open a screen by itself; getNewsID opens one only after
                // the list request returns an item.
                getNewsID();
                break;
        }
    }

    /**
     * Fetches page 1 of list category 2 for the stored school and class. It then opens
     * InformationItemActivity with the first entry's "id" as the "news_id" extra; a null or empty
     * list opens nothing and shows no message.
     */
    private void getNewsID() {
        new AsyncTask<Void, Void, List<Map<String, String>>>() {
            @Override
            protected List<Map<String, String>> doInBackground(Void... params) {
                SharePreferenceUtil shared = MyApplication.getInstance()
                        .getSpUtil();
                // Built by plain concatenation; with school id 5 and class id 12 the query ends in
                // "...&page=1&schoolid=5&classname=12".
                String url = ConfigUtils.baseurl
                        + "index.php?d=android&c=news&m=list2&catid=2&page=1&schoolid="
                        + shared.getSchoolID() + "&classname="+shared.getClassNameID();
                return Common.getList(url);
            }

            @Override
            protected void onPostExecute(List<Map<String, String>> result) {
                super.onPostExecute(result);

                if (result != null) {
                    List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
                    // The new ArrayList is replaced at once by result, so listdata is the list the
                    // request returned.
                    listdata = result;
                    if (listdata.size() > 0) {
                        // Takes the first entry in the order the server returned.
                        String newsID = listdata.get(0).get("id");

                        IntentUtils.startActivityForString(mContext,
                                InformationItemActivity.class, "news_id", newsID);

                    }
                }
            }
        }.execute();

    }

    /**
     * Builds the same list URL as getNewsID but sends it through HttpTools with a RequestCallBack
     * instead of an AsyncTask.
     */
    private void getNewID2() {
        SharePreferenceUtil shared = MyApplication.getInstance().getSpUtil();
        String url = ConfigUtils.baseurl
                + "index.php?d=android&c=news&m=list2&catid=2&page=1&schoolid="
                + shared.getSchoolID() + "&classname="+shared.getClassNameID();

        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
            }
        };
        HttpTools.getHttp(url, callBack);

    }

    /**
     * Shows the phone prompt only when the stored binding flag is true and clears the flag right
     * after, so the prompt appears once whether the user confirms or cancels.
     */
    public void getbinding(){
        sp = new SharePreferenceUtil(AttentionActivity.this, ConfigUtils.appSharePreferenceName);
        if(sp.getbinding()){
            alert();
            sp.setbinding(false);
        }
    }
    /**
     * Builds a dialog holding a phone-number field and shows a toast with input guidance at the
     * same moment; the confirm button reads the field and logs it.
     */
    public void alert(){
        android.app.AlertDialog.Builder  builder=new android.app.AlertDialog.Builder(AttentionActivity.this);
        final EditText edit = new EditText(AttentionActivity.this);
        // TYPE_CLASS_PHONE brings up a phone-style keypad for the field.
        edit.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        Toast.makeText(AttentionActivity.this, "请输入13位手机号码", Toast.LENGTH_LONG).show();
        builder.setTitle("为了您能方便以后使用手机号登录请输入手机号！");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(edit);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String getedit=edit.getText().toString();
                LogHelper.e("获取输入内容："+getedit);

            }
        });
        // A null listener lets the cancel button simply close the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
        edit.getText().toString();
    }
    /**
     * @description 检查是否更新
     */
    public void checkVersion() {

        // Without a connection no request is made and no message is shown.
        if (NetUtil.isNetConnected(this)) {

            // Held final so onPostExecute can compare the installed versionName with the server's
            // answer.
            final PackageInfo pinfo = MyApplication.getInstance().getPackageInfo();
            new AsyncTask<Object, Object, String>() {

                @Override
                protected String doInBackground(Object... params) {
                    String result = "";
                    String url = ConfigUtils.baseurl
                            + "index.php?d=android&c=version";
                    // Runs off the UI thread; a null or empty reply leads to one of the two
                    // network-error toasts below.
                    result = HttpsUtils.httpGet(url);
                    return result;
                }

                @Override
                protected void onPostExecute(final String version) {
                    if (version == null) {
                        ToastUtils.showShort(AttentionActivity.this,
                                "网络错误,请稍候尝试!");
                    } else if (version.equals("")) {
                        ToastUtils.showShort(AttentionActivity.this,
                                "网络错误 ,请稍候尝试!");
                    } else {
                        // A reply that str2mapstr cannot turn into entries yields an empty map,
                        // which gets its own toast instead of a dialog.
                        final Map<String, String> map = Common
                                .str2mapstr(version);
                        if (map.isEmpty()) {
                            ToastUtils.showShort(AttentionActivity.this,
                                    "网络错误 ,无法检查更新！");
                        } else {

                            if (map.containsKey("version")) {
                                String newVersion = map.get("version");
                                // A plain string inequality, so any differing name shows the
                                // dialog, lower or higher: server "2.0" against installed "2.1"
                                // also prompts.
                                if (!newVersion.equals(pinfo.versionName)) {

                                    // The Wi-Fi toast is informational only; the dialog below is
                                    // shown on any network.
                                    if (NetUtil.isWifiState()) {
                                        Toast.makeText(AppData.getContext(),
                                                "当前处于wifi状态", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    //接下来自动更新
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AttentionActivity.this);
                                    builder.setTitle("易家易校有新的版本啦,V"
                                            + map.get("version"));
                                    builder.setMessage(map.get("message"));
                                    builder.setPositiveButton("立即更新",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ToastUtils.show(
                                                            AttentionActivity.this,
                                                            "开始下载新版本安装包...",
                                                            Toast.LENGTH_LONG);
                                                    // The download starts only if the space check
                                                    // passes; either way the dialog is dismissed after
                                                    // the click.
                                                    boolean isEnough = FileUtils
                                                            .isSKCardSpaceEnough();
                                                    if (isEnough) {
                                                        // 判断sdCard是否可用
                                                        File file = new File(
                                                                Environment.getExternalStorageDirectory()
                                                                        .getAbsolutePath()
                                                                        + ConfigUtils.cachePath);
                                                        // Creates the cache folder under external storage,
                                                        // with any missing parent folders, before UpdateApk
                                                        // runs.
                                                        if (!file
                                                                .exists()) {
                                                            file.mkdirs();
                                                        }
                                                        UpdateApk update = new UpdateApk(
                                                                AttentionActivity.this);
                                                        update.doNewVersionUpdate();
                                                    } else {
                                                        Toast.makeText(
                                                                AttentionActivity.this,
                                                                "内存卡不可用或者空间不足...请检查后再进行下载！",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.setNegativeButton("暂不更新",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // 如果isneed = 1 用户必须更新
                                                    if (map.containsKey("isneed")) {
                                                        if (map.get("isneed").equals("1")) {

                                                            try {
                                                                // Marks the Dialog as not showing, so the automatic
                                                                // dismiss after a button click skips it and the
                                                                // dialog stays on screen; if the field is not found
                                                                // the exception is only printed, and the toast and
                                                                // exit step still run.
                                                                Field field = dialog
                                                                        .getClass()
                                                                        .getSuperclass()
                                                                        .getDeclaredField(
                                                                                "mShowing");
                                                                field.setAccessible(true);
                                                                // 将mShowing变量设为false，表示对话框已关闭
                                                                field.set(dialog,
                                                                        false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            ToastUtils
                                                                    .showLong(
                                                                            AttentionActivity.this,
                                                                            "此版本必须更新后才能正常使用新功能，请更新！");
                                                            // The first forced refusal only toasts and arms the
                                                            // exit; a second refusal or back press in time
                                                            // closes the app.
                                                            pressAgainExit();
                                                        } else {
                                                            dialog.dismiss();
                                                        }
                                                    } else {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                    // Not cancelable, so back and outside touches cannot close it
                                    // and only the two buttons decide.
                                    builder.setCancelable(false);
                                    builder.show();
                                }
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    /********************
     * 双击退出*******************
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is swallowed, back always goes through the two-press exit and is consumed, and
        // other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressAgainExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void pressAgainExit() {
        // True when a previous press armed the exit; otherwise this press only shows the hint and
        // arms it.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(AttentionActivity.this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT)
                    .show();
            exit.doExitInOneSecond();
        }
    }
    /**
     * Repeats the text part of initdate for onResume, leaving the layout text untouched when a
     * stored value is null.
     */
    public void getInfo() {
        String stud_name = MyApplication.getInstance().getSpUtil()
                .getStudentName();
        String stud_class = MyApplication.getInstance().getSpUtil()
                .getClassName();
        if (stud_name != null) {
            userName.setText(stud_name);
        }
        if (stud_class != null) {
            userclass.setText(stud_class);
        }

    }
    /**
     * Starts the activity class named AlertDialog with extras that ask for an input field and a
     * cancellable title, using request code 1. onActivityResult acts only on SET_STUDENT_ICON, so
     * this result changes nothing here.
     */
    public void bindingPhone()
    {
        Intent intent=new Intent(this,AlertDialog.class);
        intent.putExtra("editTextShow", true);
        intent.putExtra("titleIsCancel", true);
        intent.putExtra("msg", "如需绑定手机号方便登录请在下方填写并确定！");
        startActivityForResult(intent, 1);
    }
    /**
     * Request codes; PICK_PHOTO is 0x20, which is 32, and TAKE_CAMREA is 0x15, which is 21, so
     * neither collides with SET_STUDENT_ICON (20).
     */
    public static final int PICK_PHOTO = 0x20;
    public static final int REQUEST_CODE_SETNICK = 1;
    public static final int TAKE_CAMREA = 0x15;

}
