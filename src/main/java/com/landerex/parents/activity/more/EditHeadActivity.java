/*
 * Shows the user's current avatar, lets them pick a new one through PictrueTools (a local image or
 * a photo, the two dialog items), and uploads it to the server. init loads the existing avatar,
 * and tapping the image opens the choice dialog after a short delay. onActivityResult receives the
 * picture steps, shows the new bitmap, writes it to a fixed file and calls saveUserIcon.
 * saveUserIcon posts that file with the user and school IDs and, on success, stores the returned
 * avatar address, reports RESULT_OK and closes the screen. isChange and imageUri are the state
 * shared between these steps.
 */
package com.landerex.parents.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.dd.circular.progress.button.CircularProgressButton;
import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.crop.PictrueTools;

import java.io.File;
import java.util.Map;

public class EditHeadActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Bind(R.id.edit_head_activity_double_circularBtn)
    CircularProgressButton circularBtn;
    @Bind(R.id.edit_head_activity_img)
    ImageView headImg;
    ImageLoader imageLoader;
    /**
     * Shared with PictrueTools for every pick and crop step; setUri sets it once from
     * IMAGE_FILE_LOCATION and it is reused after that.
     */
    private Uri imageUri;
    /**
     * Becomes true only after a new picture has been decoded and shown, in request-code branches 5
     * or 7; until then the save button refuses to upload.
     */
    boolean isChange = false;
    private String[] items = new String[]{"选择本地图片", "拍照"};//采取用户头像显示的方式

    @Override
    public int setLayoutView() {
        return R.layout.activity_edit_head;
    }

    @Override
    protected void initToolbar() {
        setToolText("编辑头像", false, null);
    }

    @Override
    public void init() {
        headImg.setOnClickListener(this);
        circularBtn.setOnClickListener(this);
        circularBtn.setIndeterminateProgressMode(true);
        imageLoader = ImageLoader.getInstance();
        getUserImage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_head_activity_img:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHeadimg();
                    }
                }, 400);

                break;
            case R.id.edit_head_activity_double_circularBtn:
                // Without a newly chosen picture, the button only shows a hint asking the user to
                // tap the image above.
                if (isChange) {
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
     * Fetches the avatar record for the stored uid and shows its small address as a round image,
     * but only when the reply is non-null, non-empty and free of error_code; any other reply
     * leaves the image view unchanged.
     */
    private void getUserImage() {
        new AsyncTask<Object, Object, String>() {
            protected String doInBackground(Object... params) {
                String uid = MyApplication.getInstance().getSpUtil().getUid();
                String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=thumb&uid=" + uid;
                return HttpsUtils.httpGet(url);
            }

            @Override
            protected void onPostExecute(String result) {
                Map<String, String> map = null;
                if (result != null) {
                    map = Common.str2mapstr(result);
                    if (!result.contains("error_code")) {
                        if (!"".equals(result)) {
                            String imgUrl = map.get("small");
                            if (imgUrl != null) {
                                imageLoader.displayImage(imgUrl, headImg, ImageLoaderHelper.getRoundDisplayImageOptions());
                            }
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Makes sure the picture directory exists before a pick writes into it, and sets imageUri only
     * while it is still null, so every later step sees the same URI.
     */
    void setUri() {
        //创建图片目录
        File pictureDir = new File(PictrueTools.PICTURE_PATH);
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        if (imageUri == null) {
            imageUri = Uri.parse(PictrueTools.IMAGE_FILE_LOCATION);
        }

    }

    public void setHeadimg() {
        new AlertDialog.Builder(this).setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs before either choice, so imageUri is non-null when it is handed to
                        // PictrueTools.
                        setUri();
                        switch (which) {
                            case 0:
                                PictrueTools.getPicture(EditHeadActivity.this, imageUri);
                                break;
                            case 1:
                                PictrueTools.getCammer(EditHeadActivity.this, imageUri);
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the image, the flag and the upload stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Branch 1 hands the shared imageUri to PictrueTools.startPhotoZoom.
                    PictrueTools.startPhotoZoom(imageUri, this);
                    break;
                case 5:
                    if (imageUri != null) {
                        // Branches 5 and 7 differ only in where the bitmap comes from: 5 decodes
                        // it from imageUri and 7 takes it from the returned intent. Both show it,
                        // set isChange, write it to PICTURE_FILE_PATH and upload that file at
                        // once, so a later tap on the save button uploads the same file again.
                        Bitmap bitmap = PictrueTools.decodeUriAsBitmap(imageUri, this);
                        headImg.setImageBitmap(bitmap);
                        isChange = true;
                        PictrueTools.saveBitmap2file(bitmap, PictrueTools.PICTURE_FILE_PATH);
                        saveUserIcon(PictrueTools.PICTURE_FILE_PATH);
                    }
                    break;
                case 6:
                    PictrueTools.resultPicture(data, this);
                    break;
                case 7:
                    if (data != null) {
                        Bitmap bitmap = PictrueTools.intentToBitmap(data);
                        headImg.setImageBitmap(bitmap);
                        isChange = true;
                        PictrueTools.saveBitmap2file(bitmap, PictrueTools.PICTURE_FILE_PATH);
                        saveUserIcon(PictrueTools.PICTURE_FILE_PATH);
                    }
                    break;
            }
        }

    }

    /**
     * Puts the button at 50, its spinning state because init enabled indeterminate mode; with no
     * network it goes to -1, the library's error state, and nothing is sent.
     */
    private void saveUserIcon(final String imageurl) {
        circularBtn.setProgress(50);
        if (!NetUtil.isNetConnected(this)) {
            circularBtn.setProgress(-1);
        } else {
            new AsyncTask<Object, Object, String>() {
                protected String doInBackground(Object... params) {
                    String uid = MyApplication.getInstance().getSpUtil().getUid();
                    String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=thumb_save";
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("schoolid", schoolID);
                    requestParams.addBodyParameter("uid", uid);
                    // The file is attached as thumb only when the path is longer than 8
                    // characters; otherwise only schoolid and uid are posted.
                    if (imageurl.length() > 8) {
                        requestParams.addBodyParameter("thumb", new File(
                                imageurl));
                    }
                    try {
                        // The upload waits one second on the background thread before posting; an
                        // interrupt is only printed, and the post still happens.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return HttpsUtils.httpPost(url, requestParams);
                }


                protected void onPostExecute(String result) {
                    LogHelper.e(result);
                    if (result == null) {
                        ToastUtils.showShort(EditHeadActivity.this, "修改失败！");
                    } else {
                        Map<String, String> map = Common.str2mapstr(result);
                        // A reply counts as failed if it is null or empty, or if error_code
                        // appears anywhere in its text and not only as a parsed key.
                        if (result.contains("error_code") || result.isEmpty()) {
                            ToastUtils.showShort(EditHeadActivity.this, "修改失败！");
                        } else {
                            // A progress of 100 switches the button to its complete state.
                            circularBtn.setProgress(100);
                            ToastUtils.showShort(EditHeadActivity.this, "修改成功！");
                            // Only a reply with a msg value records the new avatar in preferences
                            // and closes the screen; a success without msg shows the toast but
                            // stays open.
                            if (map.get("msg") != null) {
                                MyApplication.getInstance().getSpUtil().setMsgHead(true);
                                MyApplication.getInstance().getSpUtil().setHeadIcon(map.get("msg"));

                                // Finishing is posted one second later, so the success state stays
                                // on screen for that time before RESULT_OK goes back to the
                                // caller.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, 1000);

                            }

                        }

                    }

                }
            }.execute();
        }
    }

}
