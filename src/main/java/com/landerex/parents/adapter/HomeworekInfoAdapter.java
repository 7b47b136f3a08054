/*
 * Shows a homework's list of thumbnail entities as a grid of Fresco image views. Each cell's URI
 * is the entity path rewritten by insert to point at a small variant. setPictures swaps in a new
 * list and refreshes the grid, and a null list shows zero cells.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landerex.parents.http.entity.HomeworkInfoEntity;

import java.util.List;

public class HomeworekInfoAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	List<HomeworkInfoEntity.ThumbsEntity> pictures;

	public HomeworekInfoAdapter(Context context, List<HomeworkInfoEntity.ThumbsEntity> pictures) {
		this.context = context;
		this.pictures = pictures;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the held list by reference and makes the grid rebuild its cells from it.
	 */
	public void setPictures(List<HomeworkInfoEntity.ThumbsEntity> pictures) {
		this.pictures = pictures;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public HomeworkInfoEntity.ThumbsEntity getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		// The first use of a cell inflates it and caches its image view in the tag, so recycled
		// cells skip findViewById.
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = inflater.inflate(R.layout.item_homework_grid, parent, false);
			viewholder.drawee = (SimpleDraweeView) convertView.findViewById(R.id.item_homework_grid_img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// For example "p/a.jpg" loads as "p/a_small.jpg", while "p/a_100_100.jpg" is loaded
		// unchanged.
		viewholder.drawee.setImageURI(Uri.parse(insert(pictures.get(position).getPath())));
		return convertView;
	}

	// Turns "name.ext" into "name_small.ext" unless the path is already a 100x100 thumbnail
	private String insert(String path) {
		// The path must be non-null and, when it lacks "_100_100", contain a dot, because
		// lastIndexOf returns -1 otherwise and substring(0, -1) throws.
		String dst = path;
		if (!path.contains("_100_100")) {
			int i = dst.lastIndexOf('.');
			dst = dst.substring(0, i) + "_small" + dst.substring(i, dst.length());
		}
		return dst;
	}

	class Viewholder {
		SimpleDraweeView drawee;
	}
}
