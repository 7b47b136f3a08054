/*
 * A list of selectable videos in which each row shows a name, a title and a thumbnail loaded by
 * Fresco's SimpleDraweeView from the entity's thumb URI. setEntityList replaces the data and
 * addEntityList appends to it, so pages can be loaded in turn. Both refresh the attached view.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.http.entity.VideoSelectEntity;

import java.util.List;

/**
 * 视屏列表适配器
 */
public class VideoSelectAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<VideoSelectEntity> entityList;
	/**
	 * 图片加载
	 */
	private ImageLoader mImageLoader;
	DisplayImageOptions options;

	public VideoSelectAdapter(Context context, List<VideoSelectEntity> list) {
		this.context = context;
		this.entityList = list;
		inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		options = ImageLoaderHelper.getDisplayImageOptionsVideo();
	}

	/**
	 * Replaces the list reference outright, so rows from earlier pages are dropped.
	 */
	public void setEntityList(List<VideoSelectEntity> entityList) {
		this.entityList = entityList;
		notifyDataSetChanged();
	}

	/**
	 * With no list yet, this adopts the given one (even null). Otherwise it appends non-null input
	 * into the list already held, so a list passed in earlier grows as well. For example, 10 held
	 * plus 5 added gives a count of 15. The view is refreshed even when nothing was added.
	 */
	public void addEntityList(List<VideoSelectEntity> entityList) {
		if (this.entityList == null) {
			this.entityList = entityList;
		} else if (entityList != null) {
			this.entityList.addAll(entityList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return entityList == null ? 0 : entityList.size();
	}

	@Override
	public VideoSelectEntity getItem(int position) {
		// Returns the stored entity itself, and the position must be within 0 to getCount() - 1.
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_video_select, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.img = (SimpleDraweeView) convertView
					.findViewById(R.id.item_video_select_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_video_select_title);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_video_select_name);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.item_video_select_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The entity is read fresh on each bind, and its name, title and thumbnail URI are all
		// set, so a recycled row shows nothing from its earlier item.
		VideoSelectEntity entity = entityList.get(position);
		viewHolder.name.setText(entity.getName());
		viewHolder.title.setText(entity.getTitle());

		// 加载缩略图
		viewHolder.img.setImageURI(Uri.parse(entity.getThumb()));

		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once at inflation and kept as the row's tag.
	 */
	class ViewHolder {
		TextView title;
		TextView name;
		TextView count;
		SimpleDraweeView img;
	}

}
