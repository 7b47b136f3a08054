/*
 * Adapts a list of string maps to course-reminder rows for a ListView. It reuses recycled row
 * views through a view holder stored in each row's tag, and a null list shows no rows.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.parents.R;

import java.util.List;
import java.util.Map;

/**
 * 课程提醒: one row per course with a tip (timetable/list_tips), the course "title" and its
 * "tips".
 */
public class CourseTableReminddapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<Map<String, String>> listdata;

	public CourseTableReminddapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		listdata = list;
	}

	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemindViewHolder viewHolder;
		// A row is inflated only when none is recycled. Its two TextViews are looked up once and
		// cached in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_course_remind, parent, false);
			viewHolder = new RemindViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_course_remind_title);
			viewHolder.tips = (TextView) convertView.findViewById(R.id.item_course_remind_tips);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RemindViewHolder) convertView.getTag();
		}
		// A missing key gives null, which TextView shows as empty text.
		Map<String, String> data = listdata.get(position);
		viewHolder.title.setText(data.get("title"));
		viewHolder.tips.setText(data.get("tips"));
		return convertView;
	}

	static class RemindViewHolder {
		TextView title;
		TextView tips;
	}
}
