package com.landerex.parents.common.utils;

import java.io.File;

public class DataCleanManager {

	/**
	 * Deletes everything inside directory (subfolders too) and keeps the directory itself; null
	 * or a missing directory does nothing.
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File item : files) {
					deleteFilesByDirectory(item);
					// Children are removed first because File.delete fails on a directory that
					// still holds files.
					item.delete();
				}
			}
		}
	}
}
