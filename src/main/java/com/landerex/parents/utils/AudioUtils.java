/*
 * Records microphone audio to AMR files in the app's storage folder and shows the recording and
 * swipe-to-cancel popups. The recorder is static, so there is one per process: StartAudiorecorder
 * replaces it, and stopAudiorecorder resets, releases and clears it. The static context is set by
 * the constructor, which must run before StartAudiorecorder can show its missing-card toast. Both
 * popups are built from the same inflated layout.
 */
package com.landerex.parents.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.parents.R;

import java.io.File;
import java.io.IOException;

public class AudioUtils {

	public PopupWindow audioPopupWindow, cancelPopupWindow;
	/**
	 * Holds the layout most recently inflated; ShowCancelPopupWindow restyles whatever layout this
	 * field currently points to.
	 */
	private View popview;
	private LayoutInflater inflater;
	/**
	 * Shared by both static methods and null once stopAudiorecorder has run.
	 */
	private static MediaRecorder mediaRecorder;
	static Context context;

	public AudioUtils(Context context) {
		AudioUtils.context = context;
		inflater = LayoutInflater.from(context);

		popview = inflater.inflate(R.layout.audiopopupwindow, null);
		audioPopupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		cancelPopupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
		
	}

	/**
	 * Returns the absolute path of the file being written. It returns an empty string when the
	 * card is not mounted or when prepare or start throws. Files are named with the current time
	 * in milliseconds plus .amr.
	 */
	public static String StartAudiorecorder() {
		
		mediaRecorder = new MediaRecorder();
		File file = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
		} else {
			try {
				File filetemp = new File(ConfigUtils.SDcardPath+"/Audio/");
				if (!filetemp.exists()){
					filetemp.mkdirs();
				}
				file = new File(filetemp.getAbsolutePath() + "/"
						+ System.currentTimeMillis() + ".amr");

				// MediaRecorder requires this order: source, output format, encoder, output file,
				// then prepare and start.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediaRecorder.setOutputFile(file.getAbsolutePath());

				mediaRecorder.prepare();
				mediaRecorder.start();
				return file.getAbsolutePath();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Nothing is being recorded: no path.
		return "";
	}

	public static void stopAudiorecorder() {
		if (mediaRecorder != null) {
			// Reset comes before release, and setting null afterwards makes a second call do
			// nothing.
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	public void ShowAudiopopupWindow(View view) {
		// Each call inflates a new layout and popup and replaces both fields, so
		// DismissAudioPopupWindow reaches only the latest popup.
		popview = inflater.inflate(R.layout.audiopopupwindow, null);
		audioPopupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		audioPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		audioPopupWindow.setFocusable(true);
		audioPopupWindow.setOutsideTouchable(true);
		audioPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void DismissAudioPopupWindow() {
		if (audioPopupWindow.isShowing()) {
			audioPopupWindow.dismiss();
		}
	}

	public void ShowCancelPopupWindow(View view) {
		// Changes the icon and title on the shared layout, and the red text stays for any later
		// use of that layout.
		ImageView image=(ImageView) popview.findViewById(R.id.APopup_image);
		TextView title=(TextView) popview.findViewById(R.id.APopup_title);
		image.setImageResource(R.drawable.record_cancel_icon);
		title.setText("滑动取消录音!");
		title.setTextColor(Color.RED);
		cancelPopupWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		cancelPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		cancelPopupWindow.setFocusable(true);
		cancelPopupWindow.setOutsideTouchable(true);
		cancelPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void DismissCancelPopupWindow() {
		if (cancelPopupWindow.isShowing()) {
			cancelPopupWindow.dismiss();
		}
	}

}
