package com.landerex.parents.utils;

import com.edu.pub.parents.R;

import java.util.Locale;

/**
 * The 108 chat faces f000-f107, 36 to a page. A name is the code between one delimiter on each
 * side ("[f000]"); the message text carries the bare code. The pictures are the app's own
 * drawables, taken in turn.
 */
public class Expressions {

	private static final int[] FACES = { R.drawable.class1, R.drawable.class2,
			R.drawable.class3, R.drawable.class4, R.drawable.class5,
			R.drawable.class6, R.drawable.preformance_arts,
			R.drawable.preformance_culture, R.drawable.preformance_good,
			R.drawable.preformance_sports, R.drawable.preformance_study,
			R.drawable.preformance_work };

	private static final int PAGE = 36;

	public static int[] expressionImgs = images(0);
	public static int[] expressionImgs1 = images(PAGE);
	public static int[] expressionImgs2 = images(2 * PAGE);

	public static String[] expressionImgNames = names(0);
	public static String[] expressionImgNames1 = names(PAGE);
	public static String[] expressionImgNames2 = names(2 * PAGE);

	private static int[] images(int first) {
		int[] images = new int[PAGE];
		for (int i = 0; i < PAGE; i++) {
			images[i] = FACES[(first + i) % FACES.length];
		}
		return images;
	}

	private static String[] names(int first) {
		String[] names = new String[PAGE];
		for (int i = 0; i < PAGE; i++) {
			names[i] = String.format(Locale.US, "[f%03d]", first + i);
		}
		return names;
	}
}
