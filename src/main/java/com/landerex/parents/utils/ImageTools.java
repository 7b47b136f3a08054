package com.landerex.parents.utils;

import android.content.Context;
import android.widget.ImageView;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageTools {

	// 设置头像: the round picture at path, or the default head when there is none
	public static void setHead(Context context, String path, ImageView imageView) {
		if (path == null || path.length() == 0) {
			imageView.setImageResource(R.drawable.user_icon);
		} else {
			ImageLoader.getInstance().displayImage(path, imageView,
					ImageLoaderHelper.getRoundDisplayImageOptions());
		}
	}
}
