package com.landerex.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.parents.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid cells built from maps with the keys "id", "title" and "tips". An id of "0" marks an empty
 * slot.
 */
public class CourseTableAdapter extends BaseAdapter{
	Context context;
	Map<String, String> data;
	HolderView holderView;
	List<Map<String, String>>listdata;
	LayoutInflater inflater;
	public CourseTableAdapter(Context context,List<Map<String, String>>list) {
		this.context=context;
		  inflater = LayoutInflater.from(context);
		  listdata=list;
		  data=new HashMap<String, String>();
	}

	@Override
	public int getCount() {
		return listdata.size();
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
		if(convertView==null){
			convertView=inflater.inflate(R.layout.coursetable_item,parent,false);
			holderView=new HolderView();
			 holderView.courseTitle=(TextView) convertView.findViewById(R.id.coursetable_item_title);
			convertView.setTag(holderView);
		}else {
			holderView=(HolderView) convertView.getTag();
		}
		// The data field only holds the row being bound.
		data=listdata.get(position);

		holderView.courseTitle.setText(data.get("title"));
		
		// "id" must be present, and "tips" too for non-empty slots. A missing key throws
		// NullPointerException at toString().
		if (data.get("id").toString().equals("0")) {
			holderView.courseTitle.setText("");
			// The layout's own background, so a recycled cell shows no earlier course or tips.
			holderView.courseTitle.setBackgroundResource(R.drawable.item_course);
		}else {
			holderView.courseTitle.setText(data.get("title"));
			// The tips background is used only when tips is non-empty.
			if (data.get("tips").toString().isEmpty()) {
				holderView.courseTitle.setBackgroundResource(R.drawable.item_course);
			}else {
				holderView.courseTitle.setBackgroundResource(R.drawable.item_course_tips);
			}
		}
		return convertView;
	}
	static class HolderView{
		TextView courseTitle;
	}
}
