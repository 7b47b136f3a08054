/*
 * Alternate home screen: six tiles open feature screens after a short delay, and the stored
 * student name, class and icon are shown, with the icon loaded from its stored URI by a
 * SimpleDraweeView. onCreate builds the views, fills the data, registers a connectivity receiver
 * and starts an AppVersion check; onDestroy unregisters the receiver. onResume refreshes the data
 * when the stored switch is on, and a RESULT_OK from EditStudentHeadActivity reloads the icon.
 * Back presses use the same two-press exit as the other home screen.
 */
package com.landerex.parents.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.activity.attention.DynamicActivity;
import com.landerex.parents.activity.video.VideoCourseActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.updateapk.AppVersion;
import com.landerex.parents.utils.NetConnectDialog;

public class AttentionDemoActivity extends BaseActivity implements
        View.OnClickListener {
    private Context mContext;
    private ImageLoader mImageLoader;
    private TextView username_text, classname_text;
    private SimpleDraweeView userIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_demo);
        mContext = this;
        initView();
        initData();
        // Creates and registers the receiver; netCheckReceiver stays null until this runs, and
        // onDestroy unregisters it.
        checkNetwork();
        new AppVersion(this).checkVersion();
    }

    @Override
    protected void onResume() {
        // The refresh runs before super.onResume; like the other home screen, with the switch on
        // the data loads twice on first start.
        if(MyApplication.getInstance().getSpUtil().getSwitch()){
            initData();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netCheckReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for SET_STUDENT_ICON reloads the icon.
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

    @Override
    public void initView() {
        super.initView();
        head_title.setText(MyApplication.getInstance().getSpUtil().getSchoolName());
        findViewById(R.id.attention_activity_lay1).setOnClickListener(this);
        findViewById(R.id.attention_activity_lay2).setOnClickListener(this);
        findViewById(R.id.attention_activity_lay3).setOnClickListener(this);
        findViewById(R.id.attention_activity_lay4).setOnClickListener(this);
        findViewById(R.id.attention_activity_lay5).setOnClickListener(this);
        findViewById(R.id.attention_activity_lay6).setOnClickListener(this);
        userIcon = (SimpleDraweeView) findViewById(R.id.attention_activity_usericon);
        username_text = (TextView) findViewById(R.id.attention_activity_username);
        classname_text = (TextView) findViewById(R.id.attention_activity_classname);
        userIcon.setOnClickListener(this);
    }

    /**
     * Unlike the other home screen, stored values are set without null checks, so a null name or
     * class shows as empty text.
     */
    void initData() {
        username_text.setText(MyApplication.getInstance().getSpUtil()
                .getStudentName());
        classname_text.setText(MyApplication.getInstance().getSpUtil()
                .getClassName());
        getHeadIcon();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_activity_lay1:
                // Calls the one-argument startActivity defined below, not the platform Intent
                // overload.
                startActivity(DynamicActivity.class);
                break;
            case R.id.attention_activity_lay2:
                startActivity(CourseDemoActivity.class);
                break;
            case R.id.attention_activity_lay3:
                startActivity(HomeWorkActivity.class);
                break;
            case R.id.attention_activity_lay4:
                startActivity(AskLeaveInfoActivity.class);
                break;
            case R.id.attention_activity_lay5:
                startActivity(LearningActivity.class);
                break;
            case R.id.attention_activity_lay6:
                startActivity(VideoCourseActivity.class);
                break;
            case R.id.attention_activity_usericon:
                Intent intent = new Intent(AttentionDemoActivity.this,
                        EditStudentHeadActivity.class);
                // The request code routes the editor's result back to onActivityResult.
                startActivityForResult(intent, SET_STUDENT_ICON);
                break;

            default:
                break;
        }
    }
    /**
     * 延迟跳转界面
     * @param activityClass
     */
    void startActivity(final Class<?> activityClass) {
        // The Handler is created on the UI thread, so the launch runs there 200 ms after the tap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IntentUtils.startActivity(AttentionDemoActivity.this, activityClass);
            }
        }, 200);
    }

    private String pathString;

    /**
     * 获取首页头像
     *
     * @Title: getHeadIcon
     */
    private void getHeadIcon() {
        pathString = MyApplication.getInstance().getSpUtil().getStudentIcon();
        // The stored string is parsed as a URI, and the SimpleDraweeView fetches and shows
        // whatever it points to.
        userIcon.setImageURI(Uri.parse(pathString));
    }

    /**
     * 当前网络情况广播监听
     */
    public void checkNetwork() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(NET_ACTION);
        netCheckReceiver = new NetCheckReceiver();
        registerReceiver(netCheckReceiver, filter);
    }

    /**
     * Instance initializers run before onCreate, so checkNetwork and onReceive always see this
     * value.
     */
    private String NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private NetCheckReceiver netCheckReceiver;

    /**
     * 网络广播监听
     */
    public class NetCheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a lost connection shows the network dialog; a reconnect does nothing.
            if (NET_ACTION.equals(action)) {
                if (!NetUtil.isNetConnected(context)) {
                    NetConnectDialog.showDialog(context);
                }
            }
        }
    }

    /**
     * 设置学生头像
     */
    private static final int SET_STUDENT_ICON = 20;

    /********************
     * 双击退出*******************
     */
    OneKeyExit exit = new OneKeyExit();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same two-press exit as the other home screen, written inline: the first press toasts
            // and arms the exit, and a press while it is armed exits the app.
            if (exit.isExit()) {
                AppManager.getAppManager().AppExit(mContext);
            } else {
                Toast.makeText(getApplicationContext(), "再按一次返回键退出",
                        Toast.LENGTH_SHORT).show();
                exit.doExitInOneSecond();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    /**
     * Request codes: 0x20 is 32 and 0x15 is 21, both distinct from SET_STUDENT_ICON (20).
     */
    public static final int PICK_PHOTO = 0x20;
    public static final int TAKE_CAMREA = 0x15;
}
