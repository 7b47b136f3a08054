/*
 * Adapts a list of string maps to notice rows (title and time) for a ListView. Each row's
 * TextViews are cached in a view holder kept in the row's tag, so recycled rows are refilled
 * without new lookups.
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
 * 公告 list adapter: one notice per row, its title and time ("addtime"); the row's "id" is what a
 * click opens.
 */
public class InformationNoticeAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Public so callers can read or replace the rows directly; after changing it,
	 * notifyDataSetChanged must be called for the list to redraw.
	 */
	public List<Map<String, String>> listdata;

	public InformationNoticeAdapter(Context context, List<Map<String, String>> list) {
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
		NoticeViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_information_notice, parent, false);
			viewHolder = new NoticeViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_information_notice_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_information_notice_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NoticeViewHolder) convertView.getTag();
		}
		// A missing "title" or "addtime" key gives null, which TextView shows as empty text.
		Map<String, String> data = listdata.get(position);
		viewHolder.title.setText(data.get("title"));
		viewHolder.time.setText(data.get("addtime"));
		return convertView;
	}

	static class NoticeViewHolder {
		TextView title;
		TextView time;
	}
}
