package com.landerex.parents.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from the network off the main thread and shows it in an ImageView.
 */
public class BitmapManager {

	/**
	 * Downloads url in the background and sets it on imageView; a null or empty url, or a failed
	 * download, leaves the view as it is.
	 */
	public void loadBitmap(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			return;
		}
		// doInBackground runs off the main thread. onPostExecute runs on the main thread, where
		// the view may be set.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return downloadBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	private Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s each to connect and to read. A timeout is logged and ends as null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for data that is not an image, which also leaves the
				// view unchanged.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogHelper.w("load " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
