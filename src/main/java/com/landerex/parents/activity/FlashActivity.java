/*
 * Splash screen that starts the app and decides where the user goes next. onCreate sets full
 * screen, turns on analytics, prepares the progress dialog and version label, creates the SD card
 * folder, stores first-run timestamps and starts the alarm. onResume builds the preferences helper
 * and runs a fade-in; when the fade starts it posts device stats and routes the user. Without a
 * saved password the user goes to login. With one, push is registered and the server's edit_time
 * is compared with the stored one; only a newer value fetches member detail, saves it and then
 * opens the main tab.
 */
package com.landerex.parents.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.alarm.AlarmBO;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.JPushUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.utils.XGPushUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

/**
 * 开机界面
 *
 */
public class FlashActivity extends BaseActivity {

    /**
     * Holds the application context, not the activity; dialogs and intents below use
     * FlashActivity.this instead.
     */
    public Context context;
    /**
     * Shared by every navigation branch, including the ones run from AsyncTask callbacks on the UI
     * thread.
     */
    private Intent intent;
    /**
     * Assigned in onResume, not onCreate, so it is null until the first onResume; the animation
     * listener and the tasks it starts read it after that point.
     */
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Created in initdata during onCreate; getUserInfo shows it with no null check, so it relies
     * on initdata having run first.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState){
        super.onCreate( savedInstanceState );
        context = getApplicationContext();

        /** 隐藏状态栏 */
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // The layout must be set before initdata, which looks up flash_version in it.
        setContentView( R.layout.activity_flash );
        mobclickCount();
        initdata();
        startAlarm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("parents");
        //友盟统计代码
        MobclickAgent.onResume(this);

        // Rebuilt on every resume, so each return to this screen reads the current saved values.
        sharePreferenceUtil = new SharePreferenceUtil( this,
                ConfigUtils.appSharePreferenceName );

        LinearLayout splashLayout = (LinearLayout)findViewById(R.id.appstart );
        // Fades from 0.8 to full opacity over the 3000 ms set below.
        AlphaAnimation fadeIn = new AlphaAnimation(0.8f,1);
        fadeIn.setDuration( 3000 );  //设置动画持续时间
        //将动画效果和需要作用的view绑定
        splashLayout.startAnimation(fadeIn);
        //监听动画过程
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            // Routing happens as soon as the fade begins, so navigation is not held back by the 3
            // second animation.
            @Override
            public void onAnimationStart(Animation animation) {
                //动画开始时执行的函数
                postStat();
                // A saved password means the user is logged in automatically; otherwise the login
                // screen replaces this one.
                if ( sharePreferenceUtil.getSavePassword() ) {
                    pushRegister(); //xg注册
                    checkInfo();
                } else {
                    intent = new Intent( FlashActivity.this,
                            LoginActivity.class );
                    startActivity( intent );
                    finish();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束时执行的函数

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("parents");
        //友盟统计代码
        MobclickAgent.onPause(this);
    }

    /**
     * Automatic per-activity duration tracking is off because pages are counted by hand with
     * onPageStart and onPageEnd in onResume and onPause.
     */
    private void  mobclickCount(){
        /**调试模式**/
        MobclickAgent.setDebugMode(true);
        /**采集用户在activity停留的时间**/
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
    }

    /**
     * 初始化数据
     */
    private void initdata() {

        if(mDialog == null){
            mDialog = new ProgressDialog( this );
        }
        // The message is set here, but the dialog is only shown by getUserInfo.
        mDialog.setMessage( "您的信息更改，正在获取请稍候..." );

        setReTimeAgo();
        //获得版本名
        TextView tv = (TextView)findViewById(R.id.flash_version);
        // The version label reads versionName with no null check on the package info, unlike
        // postStat.
        String version = MyApplication.getInstance().getPackageInfo().versionName;
        tv.setText("V"+version);
        // 初始化目录
        if ( FileUtils.SDCardExist( this ) ) {
            // The folder is only created when an SD card is reported present and the folder does
            // not exist yet.
            File file = new File(ConfigUtils.SDcardPath);
            if(!file.exists()){
                file.mkdirs();
            }
        }

    }

    /**
     * 验证用户信息变化
     */
    private void checkInfo(){

        // Offline, no check is made and the main tab opens at once.
        if ( !NetUtil.isNetConnected( this ) ) {
            Intent intent = new Intent( FlashActivity.this,
                    MainTabActivity.class );
            startActivity( intent );
            finish();
        }else{

            if(mDialog == null) {
                mDialog = new ProgressDialog( FlashActivity.this );
            }

            // Fetches edit_time in the background and branches on it back on the UI thread.
            new AsyncTask<Void, Void, Map<String, String>>() {

                @Override
                protected Map<String, String> doInBackground( Void... params ) {
                    String uid = sharePreferenceUtil.getUid();
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=edit_time&uid="+uid;
                    // A null map is handled in onPostExecute by going straight to the main tab.
                    return Common.getMapContent(url);
                }

                @Override
                protected void onPostExecute( Map<String, String> param ) {
                    super.onPostExecute( param );
                    if(param==null){
                        intent = new Intent(
                                FlashActivity.this, MainTabActivity.class );
                        startActivity( intent );
                        finish();
                    }else{

                        // changeL stays 0 if the key is missing (the default "0") or if parsing
                        // throws, for example on a null or non-numeric value.
                        String changeTime = "0";
                        long changeL = 0;
                        if(param.containsKey("edit_time")){
                            changeTime = param.get("edit_time");
                        }
                        try{
                            changeL = Long.valueOf(changeTime);
                        }catch (Exception e){

                        }
                        long changeAgoL = MyApplication.getInstance().getSpUtil().getCHANGE_TIME_AGO();
                        // Example: server edit_time "1700" against a stored 1500 loads the profile
                        // and stores 1700; a stored 1700 or more opens the main tab.
                        if(changeL>changeAgoL){ //信息有更新
                            getUserInfo();
                            // The new timestamp is stored as soon as getUserInfo is started,
                            // without waiting for the fetch result.
                            MyApplication.getInstance().getSpUtil().setCHANGE_TIME_AGO(changeL);
                        }else{  //信息无更新
                            intent = new Intent(
                                    FlashActivity.this, MainTabActivity.class );
                            startActivity( intent );
                            finish();
                        }


                    }
                }
            }.execute();

        }
    }

    /**
     * 验证用户信息变化
     */
    private void checkUserInfo(){
        if ( !NetUtil.isNetConnected( this ) ) {
            Intent intent = new Intent( FlashActivity.this,
                    MainTabActivity.class );
            startActivity( intent );
            finish();
        }else{

            if(mDialog == null) {
                mDialog = new ProgressDialog( FlashActivity.this );
            }

            new AsyncTask<Void, Void, Map<String, String>>() {
                @Override
                protected Map<String, String> doInBackground( Void... params ) {
                    String uid = sharePreferenceUtil.getUid();
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=edit_time&uid="+uid;
                    return Common.getMapContent(url);
                }

                @Override
                protected void onPostExecute( Map<String, String> param ) {
                    super.onPostExecute( param );

                    if(param==null){
                        intent = new Intent(
                                FlashActivity.this, MainTabActivity.class );
                        startActivity( intent );
                        finish();
                    }else{
                        // Starts as an empty string, so a missing key takes the main-tab branch;
                        // it is null only when the key maps to null.
                        String status = "";
                        if(param.containsKey("status")){
                            status = param.get("status");
                        }
                        if(status!=null){
                            if(status.equals("1")){
                                //信息有更新
                                getUserInfo();
                            }else if(status.equals("2")){
                                //数据库信息异常
                                sharePreferenceUtil.setSavePassword( false );
                                ToastUtils.showShort( FlashActivity.this, "信息失效，请重新登陆！" );
                                intent = new Intent( FlashActivity.this,
                                        LoginActivity.class );
                                startActivity( intent );
                                finish();
                            }else {
                                // 信息无更新
                                intent = new Intent(
                                        FlashActivity.this, MainTabActivity.class );
                                startActivity( intent );
                                finish();
                            }
                        }else{
                            intent = new Intent(
                                    FlashActivity.this, MainTabActivity.class );
                            startActivity( intent );
                            finish();
                        }


                    }
                }


            }.execute();

        }
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo(){
        // Offline, the profile is not fetched and the main tab opens with whatever is already
        // stored.
        if ( !NetUtil.isNetConnected( this ) ) {
            Intent intent = new Intent( FlashActivity.this,
                    MainTabActivity.class );
            startActivity( intent );
            finish();
        }else{
            // The dialog is dismissed first in onPostExecute, before any branch runs.
            mDialog.show();
            new AsyncTask<Void, Void, Map<String, String>>() {
                @Override
                protected Map<String, String> doInBackground( Void... params ) {

                    String urlString = ConfigUtils.baseurl + "index.php?d=android&c=member&m=detail&uid="
                            + sharePreferenceUtil.getUid();

                    return Common.getMapContent(urlString);
                }

                @Override
                protected void onPostExecute( Map<String, String> param ) {
                    super.onPostExecute( param );
                    mDialog.dismiss();
                    // A null map, an error_code key or a missing id each show the same toast and
                    // open the login screen.
                    if(param==null||param.equals("")){
                        ToastUtils.showShort(FlashActivity.this,"获取信息失败，请重新登陆！");
                        intent = new Intent( FlashActivity.this,
                                LoginActivity.class );
                        startActivity( intent );
                    }else {
                        if(param.containsKey("error_code")){
                            ToastUtils.showShort(FlashActivity.this,"获取信息失败，请重新登陆！");
                            intent = new Intent( FlashActivity.this,
                                    LoginActivity.class );
                            startActivity( intent );
                        }else if(!param.containsKey("id")){
                            ToastUtils.showShort(FlashActivity.this,"获取信息失败，请重新登陆！");
                            intent = new Intent( FlashActivity.this,
                                    LoginActivity.class );
                            startActivity( intent );

                        }else{

                            // The profile is saved before the main tab starts, so that screen
                            // reads the new values.
                            saveUserInfo(sharePreferenceUtil, param);

                            intent = new Intent( FlashActivity.this, MainTabActivity.class );
                            startActivity( intent );
                        }
                    }
                }


            }.execute();
        }
    }

    /**
     * Writes the member's profile (member/detail or a login's answer) into the session.
     */
    static void saveUserInfo(SharePreferenceUtil sharePreferenceUtil, Map<String, String> param) {
        // Each value goes straight to its setter, so a key missing from the map passes null.
        sharePreferenceUtil.setSchoolID(param.get("schoolid"));
        sharePreferenceUtil.setSchoolName(param.get("schoolname"));
        sharePreferenceUtil.setClassNameID(param.get("classid"));
        // The class tag joins school and class ids, e.g. "12" and "34" give "12_34"; a missing id
        // becomes the text "null" in the tag.
        sharePreferenceUtil.setClassTag(param.get("schoolid")+"_"+param.get("classid"));

        sharePreferenceUtil.setphone( param.get( "tel" ) );
        // The stored uid is replaced with the id from the response.
        sharePreferenceUtil.setUid(param.get("id"));
        sharePreferenceUtil.setUserName(param.get("username"));
        sharePreferenceUtil.setNick(param.get("nickname"));
        sharePreferenceUtil.setTrueName(param.get("truename"));
        sharePreferenceUtil.setHeadIcon(param.get("thumb"));
        sharePreferenceUtil.setSign(param.get("sign"));
        // 学生信息
        sharePreferenceUtil.setStudentId(param.get("studentid"));
        sharePreferenceUtil.setStudentName(param.get("studentname"));
        sharePreferenceUtil.setStudentIcon(param.get("studentthumb"));
        sharePreferenceUtil.setClassName(param.get("classname"));
    }

    /**信鸽推送和极光推送注册*/
    private void pushRegister() {
        // Both push services are registered one after the other, only on the saved-password path.
        XGPushUtils.register();
        JPushUtils.register();
    }


    /**
     * post统计数据
     */
    private void postStat(){
        // Read through the application's SpUtil rather than this activity's helper; stats are
        // posted only for a non-empty uid while online.
        final String uid = MyApplication.getInstance().getSpUtil().getUid();
        if(!uid.equals("") && NetUtil.isNetConnected( this )){
            new AsyncTask<Object,Object,String>(){

                @Override
                protected String doInBackground(Object... params) {

                    String url = ConfigUtils.baseurl + "index.php?d=android&c=stat&m=base_save";
                    RequestParams rp = new RequestParams();
                    PackageInfo pinfo = MyApplication.getInstance().getPackageInfo();
                    if(pinfo!=null){
                        // The version field is left out when the package info is null.
                        rp.addBodyParameter("version",pinfo.versionName);
                    }
                    rp.addBodyParameter("uid",uid);
                    rp.addBodyParameter("OSVersion", Build.VERSION.RELEASE);//OS版本号，
                    rp.addBodyParameter("PhoneModel", Build.MODEL);//手机型号
                    rp.addBodyParameter("PhoneBrand", Build.BRAND);//手机品牌
                    rp.addBodyParameter("PhoneOS", String.valueOf(1));
                    rp.addBodyParameter("client",String.valueOf(1));

                    // The response is returned, but onPostExecute ignores it, so the post runs
                    // without any follow-up.
                    return HttpsUtils.httpPost(url,rp);
                }

                @Override
                protected void onPostExecute(String s) {

                }
            }.execute();
        }

    }



    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.flash, menu );
        // Returning true lets the inflated menu be shown.
        return true;
    }


    /**
     * 开启后台Alarm server
     */
    public void startAlarm(){
        // The AlarmBO singleton is initialised on every onCreate of this screen.
        AlarmBO alarmBO = AlarmBO.getInstance();
        alarmBO.initAlarm();
    }

    /**
     * 初始化创建时间戳
     */
    private void setReTimeAgo(){
        try {
            // Only runs while the stored value is 0, so the timestamps are written once and kept
            // after that.
            if (MyApplication.getInstance().getSpUtil().getReTimeInAgo() == 0) {
                long re_time = System.currentTimeMillis() / 1000;
                MyApplication.getInstance().getSpUtil().setReTimeInAgo(re_time);
                // Example: a current time of 1000000 seconds stores 1000000 as the in-time and
                // 995500 as the out-time.
                long re_timeout = re_time - 4500;
                MyApplication.getInstance().getSpUtil().setReTimeOutAgo(re_timeout);
            }
        }catch (Exception e){
            // Any failure is only logged; startup goes on without the timestamps.
            LogHelper.e("初始化时间戳异常");
        }
    }
}
