package com.landerex.parents.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** Pictures larger than this are scaled down before upload. */
	private static final long MAX_UPLOAD_BYTES = 200 * 1024;

	// 图片文件是否超过200KB, 需要压缩
	public static boolean ImageSize(File file) {
		// 200 * 1024 is 204800 bytes, and a file of exactly that size counts as small enough.
		return file.length() > MAX_UPLOAD_BYTES;
	}

	/**
	 * Writes a JPEG copy of the picture at srcPath to dstPath, scaled down to fit width x height
	 * (aspect kept, never enlarged); srcPath and dstPath may be the same file. Returns the new
	 * file, or null when the picture cannot be read or written.
	 */
	public static File ZoomImageView(String srcPath, String dstPath, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass reads bounds only, getting the size without allocating pixels, so huge photos
		// can be measured.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// The sample doubles while half of it still reaches width or height, so 4000x3000 into
		// 800x800 gives 4 and decodes 1000x750. Width and height must be above 0.
		while (options.outWidth / (sample * 2) >= width
				|| options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		// For 1000x750 into 800x800 the scale is 0.8, giving 800x600.
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		if (scale < 1) {
			// max(1, ...) keeps a very thin picture from rounding to a 0-pixel side.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		// The source is fully decoded by now, so writing over srcPath here is allowed.
		File dst = new File(dstPath);
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(dst);
			try {
				// 85 is the JPEG quality on a 0 to 100 scale.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
		}
		return dst;
	}

	/**
	 * A round copy of bitmap: the centred square cut to a circle, outside transparent.
	 */
	public static Bitmap getRoundBitmap(Context context, Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first, and SRC_IN then keeps bitmap pixels only where the circle is.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A 300x200 bitmap gives size 200, left 50 and top 0, which is the middle square.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}

	// 读取本地图片, null when it cannot be decoded
	public static Bitmap readFileBitMap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
