/*
 * Shows teacher evaluations as list rows with the comment, teacher name, time and a star rating,
 * each read from a string map. uploadMsg appends a further page to the list and refreshes the
 * view.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.edu.pub.parents.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherEvaluationListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * The caller's list reference is kept, so uploadMsg also grows the list the caller holds.
	 */
	List<Map<String, String>> listdata;
	/**
	 * Points at the map bound last; the empty HashMap made in the constructor is replaced by the
	 * first getView call.
	 */
	Map<String, String> maps;

	public TeacherEvaluationListAdapter(Context context,
			List<Map<String, String>> listdata) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listdata = listdata;
		maps = new HashMap<String, String>();
	}

	public void uploadMsg(List<Map<String, String>> data) {
		listdata.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listdata.size();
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
		HomeworkViewHolder viewHolder = null;
		// Inflate and look up the four views only for a new row; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.teacherevaluationactivity_item, null);
			viewHolder = new HomeworkViewHolder();
			viewHolder.title_tt = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_title);
			viewHolder.author_tt = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_author);
			viewHolder.time_tt = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_time);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.teacherevaluationactivity_itemratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HomeworkViewHolder) convertView.getTag();
		}
		maps = listdata.get(position);
		viewHolder.title_tt.setText("评语:" + maps.get("title"));
		viewHolder.author_tt.setText("老师:" + maps.get("truename"));
		viewHolder.time_tt.setText("时间 ：" + maps.get("addtime"));
		// star is parsed as a float, so "4.5" shows four and a half stars; a missing or
		// non-numeric value makes Float.valueOf throw.
		viewHolder.ratingBar.setRating(Float.valueOf(maps.get("star")));

		return convertView;
	}

	// 把控件声明为同一的，共用
	static class HomeworkViewHolder {
		public TextView title_tt;// 标题
		public TextView author_tt;// 作者
		public TextView time_tt;// 时间
		public RatingBar ratingBar;
	}

	public class AuthorOnClick implements View.OnClickListener {
		String nameString;

		public AuthorOnClick(String nameString) {

			this.nameString = nameString;
		}

		@Override
		public void onClick(View v) {

		}

	}

}
