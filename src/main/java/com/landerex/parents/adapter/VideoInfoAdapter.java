/*
 * A list of video courses in which each row shows a title, a line with the teacher's name and a
 * thumbnail loaded by Universal Image Loader. Tapping the thumbnail starts VideoBufferActivity
 * with the course id and video link, but only while NetUtil reports Wi-Fi; otherwise it shows a
 * toast. setVideoList swaps in a new list and redraws the attached view.
 */
package com.landerex.parents.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.activity.video.VideoBufferActivity;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.http.entity.VideoCourseEntity;

import java.util.List;

/**
 * 视屏列表适配器
 */
public class VideoInfoAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<VideoCourseEntity> videoList;
	/**
	 * 图片加载类
	 */
	private ImageLoader mImageLoader;

	public VideoInfoAdapter(Context context, List<VideoCourseEntity> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.videoList = list;
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * The adapter keeps the given list reference, and notifyDataSetChanged makes the attached view
	 * ask for the count and rows again.
	 */
	public void setVideoList(List<VideoCourseEntity> videoList) {
		this.videoList = videoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data arrives.
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolper viewHolper;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_video_info, parent,
					false);
			viewHolper = new ViewHolper();
			viewHolper.img = (ImageView) convertView
					.findViewById(R.id.item_vidoe_info_img);
			viewHolper.type = (TextView) convertView
					.findViewById(R.id.item_vidoe_info_type);
			viewHolper.name = (TextView) convertView
					.findViewById(R.id.item_vidoe_info_name);
			convertView.setTag(viewHolper);
		} else {
			viewHolper = (ViewHolper) convertView.getTag();
		}

		// Text is set on every bind because a recycled row still holds the previous course's text.
		viewHolper.type.setText(videoList.get(position).getTitle());
		viewHolper.name.setText("主讲老师 : " + videoList.get(position).getName());
		// 加载缩略图
		mImageLoader.displayImage(videoList.get(position).getThumb(),
				viewHolper.img, ImageLoaderHelper.getDisplayImageOptions2());
		// The click handler reads videoList when tapped, not when bound, so it uses whatever list
		// is current at that moment.
		viewHolper.img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Wi-Fi check runs on each tap; on any other connection the activity is not
				// started.
				if (NetUtil.isWifiState()) {
					Intent intent = new Intent(context,
							VideoBufferActivity.class);
					intent.putExtra("id", videoList.get(position).getId());
					intent.putExtra("link", videoList.get(position).getVideo());
					context.startActivity(intent);
				} else {
					ToastUtils.showShort(context, "请在wifi的网络下播放");
				}
			}
		});
		return convertView;
	}

	class ViewHolper {
		ImageView img;
		TextView type;
		TextView name;
	}

}
