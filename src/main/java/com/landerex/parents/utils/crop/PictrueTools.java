package com.landerex.parents.utils.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.landerex.parents.utils.ConfigUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Avatar picking: camera (request 1) -> crop to imageUri (request 5), or gallery (request 6) ->
 * crop returning the bitmap in the Intent (request 7).
 */
public class PictrueTools {

	/** 拍照和裁剪的请求码 */
	private static final int REQUEST_CAMERA = 1;
	/**
	 * Result handlers must keep these four codes apart; a shared value would run the wrong next
	 * step.
	 */
	private static final int REQUEST_CROP_FILE = 5;
	private static final int REQUEST_PICK = 6;
	private static final int REQUEST_CROP_DATA = 7;

	/** 图片目录 */
	public static final String PICTURE_PATH = ConfigUtils.SDcardPath;
	/** 拍照及裁剪输出的临时文件 */
	public static final String IMAGE_FILE_LOCATION = "file://" + PICTURE_PATH + "temp.jpg";
	/** 上传的头像文件 */
	public static final String PICTURE_FILE_PATH = PICTURE_PATH + ConfigUtils.avatar;

	/**
	 * Crops come out OUTPUT_SIZE pixels square, e.g. 300x300.
	 */
	private static final int OUTPUT_SIZE = 300;

	// 从相册选择
	public static void getPicture(Activity activity, Uri imageUri) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	// 拍照, the photo is written to imageUri
	public static void getCammer(Activity activity, Uri imageUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size photo to imageUri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	// 裁剪imageUri处的照片, the result overwrites imageUri
	public static void startPhotoZoom(Uri imageUri, Activity activity) {
		Intent intent = cropIntent(imageUri);
		// The crop reads and writes the same Uri, so the camera photo is replaced by its crop.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The cropped picture is read back with decodeUriAsBitmap(imageUri), not from the result
		// Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CROP_FILE);
	}

	// 裁剪相册选中的图片, the result comes back in the Intent's "data"
	public static void resultPicture(Intent data, Activity activity) {
		// Nothing picked, e.g. the gallery was cancelled: no crop starts.
		if (data == null || data.getData() == null) {
			return;
		}
		Intent intent = cropIntent(data.getData());
		// The 300x300 bitmap comes back in the result's extras under "data"; intentToBitmap reads
		// it.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP_DATA);
	}

	private static Intent cropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect keeps the crop frame square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		return intent;
	}

	// null when the picture cannot be read
	public static Bitmap decodeUriAsBitmap(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				// decodeStream gives null for data it cannot decode; the finally closes the stream
				// on both paths.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	// the cropped bitmap a crop returned in the Intent, or null
	public static Bitmap intentToBitmap(Intent data) {
		// data must not be null; a result without extras gives null.
		if (data.getExtras() == null) {
			return null;
		}
		return data.getExtras().getParcelable("data");
	}

	// 保存为JPEG文件, false when it cannot be written
	public static boolean saveBitmap2file(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// Quality 100 is the highest; an existing file at path is overwritten.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
