/*
 * Works as a picture chooser that takes a photo or picks one from the gallery. It scales the image
 * to at most 900×900 into a fixed file and closes with the outcome. The result code it returns is
 * TAKE_PHOTO or PICK_PHOTO, not RESULT_OK, and the only extra is a boolean "issuccess". The caller
 * gets no path, only that flag; the image itself sits at the ConfigUtils target path. Cancel
 * closes the screen without setting a result.
 */
package com.landerex.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.ImageUtils;
import com.landerex.parents.utils.ConfigUtils;

import java.io.File;

public class SelectPicture extends Activity implements View.OnClickListener {

    /**
     * Used both as the request code for the camera and as the result code returned to the caller.
     */
    public static final int TAKE_PHOTO = 11;
    /**
     * Used both as the request code for the gallery and as the result code returned to the caller.
     */
    public static final int PICK_PHOTO = 22;
    /**
     * Kept between starting the camera and onActivityResult, also across a recreation in between
     * (onSaveInstanceState).
     */
    String camerapath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selec_picture);
        // Restores the camera target after a recreation, so onActivityResult can still find the
        // shot.
        if (savedInstanceState != null) {
            camerapath = savedInstanceState.getString("camerapath", "");
        }
        Button takePicButton = (Button) findViewById(R.id.btn_take_photo);
        Button pickPicButton = (Button) findViewById(R.id.btn_pick_photo);
        Button cancelPicButton = (Button) findViewById(R.id.btn_cancel);
        takePicButton.setOnClickListener(this);
        pickPicButton.setOnClickListener(this);
        cancelPicButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择照相
            case R.id.btn_take_photo:
                // 首先判断SD card 是否安装
                if (!android.os.Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    // When storage is not mounted, only a log line is written and the chooser
                    // stays open.
                    Log.v("TestFile", "SD card 不存在，请检查SD card ！");
                } else {
                    // 打开相机
                    String path = android.os.Environment
                            .getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Uri uri;
                    // The timestamped name gives every capture its own file; EXTRA_OUTPUT below
                    // makes the camera write there.
                    camerapath = path + System.currentTimeMillis() + ".jpg";
                    uri = Uri.fromFile(new File(camerapath));
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PHOTO);
                }
                break;
            // 选择从相册中选取
            case R.id.btn_pick_photo:
                pickphoto();
                break;
            case R.id.btn_cancel:
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camerapath", camerapath);
    }

    private void pickphoto() {
        // 打开相册
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        boolean issuccess = false;
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO) {
            String pathString = ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath;
            // ZoomImageView returns the written file or null; a null return leaves issuccess
            // false, but the screen still closes.
            File file = ImageUtils.ZoomImageView(camerapath, pathString,
                    900, 900);
            if (file != null) {
                issuccess = true;
            }
            Intent takephotoIntent = new Intent();
            takephotoIntent.putExtra("issuccess", issuccess);
            // The caller must compare the result code with TAKE_PHOTO (11), because RESULT_OK is
            // never used here.
            setResult(TAKE_PHOTO, takephotoIntent);
            finish();
        }
        if (resultCode == RESULT_OK && requestCode == PICK_PHOTO) {
            // A cancelled camera or gallery matches neither branch, so the chooser stays open.
            dopickphoto(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the gallery Uri to a file path through the MediaStore DATA column, then scales it
     * and closes. A null intent, a null Uri or no path only shows a toast and keeps the chooser
     * open, with no result set. requestCode is passed in but not read.
     */
    private void dopickphoto(int requestCode, Intent data) {
        Intent pickIntent = new Intent();
        boolean issuccess = false;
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
        String projection[] = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(photoUri,
                projection, null, null, null);
        if (cursor != null) {
            // A provider without the column, or no row, gives no path.
            int columnIndex = cursor.getColumnIndex(projection[0]);
            // A provider without the DATA column, or an empty cursor, leaves picPath null.
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                picPath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        Log.i("imagepath:", "imagePath = " + picPath);

        if (picPath != null) {
            String pathString = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
            // Scales into the gallery target file, separate from the camera one, with the same
            // 900×900 bound.
            File file = ImageUtils.ZoomImageView(picPath, pathString,
                    900, 900);
            if (file != null) {
                issuccess = true;
            }
            pickIntent.putExtra("issuccess", issuccess);
            // Returns PICK_PHOTO (22) as the result code, with issuccess telling whether the
            // scaled file was written.
            setResult(PICK_PHOTO, pickIntent);
            finish();
        } else {
            Toast.makeText(this, "选择文件不正确", Toast.LENGTH_LONG).show();
        }
    }

}
