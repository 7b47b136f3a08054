/*
 * A settings screen that shows the total size of the app's file and cache directories, lets the
 * user clear them after a confirm dialog, and opens the password screen. It also mirrors three
 * sound and notification flags between checkboxes and shared preferences. init attaches the click
 * and check listeners first, then loads each stored flag into its checkbox, so a flag restored as
 * true fires its listener, which writes the same value back and sets the label. The notice and
 * text-size rows only show a toast.
 */
package com.landerex.parents.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.activity.SettingPasswordActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.DataCleanManager;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.io.File;

public class SettingActivity extends BaseAppCompatActivity  implements View.OnClickListener{



    @Bind(R.id.settingactivity_cache_size)
    protected   TextView  cacheSize;


    @Bind(R.id.settingactivity_checkBox_notice)
    protected  CheckBox   mNoticeBox;

    @Bind(R.id.settingactivity_checkBox_talk)
    protected  CheckBox   mTalkBox;

    @Bind(R.id.settingactivity_checkBox_talk_notify)
    protected  CheckBox   mTalkNotifyBox;

    /**
     * The check listeners use this preferences helper. Each of the three flag loaders assigns it
     * before touching its checkbox, so it is already set when setChecked fires a listener during
     * init.
     */
    private SharePreferenceUtil   mSharePreferenceUtil;

    /**
     * Created in init, then shown and dismissed around clearCache inside the confirm handler.
     */
    protected  ProgressDialog     progressDialog;

    @Override
    public int setLayoutView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initToolbar() {

        setToolText("设置",false,null);
    }

    @Override
    public void init() {


        findViewById(R.id.settingactivity_notice).setOnClickListener(SettingActivity.this);
        findViewById(R.id.settingactivity_textsize).setOnClickListener(SettingActivity.this);
        findViewById(R.id.settingactivity_cleardata).setOnClickListener(SettingActivity.this);
        findViewById(R.id.settingactivity_password).setOnClickListener(SettingActivity.this);

        progressDialog  = new ProgressDialog(this);
        progressDialog.setMessage("请稍等。。");

        // The listeners are attached before the three loader calls below, so restoring a changed
        // checked state fires them. Calling setChecked with the box's current state fires no
        // callback, so that box's label keeps its layout text.
        mNoticeBox.setOnCheckedChangeListener(noticeChangeListener);

        mTalkBox.setOnCheckedChangeListener(talkChangeListener);

        mTalkNotifyBox.setOnCheckedChangeListener(talkNotifyChangeListener);

        cacheSize.setText(getCacheSize());

        isNoticeVoice();
        isHaveTalkNotify();
        isHaveTalkVoice();

        mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();

    }





    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.settingactivity_notice:
                    ToastUtils.showShort(SettingActivity.this,"稍后开启，请稍等！");

                break;
            case R.id.settingactivity_textsize:

                ToastUtils.showShort(SettingActivity.this,"稍后开启，请稍等！");
                break;

            case R.id.settingactivity_cleardata:

               new AlertDialog.Builder(SettingActivity.this)
                        .setTitle("清除缓存")
                       .setMessage("是否要清除系统缓存？")
                        .setPositiveButton("确认",new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Clearing runs synchronously inside this click handler. The label
                                // is recomputed afterwards, so it shows whatever size remains.
                                progressDialog.show();
                                clearCache();

                                progressDialog.dismiss();

                                cacheSize.setText(getCacheSize());

                                dialog.dismiss();

                            }
                        })

                        .setNegativeButton("取消", null)

                        .show();

                break;

            case R.id.settingactivity_password:

                Intent  intent = new Intent(SettingActivity.this,SettingPasswordActivity.class);
                startActivity(intent);
                // Replaces the default transition with the push-down animations when the password
                // screen opens.
                overridePendingTransition(R.anim.activity_push_down_in,R.anim.activity_push_down_out);

                break;



            default:
                break;



        }

    }



    /**
     * Deletes files through DataCleanManager in the internal files, cache and external cache
     * directories. It then runs clearCacheFolder on the cache directory with the current time as
     * the cutoff, removing any remaining entries modified earlier, including subdirectories.
     */
    private void clearCache(){

        File  filesDir = this.getFilesDir();
        File  cacheDir = this.getCacheDir();
        File  externalCacheDir = this.getExternalCacheDir();

        DataCleanManager.deleteFilesByDirectory(filesDir);
        DataCleanManager.deleteFilesByDirectory(cacheDir);
        DataCleanManager.deleteFilesByDirectory(externalCacheDir);
        clearCacheFolder(cacheDir,System.currentTimeMillis());

    }


    /**
     * Sums FileUtils.getDirSize over the same three directories that clearCache empties, and
     * returns the total formatted by FileUtils.getFriendlyDirSize.
     */
    private String   getCacheSize(){

        File  filesDir = this.getFilesDir();
        File  cacheDir = this.getCacheDir();
        File  externalCacheDir = this.getExternalCacheDir();

        long  filesSize = FileUtils.getDirSize(filesDir);
        long  cachedSize = FileUtils.getDirSize(cacheDir);
        long  externalCachedSize = FileUtils.getDirSize(externalCacheDir);

        long  size = filesSize +cachedSize + externalCachedSize;
        return FileUtils.getFriendlyDirSize(size);
    }



    /**
     * Reads the stored notice-voice flag, copies it into mNoticeBox and returns it; init ignores
     * the return value. The two loaders below follow the same pattern for the talk-notify and
     * talk-voice boxes.
     */
    private boolean   isNoticeVoice(){


        mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
        boolean  isChecked  =  mSharePreferenceUtil.getHaveNoticeVoice();

        if(isChecked){
            mNoticeBox.setChecked(true);
        }else{
            mNoticeBox.setChecked(false);
        }
        return isChecked;

    }
    private boolean   isHaveTalkNotify(){


        mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
        boolean  isChecked  =  mSharePreferenceUtil.getHaveTalkNotify();

        if(isChecked){
            mTalkNotifyBox.setChecked(true);
        }else{
            mTalkNotifyBox.setChecked(false);
        }
        return isChecked;

    }

    private boolean   isHaveTalkVoice(){


        mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
        boolean  isChecked  =  mSharePreferenceUtil.getHaveTalkVoice();

        if(isChecked){
            mTalkBox.setChecked(true);
        }else{
            mTalkBox.setChecked(false);
        }
        return isChecked;

    }


    /**
     * Writes each toggle of mNoticeBox straight to preferences and relabels the box 打开 when
     * checked and 关闭 when not. The talk and talk-notify listeners below do the same for their own
     * flags.
     */
    private CompoundButton.OnCheckedChangeListener  noticeChangeListener  = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            if(isChecked){

                mSharePreferenceUtil.setHaveNoticeVoice(true);
                mNoticeBox.setText("打开");

            }else{
                mSharePreferenceUtil.setHaveNoticeVoice(false);
                mNoticeBox.setText("关闭");

            }
        }
    };


    private CompoundButton.OnCheckedChangeListener  talkChangeListener  = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            if(isChecked){

                mSharePreferenceUtil.setHaveTalkVoice(true);
                mTalkBox.setText("打开");

            }else{

                mSharePreferenceUtil.setHaveTalkVoice(false);
                mTalkBox.setText("关闭");

            }
        }
    };

    private CompoundButton.OnCheckedChangeListener  talkNotifyChangeListener  = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            if(isChecked){

                mSharePreferenceUtil.setHaveTalkNotify(true);
                mTalkNotifyBox.setText("打开");

            }else{

                mSharePreferenceUtil.setHaveTalkNotify(false);
                mTalkNotifyBox.setText("关闭");

            }
        }
    };




    /**
     * Recursively deletes entries under file that were last modified before beforeMillis, and
     * returns how many deletions succeeded; null or non-directory input returns 0. For example, a
     * folder holding two old files and one old empty subfolder returns 3.
     */
    private int clearCacheFolder( File  file, long beforeMillis) {


        int deletedFiles = 0;

        if (file != null && file.isDirectory()) {
            try {
                // listFiles returns null if the directory cannot be read. The resulting exception
                // is caught, which ends the scan with the count reached so far.
                for (File child : file.listFiles()) {
                    // Subdirectories are emptied first so that the later delete of the directory
                    // itself can succeed, since File.delete fails on a non-empty directory.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, beforeMillis);
                    }
                    if (child.lastModified() <beforeMillis) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }








}
