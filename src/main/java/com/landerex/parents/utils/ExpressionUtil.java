package com.landerex.parents.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

	/**
	 * The text with every match of regex that names a face in Expressions (e.g. "f042") shown
	 * as that face's picture; other text stays as it is.
	 */
	public static SpannableString getExpressionString(Context context,
			String str, String regex) {
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = Pattern.compile(regex).matcher(spannableString);
		while (matcher.find()) {
			int resId = faceOf(matcher.group());
			if (resId == 0) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap != null) {
				spannableString.setSpan(new ImageSpan(context, bitmap),
						matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	// drawable of a face code, 0 when no face has that code
	private static int faceOf(String code) {
		int[][] images = { Expressions.expressionImgs,
				Expressions.expressionImgs1, Expressions.expressionImgs2 };
		String[][] names = { Expressions.expressionImgNames,
				Expressions.expressionImgNames1, Expressions.expressionImgNames2 };
		for (int page = 0; page < names.length; page++) {
			for (int i = 0; i < names[page].length; i++) {
				String name = names[page][i];
				if (name.substring(1, name.length() - 1).equals(code)) {
					return images[page][i];
				}
			}
		}
		return 0;
	}
}
