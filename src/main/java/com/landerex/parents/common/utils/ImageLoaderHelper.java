/*
 * Builds Universal-Image-Loader display options, one set per kind of picture; every set starts
 * from the same builder and differs only in placeholder, scale type or round displayer.
 */
package com.landerex.parents.common.utils;

import android.graphics.Bitmap;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader display options, one per kind of picture.
 */
public class ImageLoaderHelper {

	/**
	 * The one placeholder covers loading, empty URI and failure; RGB_565 drops alpha and uses two
	 * bytes per pixel instead of four.
	 */
	private static DisplayImageOptions.Builder builder(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	// 孩子头像
	public static DisplayImageOptions getDisplayImageOptions() {
		return builder(R.drawable.user_icon).build();
	}

	// 视频缩略图
	public static DisplayImageOptions getDisplayImageOptions2() {
		// EXACTLY scales down to the target size itself; IN_SAMPLE_POWER_OF_2 below only
		// subsamples by halves.
		return builder(R.drawable.logo)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	// 资讯图片
	public static DisplayImageOptions getDisplayImageOptions3() {
		return builder(R.drawable.logo)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	// 选课列表缩略图
	public static DisplayImageOptions getDisplayImageOptionsVideo() {
		return builder(R.drawable.logo)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	// 聊天图片
	public static DisplayImageOptions getDisplayTalkImageOptions() {
		return builder(R.drawable.logo)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	// 圆形头像
	public static DisplayImageOptions getRoundDisplayImageOptions() {
		// A 360 px corner radius makes a square picture up to 720 px wide fully round.
		return builder(R.drawable.head_default)
				.displayer(new RoundedBitmapDisplayer(360)).build();
	}
}
