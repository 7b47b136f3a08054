/*
 * Reports whether external storage is mounted and has at least 10 MB usable, sums the bytes under
 * a folder, and turns such a byte count into text in B, KB, MB or GB.
 */
package com.landerex.parents.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	/** Space an update download needs on the card. */
	private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

	// SD卡是否可用
	public static boolean SDCardExist(Context context) {
		// The context argument is not read; only the external storage state decides.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// SD卡可用且剩余空间不少于10MB
	public static boolean isSKCardSpaceEnough() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE_SPACE;
	}

	/**
	 * Bytes of all files under dir, subfolders included; 0 for null or a missing folder.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable folder, which then adds 0.
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 512 -> "512B", 3072 -> "3.00KB", 1572864 -> "1.50MB".
	 */
	public static String getFriendlyDirSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
