/*
 * Binds leave-request records, each held as a string map, into list rows showing the student, the
 * reason, the period, the parent's note, the teacher's reply and a read-state banner. Rows are
 * inflated once and reused through a cached ViewHolder. A time header appears only where a row's
 * "addtime" differs from the row above it. uploadMsg appends more records and calls
 * notifyDataSetChanged so the list redraws.
 */
package com.landerex.parents.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.application.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskleaveInfoListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<Map<String, String>> listdata;
	/**
	 * Holds the record being bound; getView overwrites it on every call, so the empty HashMap only
	 * matters before the first row is drawn.
	 */
	Map<String, String> maps;

	public AskleaveInfoListAdapter(Context context, List<Map<String, String>> listdata) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listdata = listdata;
		maps = new HashMap<>();
	}

	/**
	 * Appends to the list given to the constructor, so that list must be non-null here even though
	 * getCount tolerates null.
	 */
	public void uploadMsg(List<Map<String, String>> list) {
		listdata.addAll(list);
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


	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and the findViewById lookups happen only for a fresh row view; recycled views
		// get their holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_askleave_info, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.state_lay = (RelativeLayout) convertView.findViewById(R.id.item_askleave_state_lay);
			viewHolder.state = (TextView) convertView.findViewById(R.id.item_leave_title_state);
			viewHolder.username = (TextView) convertView.findViewById(R.id.item_askleave_username);
			viewHolder.reason = (TextView) convertView.findViewById(R.id.item_askleave_reason);
			viewHolder.leavetime = (TextView) convertView.findViewById(R.id.item_askleave_levaetime);
			viewHolder.leaveparent = (TextView) convertView.findViewById(R.id.item_askleave_leaveparent);
			viewHolder.leaveteach = (TextView) convertView.findViewById(R.id.item_askleave_leaveteach);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_askleave_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		maps = listdata.get(position);
		// Row 0 always shows its header; a later row shows one only if its addtime differs from
		// the previous row's, e.g. addtimes A, A, B give headers on rows 0 and 2. GONE removes the
		// header's space entirely.
		if (position == 0) {
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText("时间 ：" + maps.get("addtime"));
		} else if (position > 0) {
			if (maps.get("addtime").equals(listdata.get(position - 1).get("addtime"))) {
				viewHolder.time.setVisibility(View.GONE);
			} else {
				viewHolder.time.setVisibility(View.VISIBLE);
				viewHolder.time.setText("时间 ：" + maps.get("addtime"));
			}
		}
		// The name comes from the stored student name, so every row shows the same name whatever
		// the record holds.
		viewHolder.username.setText(MyApplication.getInstance().getSpUtil().getStudentName());
		viewHolder.reason.setText(maps.get("typename"));
		viewHolder.leavetime.setText(maps.get("pubdate") + "\t" + maps.get("title"));
		viewHolder.leaveparent.setText(maps.get("content"));
		viewHolder.leaveteach.setText(maps.get("reply"));
		// Only an "isread" of "0" selects the unread text and banner; any other value shows the
		// read state.
		if (maps.get("isread").equals("0")) {
			viewHolder.state.setText("状态：班主任未查看");
			viewHolder.state_lay.setBackgroundResource(R.drawable.askleave_head);
		} else {
			viewHolder.state.setText("状态：班主任已阅");
			viewHolder.state_lay.setBackgroundResource(R.drawable.askleave_look_head);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		RelativeLayout state_lay;
		TextView state;
		TextView username;
		TextView reason;
		TextView leavetime;
		TextView leaveparent;
		TextView leaveteach;
	}

}
