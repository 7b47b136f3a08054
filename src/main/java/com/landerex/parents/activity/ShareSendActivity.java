/*
 * A screen where the user writes text, may attach one photo from the camera or the gallery, and
 * posts both from the toolbar's menu action. Both image sources go through startActivityForResult.
 * onActivityResult scales the chosen picture into a fixed file under ConfigUtils.SDcardPath, keeps
 * that file's path in pathString and previews it. sendMessage later reads pathString on a
 * background thread and attaches the file only when a path is set, so with no image only the text
 * is posted. camerapath survives recreation through the saved-instance bundle, because the camera
 * app runs in front while this screen may be destroyed.
 */
package com.landerex.parents.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.FileUtils;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.MyJsonUtils;

import java.io.File;

/**
 * 发表分享界面
 *
 */
public class ShareSendActivity extends BaseAppCompatActivity implements View.OnClickListener {
	/**
	 * 相机标识符
	 */
	public static final int TAKE_CAMREA = 11;
	/**
	 * 图片标识符
	 */
	public static final int PICK_PHOTO = 22;

	@Bind(R.id.recordsendactivity_image)
	protected ImageView contentImage;

	@Bind(R.id.recordsendactivity_content)
	protected EditText content;


	/**
	 * Created in init, shown when a send starts and dismissed in onPostExecute; tapping outside
	 * does not close it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * The file the camera app is told to write; takeCamera sets it and the TAKE_CAMREA result
	 * reads it.
	 */
	private String camerapath = "";
	/**
	 * Path of the scaled image to upload. It stays empty until a camera or gallery result succeeds
	 * and is read later by the send task's background thread.
	 */
	String pathString = "";
	/**
	 * Crop settings used only by cropImageUri: a 1:1 ratio scaled to 470 by 470 pixels.
	 */
	private int outputX = 470;
	private int outputY = 470;
	private int aspectX = 1;
	private int aspectY = 1;


	@Override
	public int setLayoutView() {
		return R.layout.recordsendactivity;
	}

	@Override
	protected void initToolbar() {
		setToolText("发表分享", true, "发送");
	}

	/**
	 * 初始化界面和对象
	 */
	@Override
	public void init() {
		findViewById(R.id.recordsendactivity_camera).setOnClickListener(this);
		findViewById(R.id.recordsendactivity_photo).setOnClickListener(this);
		contentImage = (ImageView) findViewById(R.id.recordsendactivity_image);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在发送，请稍等...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Makes sure the cache folder under ConfigUtils.SDcardPath exists before any image work.
		String sdcardPath = ConfigUtils.SDcardPath + "cache";
		File f = new File(sdcardPath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera may be in front while the system recreates this screen; camerapath comes back.
		if (savedInstanceState != null) {
			// Restoring the value lets the TAKE_CAMREA branch find the photo even though the
			// screen was rebuilt while the camera was open.
			camerapath = savedInstanceState.getString("camerapath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camerapath", camerapath);
	}

	@Override
	protected void onClickMenu() {
		super.onClickMenu();
		// Runs the base class's handling first, then the send.
		sendMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recordsendactivity_camera:
				takeCamera();
				break;

			case R.id.recordsendactivity_photo:
				pickPhoto();
				break;

			default:
				break;
		}
	}

	/**
	 * 拍照
	 */
	private void takeCamera() {
		String state = Environment.getExternalStorageState();
		// With no mounted storage the camera is not launched and only a log line is written; the
		// user sees no message.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.v("TestFile", "SD card 不存在，请检查SD card ！");
		} else {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
			File file1 = new File(path);
			if (!file1.exists()) {
				file1.mkdirs();
			}
			// The name comes from the current time in milliseconds, giving DCIM/Camera/ followed
			// by that number and .jpg, so each shot gets its own file.
			camerapath = path + System.currentTimeMillis() + ".jpg";
			Uri uri = Uri.fromFile(new File(camerapath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full picture to that file instead of
			// returning it in the result intent, which is why the result is read from camerapath
			// and not from data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, TAKE_CAMREA);
		}
	}

	/**
	 * 在手机相册中挑选图片
	 */
	private void pickPhoto() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	/**
	 * 发送数据
	 */
	private void sendMessage() {
		// When there is no network or no SD card, nothing is sent and no message is shown.
		if (NetUtil.isNetConnected(this) && FileUtils.SDCardExist(this)) {
			// Only completely empty text is refused here; the title that is sent is the trimmed
			// text.
			if (content.getText().length() == 0) {
				ToastUtils.showShort(this, "请添加文字内容！");
			} else {
				mProgressDialog.show();
				// The text is read on the UI thread before the task starts, and the final copy
				// lets doInBackground use it.
				final String title = content.getText().toString().trim();
				new AsyncTask<Object, Object, String>() {
					@Override
					protected String doInBackground(Object... params) {
						String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=save";
						RequestParams requestParams = new RequestParams();
						requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
						requestParams.addBodyParameter("classname", MyApplication.getInstance().getSpUtil().getClassNameID());
						requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
						requestParams.addBodyParameter("title", title);
						// The empty default, length 0, attaches nothing. Any real scaled-file path
						// is longer than 8 characters, so the file goes up as the "thumb" part.
						if (pathString.length() > 8) {
							File f = new File(pathString);
							if (f != null) {
								requestParams.addBodyParameter("thumb", f);
							}
						}
						// The server's reply string, possibly null, is handed to onPostExecute on
						// the UI thread.
						return HttpsUtils.httpPost(url, requestParams);
					}

					@Override
					protected void onPostExecute(String result) {
						mProgressDialog.dismiss();
						// On success the caller receives RESULT_OK and this screen closes. On
						// failure the screen stays open with the text intact, so the user can
						// retry.
						if (MyJsonUtils.isPostSuccess(result)) {
							LogHelper.e(result);
							ToastUtils.showShort(ShareSendActivity.this, "发送成功！");
							setResult(RESULT_OK, new Intent());
							finish();
						} else {
							ToastUtils.showShort(ShareSendActivity.this, "发送失败！");
						}
					}

				}.execute();
			}
		}
	}

	/**
	 * 界面返回之后执行
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, and the base class still receives the result
		// afterwards.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TAKE_CAMREA:
					// The photo is scaled into the fixed camera-image file, bounded by the display
					// width and height stored in MyApplication.
					pathString = ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath;
					File file = ImageUtils.ZoomImageView(camerapath, pathString,
							MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
					if (file != null) {
						// The preview is decoded from the scaled copy, the same file that will be
						// uploaded.
						Bitmap bitmap = ImageUtils.readFileBitMap(file.getAbsolutePath());
						contentImage.setImageBitmap(bitmap);
					} else {
						ToastUtils.showShort(this, "拍照失败，请稍候再试！");
					}
					break;

				case PICK_PHOTO:
					dopickphoto(requestCode, data);
					break;

				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, final int requestCode) {
		// Asks a crop activity to cut the image to aspectX:aspectY and scale it to outputX by
		// outputY. The JPEG is written back over the same uri rather than returned as data
		// ("return-data" false), and the result arrives under the given requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 在相册中挑选图片
	 *
	 * @param requestCode
	 * @param data
	 */
	private void dopickphoto(int requestCode, Intent data) {
		try {
			// A missing intent or uri ends with an error toast and no change to pathString or the
			// preview.
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			} else {
				Uri photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				String[] projection = {MediaStore.Images.Media.DATA};

				// Reading the DATA column only works for providers that expose a file path; others
				// give a null cursor, no row, no such column or no path and end in the "wrong
				// file" toast.
				Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
				String picPath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(projection[0]);
					if (columnIndex >= 0 && cursor.moveToFirst()) {
						picPath = cursor.getString(columnIndex);
					}
					cursor.close();
				}

				if (picPath != null) {
					// A gallery image goes to its own fixed file, separate from the camera one;
					// pathString then points at it for the upload.
					pathString = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
					File file = ImageUtils.ZoomImageView(picPath, pathString,
							MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
					if (file != null) {
						// The preview is read from pathString, which at this point names the
						// scaled copy just written.
						Bitmap bitmap = ImageUtils.readFileBitMap(pathString);
						contentImage.setImageBitmap(bitmap);
					} else {
						ToastUtils.showShort(this, "选择图片失败，请稍候再试！");
					}
				} else {
					Toast.makeText(this, "选择文件不正确", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} catch (Exception e) {
			// Any exception while reading or scaling is only printed; the user gets no message and
			// the preview stays as it was.
			e.printStackTrace();
		}
	}
}
