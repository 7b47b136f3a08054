/*
 * A fixed nine-row list of grade entries, each row showing an image, a grade label and four
 * subject buttons. No data list sits behind it: getView picks each row's image and label by
 * position in a switch. Tapping a subject button calls go(), which starts VideoInfoActivity with
 * the row position under "id" and that button's subject code under "course".
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.video.VideoInfoActivity;

public class VideoAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;

	/**
	 * Extra names under which go() stores the row position and the subject code.
	 */
	final String KEY_ID = "id";
	final String KEY_COURSE = "course";

	/**
	 * Subject codes sent as the course extra; each of a row's four buttons sends exactly one of
	 * these.
	 */
	String COURSE_CHINESE = "1";
	String COURSE_MATH = "2";
	String COURSE_ENGLISH = "3";
	String COURSE_OTHER = "4";

	/**
	 * Row labels: position 0 shows CLASS and positions 1 to 8 show CLASS1 to CLASS8 in order.
	 */
	public String CLASS = "中考备考专区";
	public String CLASS1 = "小学一年级";
	public String CLASS2 = "小学二年级";
	public String CLASS3 = "小学三年级";
	public String CLASS4 = "小学四年级";
	public String CLASS5 = "小学五年级";
	public String CLASS6 = "小学六年级";
	// 初一：
	public String CLASS7 = "初一";
	// 初二：
	public String CLASS8 = "初二";

	public VideoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is fixed at nine to match cases 0 to 8 in getView's switch; a position outside
		// those cases would keep whatever image and text the recycled row last held.
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// No backing objects exist, so callers get null here and an id of 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolper viewHolper;
		// Child views are looked up only when a row is first inflated; the holder kept in the tag
		// lets recycled rows skip findViewById.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_video, parent, false);
			viewHolper = new ViewHolper();
			viewHolper.img = (ImageView) convertView
					.findViewById(R.id.item_video_img);
			viewHolper.classNameText = (TextView) convertView
					.findViewById(R.id.item_video_name);
			viewHolper.chineseBtn = (Button) convertView
					.findViewById(R.id.item_video_chinese_btn);
			viewHolper.matheBtn = (Button) convertView
					.findViewById(R.id.item_video_mathe_btn);
			viewHolper.englishBtn = (Button) convertView
					.findViewById(R.id.item_video_english_btn);
			viewHolper.otherBtn = (Button) convertView
					.findViewById(R.id.item_video_other_btn);
			convertView.setTag(viewHolper);
		} else {
			viewHolper = (ViewHolper) convertView.getTag();
		}
		// Listeners are set on every bind, not only at inflation, because a recycled row may now
		// sit at another position. For example, a row rebound to position 3 sends id 3 and course
		// "2" when its math button is tapped.
		viewHolper.chineseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go(position, COURSE_CHINESE);
			}
		});
		viewHolper.matheBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go(position, COURSE_MATH);
			}
		});
		viewHolper.englishBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go(position, COURSE_ENGLISH);
			}
		});
		viewHolper.otherBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				go(position, COURSE_OTHER);
			}
		});

		// Positions 0 and 1 share the class1 image, and positions 7 and 8 reuse the class4 and
		// class5 images.
		switch (position) {
		case 0:
			viewHolper.img.setImageResource(R.drawable.class1);
			viewHolper.classNameText.setText(CLASS);
			break;
		case 1:
			viewHolper.img.setImageResource(R.drawable.class1);
			viewHolper.classNameText.setText(CLASS1);
			break;
		case 2:
			viewHolper.img.setImageResource(R.drawable.class2);
			viewHolper.classNameText.setText(CLASS2);
			break;
		case 3:
			viewHolper.img.setImageResource(R.drawable.class3);
			viewHolper.classNameText.setText(CLASS3);
			break;
		case 4:
			viewHolper.img.setImageResource(R.drawable.class4);
			viewHolper.classNameText.setText(CLASS4);
			break;
		case 5:
			viewHolper.img.setImageResource(R.drawable.class5);
			viewHolper.classNameText.setText(CLASS5);
			break;
		case 6:
			// This row's image is taken from the io.vov.vitamio R class, not from the app's own R.
			viewHolper.img.setImageResource(io.vov.vitamio.R.drawable.class6);
			viewHolper.classNameText.setText(CLASS6);
			break;
		case 7:
			viewHolper.img.setImageResource(R.drawable.class4);
			viewHolper.classNameText.setText(CLASS7);
			break;
		case 8:
			viewHolper.img.setImageResource(R.drawable.class5);
			viewHolper.classNameText.setText(CLASS8);
			break;
		}
		return convertView;
	}

	class ViewHolper {
		Button chineseBtn;
		Button matheBtn;
		Button englishBtn;
		Button otherBtn;
		ImageView img;
		TextView classNameText;
	}

	/**
	 * The position is put as an int extra and the course as a String, and the activity is started
	 * from the context given to the constructor.
	 */
	private void go(int position, String course) {
		Intent intent = new Intent(context, VideoInfoActivity.class);
		intent.putExtra(KEY_ID, position);
		intent.putExtra(KEY_COURSE, course);
		context.startActivity(intent);
	}
}
