/*
 * Feeds an expandable list with report sections. Group labels come from the array passed in, and
 * each group's single child is the text found in the data map under KEYS at the same index. Group
 * rows show an expanded or collapsed indicator image, child rows show only the text, and child
 * rows cannot be selected.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.parents.R;

import java.util.Map;

/**
 * 评价报告: one group per report section, each with a single child holding that section's text
 * from the footmark/detail map, under the key of the same index in KEYS.
 */
public class GrowthActivityAdapter extends BaseExpandableListAdapter {

	/** 基础素质, 学科学习, 综合实践活动, 出勤情况, 获奖记录, 教师评语 */
	public static final String[] KEYS = { "quality", "study", "practice",
			"attendance", "award", "comment" };

	Context context;
	LayoutInflater inflater;
	String[] groupStrings;
	Map<String, String> data;

	/**
	 * groups and KEYS are matched by index, so groups must not be longer than KEYS; group 2, for
	 * example, reads data.get("practice").
	 */
	public GrowthActivityAdapter(Context context, String[] groups, Map<String, String> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		groupStrings = groups;
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return groupStrings.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child, whatever the map holds; a missing key gives a null
		// child, which shows as empty text.
		return 1;
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupStrings[groupPosition];
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return data.get(KEYS[groupPosition]);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, so they are reported as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled group views are reused. The indicator is set on every call because a recycled
		// view may still show the other state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.growth_list_group, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.group_name);
		ImageView iv = (ImageView) convertView.findViewById(R.id.group_indicator);
		tv.setText(groupStrings[groupPosition]);
		if (isExpanded) {
			iv.setImageResource(R.drawable.indicator_expanded);
		} else {
			iv.setImageResource(R.drawable.indicator_unexpanded);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_growth_child, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_growth_child_text);
		tv.setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
