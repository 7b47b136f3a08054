/*
 * Caches the video home pager list and the recommended grade list as JSON strings in the app's
 * shared-preference helper, and reads them back. save serializes both lists with Gson and stores
 * them only as a pair. findPagerEntity and findGradeEntity each read one stored string and parse
 * it back into its typed list, returning null when parsing throws.
 */
package com.landerex.parents.db.shared;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.http.entity.VideoHomeEntity;
import com.landerex.parents.http.entity.VideoRecommendEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommendShared {
	public static void save(List<VideoHomeEntity> listPager,
			List<VideoRecommendEntity> listGrade) {
		String strPager = null;
		String strGrade = null;
		Gson gson = new Gson();
		// Both lists must be non-null, since size() is called on each before anything is stored.
		if (listPager.size() > 0) {
			strPager = gson.toJson(listPager);
		}
		if (listGrade.size() > 0) {
			strGrade = gson.toJson(listGrade);
			LogHelper.w(strGrade);
		}
		// Both strings are written only when both lists were non-empty; if either is empty,
		// nothing is written and the earlier cached pair stays as it was.
		if (strPager != null && strGrade != null) {
			MyApplication.getInstance().getSpUtil()
					.setRecommendPager(strPager);
			MyApplication.getInstance().getSpUtil()
					.setRecommendGrade(strGrade);
		}
	}

	public static List<VideoHomeEntity> findPagerEntity() {
		String strPager = MyApplication.getInstance().getSpUtil()
				.getRecommendPager();
		List<VideoHomeEntity> listPager = new ArrayList<VideoHomeEntity>();
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<VideoHomeEntity>>() {
			}.getType();
			// A TypeToken keeps the generic element type for Gson; if the stored string is null,
			// Gson returns null, so callers must check for null as well as for a parse failure.
			listPager = gson.fromJson(strPager, type);
		} catch (Exception e) {
			e.printStackTrace();
			listPager = null;
		}
		return listPager;
	}

	public static List<VideoRecommendEntity> findGradeEntity() {
		String strGrade = MyApplication.getInstance().getSpUtil()
				.getRecommendGrade();
		List<VideoRecommendEntity> listGrade = new ArrayList<VideoRecommendEntity>();
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<VideoRecommendEntity>>() {
			}.getType();
			// Same parsing as findPagerEntity, but for the grade list, with the same null results.
			listGrade = gson.fromJson(strGrade, type);
		} catch (Exception e) {
			e.printStackTrace();
			listGrade = null;
		}
		return listGrade;
	}
}
