package com.landerex.parents.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<Map<String, String>> listdata;
	Map<String, String> maps;

	public AttendanceAdapter(Context context, List<Map<String, String>> listdata) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listdata = listdata;
		maps = new HashMap<>();
	}

	/**
	 * With no list yet, the given list itself becomes the backing list rather than a copy;
	 * otherwise its items are appended.
	 */
	public void uploadMsg(List<Map<String, String>> list) {
		if (listdata == null) {
			listdata = list;
		} else {
			listdata.addAll(list);

		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendanceViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attendanceactivity_item1, parent, false);
			viewHolder = new AttendanceViewHolder();
			viewHolder.head_lay = (RelativeLayout) convertView.findViewById(R.id.attendance_item_head_lay);
			viewHolder.head_img = (ImageView) convertView.findViewById(R.id.attendance_item_head_img);
			viewHolder.title_time = (TextView) convertView.findViewById(R.id.attendanceactivity_item_time);
			viewHolder.round_iv = (ImageView) convertView.findViewById(R.id.attendanceactivity_item_round_iv);
			viewHolder.enout_iv = (ImageView) convertView.findViewById(R.id.attendanceactivity_item_image_enout);
			viewHolder.title_tt = (TextView) convertView.findViewById(R.id.attendanceactivity_item_title);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.attendanceactivity_item_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AttendanceViewHolder) convertView.getTag();
		}
		maps = listdata.get(position);

		// Row 0 shows its date, the orange marker and the avatar header loaded from the stored
		// student icon URI.
		if (position == 0) {
			viewHolder.title_time.setVisibility(View.VISIBLE);
			viewHolder.title_time.setText(maps.get("occurdate"));
			viewHolder.round_iv.setImageResource(R.drawable.attendance_orange_round_ic);
			viewHolder.head_lay.setVisibility(View.VISIBLE);
			viewHolder.head_img.setImageURI(Uri.parse(MyApplication.getInstance().getSpUtil().getStudentIcon()));
		} else if (position > 0) {
			if (maps.get("occurdate").equals(listdata.get(position - 1).get("occurdate"))) {
				// INVISIBLE hides the repeated date but keeps its space, so the rows sharing one
				// date keep the same height and alignment.
				viewHolder.title_time.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.title_time.setVisibility(View.VISIBLE);
				viewHolder.title_time.setText(maps.get("occurdate"));
			}
			// Later rows reset the marker and hide the header, which a recycled view may still
			// carry from row 0.
			viewHolder.round_iv.setImageResource(R.drawable.attendance_white_round_ic);
			viewHolder.head_lay.setVisibility(View.GONE);
		}

		// 获得记录时间
		String RE_RecordTime = maps.get("RE_RecordTime");
		// A missing or non-numeric record time leaves 0, which is still passed to the formatter.
		long recordTime = 0;
		try {
			recordTime = Long.parseLong(RE_RecordTime);
		} catch (Exception e) {
		}
		String timeString = TimeUtil.getMinTime4(recordTime);
		// Only type "1" (arrival) and type "2" (departure) set the icon, the label prefix and the
		// text color.
		if (maps.get("type").equals("1")) {
			viewHolder.enout_iv.setImageResource(R.drawable.attendance_enter_ic);
			viewHolder.title_tt.setText("到校 : " + timeString);
			viewHolder.title_tt.setTextColor(context.getResources().getColor(R.color.attendance_text_orange));
		} else if (maps.get("type").equals("2")) {
			viewHolder.enout_iv.setImageResource(R.drawable.attendance_out_ic);
			viewHolder.title_tt.setText("离校 : " + timeString);
			viewHolder.title_tt.setTextColor(context.getResources().getColor(R.color.font_white));
		}
		return convertView;
	}

	/**
	 * Caches the row's views in the row view's tag, so getView looks them up only once per
	 * inflated view.
	 */
	static class AttendanceViewHolder {
		public RelativeLayout head_lay;
		public ImageView head_img;
		public TextView title_time;
		public ImageView round_iv;
		public TextView title_tt;
		public ImageView enout_iv;
		public LinearLayout layout;
	}

}
