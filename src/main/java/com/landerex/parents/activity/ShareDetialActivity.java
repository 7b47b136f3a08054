/*
 * Shows one shared post and its comment list, using the post id passed by the list screen under
 * "id". init starts two independent background requests, one for the post's fields and one for its
 * comments, and each fills its own views when done. The submit button posts a comment built from
 * the edit text; a success reloads the comments, clears the input and hides the keyboard. Tapping
 * the post image opens ImageViewPreview with that image's path.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.adapter.ShareDetialAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.KeyboardUtlis;
import com.landerex.parents.utils.StringTools;

import java.util.List;
import java.util.Map;

public class ShareDetialActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * These fields stay non-private so the generated ShareDetialActivity$$ViewBinder in this
     * package can assign them.
     */
    @Bind(R.id.sharedetail_activity_usericon)protected ImageView userIcon;
    @Bind(R.id.sharedetail_activity_content_image)protected ImageView contentImage;
    @Bind(R.id.sharedetail_activity_username)protected TextView userName;
    @Bind(R.id.sharedetail_activity_time)protected TextView addTime;
    @Bind(R.id.sharedetail_activity_content_tt)protected TextView content;
    @Bind(R.id.sharedetail_activity_comments)protected TextView commonts;
    @Bind(R.id.sharedetail_activity_submit)protected TextView submit;//提交按钮
    @Bind(R.id.sharedetail_activity_comments_listview)protected ListView mListView;//发布的评论
    @Bind(R.id.sharedetail_activity_editText)protected EditText mEditText;//评论内容

    private ShareDetialAdapter mAdapter;

    /**
     * Used as the post id in the detail, comment-list and comment-save requests.
     */
    private String share_id;

    @Override
    public int setLayoutView() {
        return R.layout.activity_sharedetail;
    }

    @Override
    protected void initToolbar() {
        setToolText("分享详情",false,null);
    }

    @Override
    public void init() {
        // The id is put there by ShareActivity.onItemClick; the screen closes when it is absent.
        if(getIntent().getStringExtra("id")!=null){
            share_id = getIntent().getStringExtra("id");
        }else {
            finish();
        }

        submit.setOnClickListener(this);

        getDetialdata();
        getCommentsListdata();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.sharedetail_activity_submit:
                postComments();
                break;
        }
    }

    //获取分享详情
    private void getDetialdata() {
        // When offline nothing is requested and no message is shown, so the views keep their
        // layout defaults.
        if(NetUtil.isNetConnected(ShareDetialActivity.this)){
            new AsyncTask<Void,Void,Map<String, String>>(){

                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    String url = ConfigUtils.baseurl+"index.php?d=android&c=share&m=detail&id=" + share_id;
                    return Common.getMapContent(url);
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    // A null or empty response leaves every view unchanged.
                    if(result!=null&&!result.isEmpty()){
                        String member_thumb = result.get("member_thumb");

                        userName.setText(result.get("truename"));
                        addTime.setText(result.get("addtime"));
                        content.setText(result.get("title"));

                        userIcon.setImageURI(Uri.parse(member_thumb));

                        // The image is shown only when the "thumb" value is longer than 8
                        // characters; a value of 8 characters or fewer hides the view.
                        if(result.get("thumb").length()>8) {
                            contentImage.setVisibility(View.VISIBLE);
                            contentImage.setImageURI(Uri.parse(result.get("thumb")));
                            // Each listener keeps the raw thumb string and passes it through
                            // StringTools.delete only when tapped.
                            contentImage.setOnClickListener(new ImageOnClickListener(result.get("thumb")));
                        }else {
                            contentImage.setVisibility(View.GONE);
                        }

                    }
                }
            }.execute();
        }


    }

    //获取评论列表
    private void getCommentsListdata() {
        if(NetUtil.isNetConnected(ShareDetialActivity.this)){
            new AsyncTask<Void,Void,List<Map<String, String>>>(){

                @Override
                protected List<Map<String, String>> doInBackground(Void... params) {
                    String url = ConfigUtils.baseurl+"index.php?d=android&c=share&m=comment_list&shareid=" + share_id;
                    return Common.getList(url);
                }

                @Override
                protected void onPostExecute(List<Map<String, String>> result) {
                    super.onPostExecute(result);
                    // An empty or failed result leaves the count label and any earlier list in
                    // place.
                    if(result!=null&&!result.isEmpty()){
                        // For example, 3 comments give the label "评论   3".
                        commonts.setText("评论   "+result.size());
                        mAdapter = new ShareDetialAdapter(ShareDetialActivity.this,result);
                        mListView.setAdapter(mAdapter);
                    }
                }
            }.execute();
        }
    }

    //发表评论
    private void postComments() {
        if(NetUtil.isNetConnected(ShareDetialActivity.this)){
            // The length is checked before trimming, so input of only spaces passes and is posted
            // as an empty title.
            if(mEditText.getText().length()==0){
                ToastUtils.showShort(ShareDetialActivity.this,"请输入评论内容！");
                return;
            }
            // Disabled while the request is in flight so repeated taps can't post twice;
            // onPostExecute enables it again on every outcome.
            submit.setEnabled(false);
            // Read on the UI thread before the task starts, because doInBackground must not touch
            // the EditText.
            final String title = mEditText.getText().toString().trim();

            new AsyncTask<Void,Void,String>(){

                @Override
                protected String doInBackground(Void... voids) {
                    String url = ConfigUtils.baseurl+"index.php?d=android&c=share&m=comment_save";
                    String uid = MyApplication.getInstance().getSpUtil().getUid();
                    String schoolid = MyApplication.getInstance().getSpUtil().getSchoolID();
                    // Sent as form body fields: post id, user id, comment text and school id.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("shareid", share_id);
                    params.addBodyParameter("uid", uid);
                    params.addBodyParameter("title", title);
                    params.addBodyParameter("schoolid", schoolid);

                    return HttpsUtils.httpPost(url,params);
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    submit.setEnabled(true);//提交按钮可用
                    // A null response counts as a failed post.
                    if(result==null){
                        ToastUtils.showShort(ShareDetialActivity.this,"评论失败！");
                        return;
                    }

                    Map<String,String> maps = Common.str2map(result);
                    // Any response that holds an "error_code" key counts as a failure, whatever
                    // its value.
                    if(maps.containsKey("error_code")){
                        ToastUtils.showShort(ShareDetialActivity.this,"评论失败！");
                    }else {
                        ToastUtils.showShort(ShareDetialActivity.this,"评论成功！");
                        // Fetching again brings in the new comment and updates the count label.
                        getCommentsListdata();//获取评论
                        mEditText.setText("");
                        KeyboardUtlis.keyboardDisappear(ShareDetialActivity.this);//键盘消失

                    }

                }
            }.execute();

        }
    }

    //简单的监听类
    private class ImageOnClickListener implements View.OnClickListener{
        String path;
        public ImageOnClickListener(String path){
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ShareDetialActivity.this, ImageViewPreview.class);
            // The preview screen receives the processed path under the key "thumb".
            intent.putExtra("thumb", StringTools.delete(path));
            startActivity(intent);
        }
    }


}
