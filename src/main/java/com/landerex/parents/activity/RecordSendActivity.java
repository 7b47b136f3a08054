/*
 * Lets the user compose a record of text plus an optional photo and post it to the server. The
 * camera and gallery buttons produce an image that is scaled into a fixed file. The preview shows
 * that file, and pathString keeps its path for sending. The toolbar send button runs sendMessage,
 * which posts the text, ids and optional image in a background task. On success the screen sets
 * RESULT_OK and finishes, and the list screen reloads on that result. camerapath is saved and
 * restored so a camera result can still be found after the screen is recreated.
 */
package com.landerex.parents.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.MyJsonUtils;

import java.io.File;

/**
 * 发表档案
 */
public class RecordSendActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView headtitle;
    private EditText content;
    private ImageView contentImage;

    private ProgressDialog progressDialog;
    /**
     * Request code for the camera intent, checked again in onActivityResult.
     */
    public static final int TAKE_CAMREA = 11;
    /**
     * Request code for the gallery intent, checked again in onActivityResult.
     */
    public static final int PICK_PHOTO = 22;
    private Button rightImageView;
    /**
     * Full-size file the camera is told to write; it is set before the camera starts and read back
     * in onActivityResult.
     */
    private String camerapath = "";
    /**
     * Path of the scaled copy to upload; it stays empty until an image is chosen, and sendMessage
     * attaches it only when it is longer than 8 characters.
     */
    private String pathString = "";

    @Override
    public int setLayoutView() {
        return R.layout.recordsendactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("发表档案", true, "发送");
    }

    @Override
    public void init() {
        content = (EditText) findViewById(R.id.recordsendactivity_content);
        contentImage = (ImageView) findViewById(R.id.recordsendactivity_image);
        findViewById(R.id.recordsendactivity_camera).setOnClickListener(this);
        findViewById(R.id.recordsendactivity_photo).setOnClickListener(this);

        // Created once and reused; it is shown before the upload and dismissed in onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在发送，请稍等。。。！");
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may be in front while the system recreates this screen; camerapath comes back.
        if (savedInstanceState != null) {
            camerapath = savedInstanceState.getString("camerapath", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads.
        outState.putString("camerapath", camerapath);
    }


    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        sendMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordsendactivity_camera:
                takeCamera();
                break;
            case R.id.recordsendactivity_photo:
                takePhote();
                break;
        }
    }


    private void takeCamera() {
        // 首先判断SD card 是否安装
        if (!android.os.Environment.getExternalStorageState().equals("mounted")) {
            Log.v("TestFile", "内存卡不存在，请检查内存卡 ！");
        } else {
            // 打开相机
            String path = android.os.Environment
                    .getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
            File file = new File(path);
            if (!file.exists()) {
                // Creates the camera folder if needed so the output file can be written there.
                file.mkdirs();
            }
            Uri uri;
            // The millisecond timestamp gives each shot its own file name, such as
            // .../DCIM/Camera/<millis>.jpg.
            camerapath = path + System.currentTimeMillis() + ".jpg";
            uri = Uri.fromFile(new File(camerapath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the image to this file instead of returning it
            // in the result intent, so the path must be kept in camerapath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_CAMREA);
        }
    }

    private void takePhote() {
        // The gallery opens only when the storage check passes; otherwise the tap does nothing.
        if (FileUtils.SDCardExist(this)) {
            // 打开相册
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PICK_PHOTO);
        }
    }

    /**
     * @Method: sendMessage
     * @Description: 发送档案
     */
    private void sendMessage() {
        // Network and storage must both be available, or the tap does nothing; only empty text
        // gets a toast.
        if (NetUtil.isNetConnected(this)) {
            if (FileUtils.SDCardExist(this)) {
                // Text is required, while the image is optional.
                if (content.getText().length() == 0) {
                    ToastUtils.showShort(this, "请添加文字内容！");
                } else {
                    progressDialog.show();
                    new AsyncTask<Object, Object, String>() {
                        @Override
                        protected String doInBackground(Object... params) {

                            String url = ConfigUtils.baseurl + "index.php?d=android&c=student&m=record_save";
                            RequestParams requestParams = new RequestParams();
                            requestParams.addBodyParameter("studentid", MyApplication.getInstance().getSpUtil().getStudentId());
                            requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
                            // The typed text is sent as the "title" field and is read from the
                            // EditText on the background thread.
                            requestParams.addBodyParameter("title", content.getText().toString());
                            requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
                            // For example, an untouched pathString of "" has length 0, so no
                            // "thumb" file part is added and a text-only record is posted.
                            if (pathString.length() > 8) {
                                requestParams.addBodyParameter("thumb", new File(pathString));
                            }

                            // Returns the raw response text, which onPostExecute hands to
                            // MyJsonUtils.isPostSuccess.
                            return HttpsUtils.httpPost(url, requestParams);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            progressDialog.dismiss();
                            if (MyJsonUtils.isPostSuccess(result)) {
                                ToastUtils.showShort(RecordSendActivity.this, "发送成功！");
                                // RESULT_OK is what the list screen checks before it reloads from
                                // page 1.
                                RecordSendActivity.this.setResult(RESULT_OK);
                                RecordSendActivity.this.finish();
                            } else {
                                // The screen stays open on failure, so the text and image can be
                                // sent again.
                                ToastUtils.showShort(RecordSendActivity.this, "发送失败！");
                            }
                        }
                    }.execute();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK && requestCode == TAKE_CAMREA) {
            // The camera image is scaled into one fixed file, which is overwritten each time, with
            // the screen's width and height as bounds.
            pathString = ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath;
            ImageUtils.ZoomImageView(camerapath, pathString,
                    MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
            // The preview is decoded from the scaled copy, which is the same file that gets
            // uploaded.
            contentImage.setImageBitmap(ImageUtils.readFileBitMap(pathString));
        }
        if (resultCode == RESULT_OK && requestCode == PICK_PHOTO) {
            // Both branches need RESULT_OK; a cancelled camera or gallery leaves pathString and
            // the preview unchanged.
            dopickphoto(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the gallery's content Uri into a file path through the MediaStore DATA column, then
     * scales and previews it the same way as a camera shot.
     */
    private void dopickphoto(int requestCode, Intent data) {
        String picPath = null;

        if (data == null) {
            Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            return;
        }

        Uri photoUri = data.getData();
        if (photoUri == null) {
            Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            return;
        }
        // Asks only for the DATA column, which holds the file path of the image.
        String projection[] = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(photoUri,
                projection, null, null, null);
        if (cursor != null) {
            // A provider without the column, or no row, gives no path.
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                picPath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        // When no path is found, only a toast is shown and pathString keeps any image chosen
        // earlier, which would still be sent.
        if (picPath != null) {
            // The gallery image gets its own fixed target file, separate from the camera one.
            pathString = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
            ImageUtils.ZoomImageView(picPath, pathString,
                    MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
            contentImage.setImageBitmap(ImageUtils.readFileBitMap(pathString));
        } else {
            Toast.makeText(this, "选择文件不正确", Toast.LENGTH_LONG).show();
        }
    }
}
