/*
 * Shows one homework item: the title, the publisher, the publish time, the due text, an avatar, a
 * picture grid and an optional voice clip. init reads the "id" extra and hides the content, and
 * getHomeworkData fetches a HomeworkInfoEntity in the background and fills the bound views. When
 * the entity has audio, downloadSound saves it to a cache folder and reveals the sound row.
 * Tapping that row starts SoundService with the cached path and plays a talking animation. That
 * animation stops when the static animHandle receives message 11. Tapping a picture opens
 * ImageViewPreview with a larger-image variant of its path.
 */
package com.landerex.parents.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.landerex.parents.adapter.HomeworekInfoAdapter;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.TimeUtil;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.HomeworkInfoEntity;
import com.landerex.parents.service.SoundService;
import com.landerex.parents.utils.AnimatorUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.view.MyGridView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HomeworkItemActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Stays null when the intent has no "id" extra.
     */
    String id;
    HomeworekInfoAdapter adapter;
    private String path, audioPath;
    @Bind(R.id.homework_info_head)
    protected SimpleDraweeView headImg;
    @Bind(R.id.homework_info_title)
    protected TextView title;
    @Bind(R.id.homework_info_name)
    protected TextView author;
    @Bind(R.id.homework_info_time)
    protected TextView time;
    @Bind(R.id.homework_info_finish_time)
    protected TextView finishTime;
    @Bind(R.id.homework_info_img)
    protected SimpleDraweeView img;
    @Bind(R.id.homework_info_scroll_lay)
    protected ScrollView scrollView;
    @Bind(R.id.homework_info_sound_img)
    protected ImageView sound_img;
    @Bind(R.id.homework_info_sound_text)
    protected TextView sound_text;
    @Bind(R.id.homework_info_sound_lay)
    protected RelativeLayout sound_lay;
    @Bind(R.id.homework_info_loading_lay)
    protected RelativeLayout loadingLay;
    @Bind(R.id.homework_info_gridview)
    protected MyGridView picturesGrid;
    /**
     * Static, so it refers to the handler of the instance that ran init most recently.
     */
    public static Handler animHandle;
    /**
     * Set by openSound; the handler stops it on message 11.
     */
    public AnimationDrawable lanimationDrawable;
    private String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=detail&id=";
    private Map<String, String> map;
    /**
     * Set by downloadSound; it stays null until an audio URL arrives.
     */
    private String soundPath;//语音缓存路径

    @Override
    public int setLayoutView() {
        return R.layout.activity_homework_info;
    }


    @Override
    protected void initToolbar() {

    }

    @Override
    public void init() {
        // The ID is appended and stored only when the extra is present.
        if (getIntent().getStringExtra("id") != null) {
            url = url + getIntent().getStringExtra("id");
            id = getIntent().getStringExtra("id");
        }

        sound_lay.setOnClickListener(this);
        // Built in init, on the main thread. Only message code 11 has an effect: it stops any
        // running animation and restores the still sound icon.
        animHandle = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 11) {
                    if (lanimationDrawable != null) {
                        lanimationDrawable.stop();
                    }

                    sound_img.setImageResource(R.drawable.ic_sound);
                }
                return false;
            }
        });

        // Content and sound row stay hidden until the fetch returns.
        scrollView.setVisibility(View.GONE);
        sound_lay.setVisibility(View.GONE);
        adapter = new HomeworekInfoAdapter(this, null);
        picturesGrid.setAdapter(adapter);
        picturesGrid.setOnItemClickListener(this);

        getHomeworkData();

    }

    /**
     * 拉取作业数据
     */
    private void getHomeworkData() {
        // Without a network it returns at once, leaving the content hidden.
        if (!NetUtil.isNetConnected(this)) {
            return;
        }

        new AsyncTask<Void, Void, HomeworkInfoEntity>() {
            @Override
            protected HomeworkInfoEntity doInBackground(Void... params) {
                return HttpManage.getHomeworkInfoEntity(id);
            }

            @Override
            protected void onPostExecute(HomeworkInfoEntity entity) {
                super.onPostExecute(entity);
                // Loading view is swapped for the content even when the entity is null, in which
                // case the fields stay empty.
                loadingLay.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                AnimatorUtils.show(scrollView);

                if (entity != null) {

                    titleText.setText(entity.getTypename());
                    title.setText(entity.getTitle());
                    author.setText("发布人：" + entity.getTruename());
                    String addTime = entity.getAddtime();
                    // addtime holds seconds; Long.valueOf throws on null or non-numeric text, and
                    // the value is multiplied by 1000 to get milliseconds.
                    long t = Long.valueOf(addTime);
                    time.setText(TimeUtil.getDayTime2(t * 1000));
                    finishTime.setText(entity.getPubdate());
                    headImg.setImageURI(Uri.parse(entity.getMember_thumb()));

                    List<HomeworkInfoEntity.ThumbsEntity> picturesList = entity.getThumbs();
                    int pictureCount = picturesList != null ? picturesList.size() : 0;
                    // The grid is given pictures only when there is at least one.
                    if (pictureCount > 0) {
                        adapter.setPictures(picturesList);
                    }
                    audioPath = entity.getAudio();
                    String sound_time = entity.getAudio_time();
                    // The sound row is revealed only after a download for a non-null audio URL.
                    if (audioPath != null) {
                        downloadSound(audioPath, sound_time);
                    }


                }
            }


        }.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homework_info_sound_lay:
                openSound();
                break;
        }
    }


    /**
     * 下载语音
     */
    private void downloadSound(String url,final String time) {
        // The file name is the text after the URL's last slash: ".../a/x.amr" is saved as "x.amr"
        // in the cache folder.
        String filePath = ConfigUtils.SDcardPath + "Audio/cache/";
        int position = url.lastIndexOf("/");
        String fileName = url.substring(position + 1);
        soundPath = filePath + fileName;
        HttpUtils httpclient = new HttpUtils();
        httpclient.download(url, soundPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failure with exactly this message is handled like success and reveals the row;
                // any other failure keeps it hidden.
                if (s.equals("maybe the file has downloaded completely")) {
                    sound_lay.setVisibility(View.VISIBLE);
                    sound_text.setText(time + "s");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                sound_lay.setVisibility(View.VISIBLE);
                // Duration text gets an "s" suffix: "12" shows "12s".
                sound_text.setText(time + "s");
            }
        });
    }

    /**
     * Passes soundPath, which is still null if no download ran.
     */
    private void openSound() {
        Intent intent = new Intent(this, SoundService.class);
        intent.putExtra("filePath", soundPath);
        startService(intent);
        // talk_left must be an animation drawable for this cast; it keeps running until message 11
        // arrives.
        lanimationDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.talk_left);
        sound_img.setImageDrawable(lanimationDrawable);
        lanimationDrawable.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent  = new Intent(mContext, ImageViewPreview.class);
        HomeworkInfoEntity.ThumbsEntity entity = (HomeworkInfoEntity.ThumbsEntity) parent.getAdapter().getItem(position);
        // The preview gets the enlarged path produced by insert, not the grid's path.
        intent.putExtra("thumb", insert(entity.getPath()));
        LogHelper.w(insert(entity.getPath()));
        mContext.startActivity(intent);
    }

    /**
     * A path without "_100_100" gets "_big" before its last dot: "img/a.jpg" becomes
     * "img/a_big.jpg". Paths containing "_100_100" come back unchanged. A path with no dot makes
     * substring throw.
     */
    private String insert(String path) {
        if (!path.contains("_100_100")) {
            int i = path.lastIndexOf('.');
            return path.substring(0, i) + "_big" + path.substring(i, path.length());
        }

        return path;
    }

    /**
     * Opens the preview with the path it was given, unchanged.
     */
    private class ImageOnClickListener implements View.OnClickListener {
        Context context;
        String path;

        public ImageOnClickListener(Context context, String path) {
            this.context = context;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ImageViewPreview.class);
            intent.putExtra("thumb", path);
            context.startActivity(intent);
        }
    }
}
