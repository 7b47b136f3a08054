/*
 * Shows the student's current avatar at full size and lets the user replace it with a camera shot
 * or a gallery image. getdata loads the stored icon address through ImageLoader and adds
 * pinch-zoom once the image arrives. Both image sources return through onActivityResult, are
 * scaled into a fixed file and go to saveStudentIcon. saveStudentIcon uploads the file and, on
 * success, stores the returned address and calls getdata again to show it. Leaving the screen by
 * the back image or the back key returns RESULT_OK.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.common.utils.ImageUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.photoview.PhotoViewAttacher;
import com.landerex.parents.utils.ConfigUtils;

import java.io.File;
import java.util.Map;

public class StudentIconActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 相机标识符
	 */
	public static final int TAKE_CAMREA = 21;
	
	/**
	 * 图片标识符
	 */
	public static final int PICK_PHOTO = 32;
	
	/**
	 * Target of both the remote load and the zoom attacher.
	 */
	private ImageView imageView;
	private ImageLoader mImageLoader;
	private String camerapath = "";
	/**
	 * Created only after an image finishes loading, so it may still be null when onDestroy runs.
	 */
	private PhotoViewAttacher mAttacher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studenticon_activity);
		initHeadActionBar();
		// The "" default keeps camerapath non-null when the key is absent.
		if (savedInstanceState != null) {
			camerapath = savedInstanceState.getString("camerapath", "");
		}
		// getdata needs imageView, so it must run after initHeadActionBar has looked the view up.
		getdata();
	}

	/** Keeps the camera's file across a recreation while the camera app is in front. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camerapath", camerapath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}
	
	@Override
	public void initHeadActionBar() {
		head_action_title = (TextView) findViewById(R.id.head_action_title);
		head_action_backimage = (ImageView) findViewById(R.id.head_action_backimage);
		head_action_progressBar = (ProgressBar) findViewById(R.id.head_action_left_progressBar);
		head_action_title.setText("头像");
		head_action_backimage.setOnClickListener(this);

		findViewById(R.id.studenticon_activity_photo).setOnClickListener(this);
		findViewById(R.id.studenticon_activity_camera).setOnClickListener(this);
		imageView = (ImageView)findViewById(R.id.studenticon_activity_imageView1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_action_backimage:
				// RESULT_OK is returned whether or not the icon changed.
				setResult(RESULT_OK);
				finish();			
				break;
				
			case R.id.studenticon_activity_photo:
				takePhote();
				break;
	
			case R.id.studenticon_activity_camera:
				takeCamera();					
				break;
			default:
				break;
		}
	}

	private void getdata() {
		// Offline, nothing is loaded and no message is shown; the image view keeps its layout
		// content.
		if (NetUtil.isNetConnected(this)) {
			String url = MyApplication.getInstance().getSpUtil().getStudentIcon();
			// The "_200_200" part is removed before loading, so an address such as "a_200_200.jpg"
			// becomes "a.jpg".
			if (url.contains("_200_200")) {
				url = url.replace("_200_200", "");
			}
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.displayImage(url, imageView, ImageLoaderHelper.getDisplayImageOptions() ,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					head_action_progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					head_action_progressBar.setVisibility(View.GONE); 
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
					head_action_progressBar.setVisibility(View.GONE); 
					// Zoom is attached only after a successful load; each reload after a save
					// creates a new attacher here.
					mAttacher = new PhotoViewAttacher(imageView);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					head_action_progressBar.setVisibility(View.GONE); 
				}
			});
		}
	}
	

	/**
	 * 拍照
	 */
	private void takeCamera() {
		// With no mounted storage the camera is not started and only a log line is written.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Log.v("TestFile","SD card 不存在，请检查SD card ！");
		}else{
			String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";
			File file1 = new File(path);
			if (!file1.exists()) {
				file1.mkdirs();
			}
			// A new file named after the current millisecond is chosen for each shot;
			// onSaveInstanceState keeps the name.
			camerapath=path+System.currentTimeMillis()+".jpg";
			Uri uri=Uri.fromFile(new File(camerapath));
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			startActivityForResult(intent, TAKE_CAMREA);
		}
	}

	/**
	 * 在手机相册中挑选图片
	 */
	private void takePhote() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results are checked separately; results that are not RESULT_OK are
		// ignored.
		if (resultCode == RESULT_OK && requestCode == TAKE_CAMREA) {
			String pathString = ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath;
			// The scaled camera image goes to the shared cameraimagepath file, bounded by the
			// display size.
			File cameraImage = ImageUtils.ZoomImageView(camerapath, pathString,
					MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
			// ZoomImageView returns null when the photo cannot be read or scaled.
			if (cameraImage != null) {
				saveStudentIcon(cameraImage.getAbsolutePath());
			} else {
				ToastUtils.showShort(this, "拍照失败，请稍候再试！");
			}
		}

		if (resultCode == RESULT_OK && requestCode == PICK_PHOTO) {
			dopickphoto(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 在相册中挑选图片
	 * @param requestCode
	 * @param data
	 */
	private void dopickphoto (int requestCode, Intent data) {
		if (data == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
		} else {
			Uri photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			} else {
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
				String picPath = null;
				if (cursor != null) {
					// A provider without the column, or no row, gives no path.
					int columnIndex = cursor.getColumnIndex(projection[0]);
					if (columnIndex >= 0 && cursor.moveToFirst()) {
						picPath = cursor.getString(columnIndex);
					}
					cursor.close();
				}

				if (picPath != null) {
					// The gallery image is scaled into its own fixed file before upload.
					String path = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
					File pickImage = ImageUtils.ZoomImageView(picPath, path,
							MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
					// As with the camera path, a null pickImage means it cannot be used.
					if (pickImage != null) {
						saveStudentIcon(pickImage.getAbsolutePath());
					} else {
						ToastUtils.showShort(this, "选择图片失败，请稍候再试！");
					}
				} else {
					Toast.makeText(this, "选择文件不正确", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void saveStudentIcon(final String imageurl) {
		if (NetUtil.isNetConnected(this)) {
			// The header spinner shows while the upload runs and is hidden in onPostExecute.
			head_action_progressBar.setVisibility(View.VISIBLE);
			new AsyncTask<Object, Object, String>() {
				@Override
				protected String doInBackground(Object... params) {
					String studentId = MyApplication.getInstance().getSpUtil().getStudentId();
					String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
					// The student id is sent both in the query string and as a body field.
					String url = ConfigUtils.baseurl + "index.php?d=android&c=student&m=thumb_save&studentid=" + studentId;
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("schoolid", schoolID);
					requestParams.addBodyParameter("studentid", studentId);
					// Paths from ZoomImageView are absolute and well over 8 characters, so the
					// scaled file goes up as the "thumb" part.
					if (imageurl.length() > 8) {
						File f = new File(imageurl);
						if (f != null) {
							requestParams.addBodyParameter("thumb", f);
						}
					}
					return HttpsUtils.httpPost(url, requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					head_action_progressBar.setVisibility(View.GONE);
					// A null reply counts as failure.
					if(result == null){
		 				ToastUtils.showShort(StudentIconActivity.this,"修改失败！");
		 			} else {
			 			// The reply is parsed before the error check; the map is used only on
			 			// success.
			 			Map<String, String> map = Common.str2mapstr(result);
			 			// Any reply containing "error_code", or an empty one, counts as failure.
			 			if (result.contains("error_code") || result.isEmpty()) {//获取网络错误码
			 				ToastUtils.showShort(StudentIconActivity.this,"修改失败！");
			 			} else {
			 				ToastUtils.showShort(StudentIconActivity.this,"修改成功！");
			 				// A success without "msg" still shows the success toast, but the
			 				// stored icon is not changed and the image is not reloaded.
			 				if (map.get("msg") != null) {
			 					MyApplication.getInstance().getSpUtil().setStudentIcon(map.get("msg"));
			 					// The reload goes through getdata, so the new address also loses
			 					// any "_200_200" part before display.
			 					getdata();
			 				}
			 			}
		 			}
				}
			}.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing. The back key behaves like the back image,
		// returning RESULT_OK and closing. Every other key goes to the base class.
		boolean flag = false; 
		if(keyCode == KeyEvent.KEYCODE_MENU){
			flag = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK);
			finish();			
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
