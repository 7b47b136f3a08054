/*
 * Lets the user replace the stored student's head picture and upload it. On start it loads the
 * current icon URL from the shared preferences helper into headImg. Tapping the image opens a
 * gallery-or-camera dialog that launches PictrueTools with imageUri, which setUri fills in first.
 * onActivityResult routes each returned request code through PictrueTools until a bitmap is shown
 * and written to PICTURE_FILE_PATH. saveUserIcon then posts that file with the student and school
 * ids. On success the returned "msg" becomes the stored icon URL and the activity finishes with
 * RESULT_OK.
 */
package com.landerex.parents.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dd.circular.progress.button.CircularProgressButton;
import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.crop.PictrueTools;

import java.io.File;
import java.util.Map;

public class EditStudentHeadActivity extends BaseAppCompatActivity implements View.OnClickListener {
    ImageView headImg;
    ImageLoader imageLoader;
    CircularProgressButton circularBtn;
    /**
     * Set to true only once a picked bitmap has been shown and written to PICTURE_FILE_PATH; the
     * button uploads only while it is set.
     */
    boolean isChange = false;

    @Override
    public int setLayoutView() {
        return R.layout.activity_edit_head;
    }

    @Override
    protected void initToolbar() {
        setToolText("孩子头像设置", false, null);
    }

    @Override
    public void init() {
        headImg = (ImageView) findViewById(R.id.edit_head_activity_img);
        circularBtn = (CircularProgressButton) findViewById(R.id.edit_head_activity_double_circularBtn);
        headImg.setOnClickListener(this);
        circularBtn.setOnClickListener(this);
        // Indeterminate mode makes progress 50 show as a spinner; saveUserIcon uses 50 while
        // sending, 100 on success and -1 for the error state.
        circularBtn.setIndeterminateProgressMode(true);
        imageLoader = ImageLoader.getInstance();
        getUserImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_head_activity_img:
                // The Handler is created on the UI thread, so the chooser dialog opens on that
                // thread 400 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHeadimg();
                    }
                }, 400);
                break;
            case R.id.edit_head_activity_double_circularBtn:
                //发送
                if (isChange) {
                    // Re-uploads whatever file the last handled result wrote to PICTURE_FILE_PATH.
                    saveUserIcon(PictrueTools.PICTURE_FILE_PATH);
                } else {
                    ToastUtils.showShort(this, "请点击上面的图片");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取头像资源,设置给headImg
     */
    private void getUserImage() {

        // When offline nothing is requested and headImg keeps its layout image.
        if (NetUtil.isNetConnected(this)) {
            String url = MyApplication.getInstance().getSpUtil().getStudentIcon();
            // Removes the size suffix to load the full-size picture, e.g. "a_200_200.jpg" becomes
            // "a.jpg"; replace removes every occurrence, not just the last.
            if (url.contains("_200_200")) {
                url = url.replace("_200_200", "");
            }
            imageLoader = ImageLoader.getInstance();
            // All four listener callbacks are empty, so a failed load changes no state.
            imageLoader.displayImage(url, headImg, ImageLoaderHelper.getDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri,
                                            View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri,
                                              View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri,
                                               View view) {

                }
            });
        }
    }

    private Uri imageUri;

    /**
     * Runs before each picker launch so the picture directory exists and imageUri is set; the Uri
     * is parsed once and then reused.
     */
    void setUri() {
        File f = new File(PictrueTools.PICTURE_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (imageUri == null) {
            imageUri = Uri.parse(PictrueTools.IMAGE_FILE_LOCATION);
        }
    }

    /**
     * The order matters: the dialog's which index 0 picks the gallery and 1 the camera.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};

    /**
     * 设置头像
     */
    public void setHeadimg() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setUri();
                        switch (which) {
                            case 0:
                                PictrueTools.getPicture(EditStudentHeadActivity.this, imageUri);
                                break;
                            case 1:
                                PictrueTools.getCammer(EditStudentHeadActivity.this, imageUri);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 6 hands the gallery data to PictrueTools; 1 sends the camera output
                // at imageUri to startPhotoZoom; 5 and 7 receive the final bitmap.
                case 6:
                    PictrueTools.resultPicture(data, this);//本地相册
                    break;
                case 5:
                    if (imageUri != null) {
                        // Code 5 reads the image back from imageUri, shows it, saves it to the
                        // fixed file and uploads it at once, without waiting for the button.
                        Bitmap bitmap = PictrueTools.decodeUriAsBitmap(imageUri, this);
                        headImg.setImageBitmap(bitmap);
                        isChange = true;
                        PictrueTools.saveBitmap2file(bitmap, PictrueTools.PICTURE_FILE_PATH);
                        saveUserIcon(PictrueTools.PICTURE_FILE_PATH);
                    }
                    break;
                case 7:
                    if (data != null) {
                        // Code 7 takes the bitmap from the returned intent, then follows the same
                        // show, save and upload steps as code 5.
                        Bitmap bitmap = PictrueTools.intentToBitmap(data);//转换动作
                        headImg.setImageBitmap(bitmap);
                        isChange = true;
                        PictrueTools.saveBitmap2file(bitmap, PictrueTools.PICTURE_FILE_PATH);
                        saveUserIcon(PictrueTools.PICTURE_FILE_PATH);
                    }
                    break;
                case 1:
                    PictrueTools.startPhotoZoom(imageUri, this);//webcam
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * 保存图片
     *
     * @param imageurl 保存路径uri
     */
    private void saveUserIcon(final String imageurl) {
        // Offline the button switches to its error state and no request or toast is made.
        circularBtn.setProgress(50);
        if (!NetUtil.isNetConnected(this)) {
            circularBtn.setProgress(-1);
        } else {
            new AsyncTask<Object, Object, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    String studentid = MyApplication.getInstance().getSpUtil().getStudentId();
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    // Student and school ids are read from the shared preferences helper on the
                    // background thread.
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=student&m=thumb_save";

                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("studentid", studentid);
                    requestParams.addBodyParameter("schoolid", schoolID);

                    // The file is attached only for a path longer than 8 characters; otherwise
                    // only the two ids are posted.
                    if (imageurl.length() > 8) {
                        requestParams.addBodyParameter("thumb", new File(imageurl));
                    }

                    try {
                        // Waits 1 s before posting; if interrupted, the trace is printed and the
                        // post still goes ahead.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    return HttpsUtils.httpPost(url, requestParams);
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null response from httpPost counts as failure.
                    if (result == null) {
                        circularBtn.setProgress(-1);
                        ToastUtils.showShort(EditStudentHeadActivity.this, "修改失败！");
                    } else {
                        // The response is parsed into a map only to read its "msg" value.
                        Map map = Common.str2mapstr(result);
                        // Success means a non-empty response that does not contain "error_code".
                        if (!result.contains("error_code") && !result.isEmpty()) {
                            circularBtn.setProgress(100);
                            ToastUtils.showShort(EditStudentHeadActivity.this, "修改成功！");
                            // The activity closes only when "msg" is present; otherwise it stays
                            // open showing the success state.
                            if (map.get("msg") != null) {
                                MyApplication.getInstance().getSpUtil().setStudentIcon((String) map.get("msg"));
                                // The 1 s delay lets the success toast and button state show
                                // before the activity returns RESULT_OK and closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, 1000);
                            }
                        } else {
                            ToastUtils.showShort(EditStudentHeadActivity.this, "修改失败！");
                        }
                    }
                }
            }.execute();
        }
    }
}
