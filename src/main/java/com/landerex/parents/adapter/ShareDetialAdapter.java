/*
 * Adapts a list of comment maps to rows with an avatar and three text fields. A view holder kept
 * in each row's tag lets recycled rows skip the view lookups. The avatar is a Fresco
 * SimpleDraweeView that loads from the "member_thumb" URL.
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
import com.landerex.parents.utils.StringTools;

import java.util.List;
import java.util.Map;

/**
 * 分享评论 (share/comment_list): the author's avatar ("member_thumb") and name ("truename"), the
 * time ("addtime") and the comment ("title").
 */
public class ShareDetialAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<Map<String, String>> listdata;

	public ShareDetialAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		listdata = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
		CommentViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_share_comment, parent, false);
			viewHolder = new CommentViewHolder();
			viewHolder.head = (SimpleDraweeView) convertView.findViewById(R.id.item_share_comment_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_share_comment_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_share_comment_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.item_share_comment_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}
		// The text fields are set on every call because a recycled row still shows the previous
		// comment.
		Map<String, String> data = listdata.get(position);
		viewHolder.name.setText(data.get("truename"));
		viewHolder.time.setText(data.get("addtime"));
		viewHolder.content.setText(data.get("title"));
		String thumb = data.get("member_thumb");
		// When StringTools.isNull reports the thumb as absent, a null URI is set, so a recycled
		// row does not keep the previous author's avatar.
		if (!StringTools.isNull(thumb)) {
			viewHolder.head.setImageURI(Uri.parse(thumb));
		} else {
			viewHolder.head.setImageURI((Uri) null);
		}
		return convertView;
	}

	static class CommentViewHolder {
		SimpleDraweeView head;
		TextView name;
		TextView time;
		TextView content;
	}
}
