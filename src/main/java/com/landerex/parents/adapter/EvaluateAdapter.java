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

/**
 * Teacher evaluations built from maps with the keys "title", "truename", "addtime" and "star".
 */
public class EvaluateAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<Map<String, String>> listdata;
	Map<String, String> maps;

	public EvaluateAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listdata = list;
		maps = new HashMap<String, String>();
	}

	/**
	 * Appends a page. If no list exists yet, the given list itself becomes the backing list.
	 * getCount calls listdata.size(), so listdata must be non-null whenever the adapter is shown.
	 */
	public void uploadMsg(List<Map<String, String>> listData) {
		if (listdata == null) {
			listdata = listData;
		} else {
			listdata.addAll(listData);
		}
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
		HomeworkViewHolder hHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.evaluate_item, null);
			hHolder = new HomeworkViewHolder();
			hHolder.title_tt = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_title);
			hHolder.author_tt = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_author);
			hHolder.time_tt = (TextView) convertView
					.findViewById(R.id.teacherevaluationactivity_item_time);
			hHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.teacherevaluationactivity_itemratingBar);

			convertView.setTag(hHolder);
		} else {
			hHolder = (HomeworkViewHolder) convertView.getTag();
		}

		// The maps field only holds the row being bound.
		maps = listdata.get(position);
		// 将设置好的属性set到相应的Text上
		hHolder.title_tt.setText("评语:" + maps.get("title"));
		hHolder.author_tt.setText("老师:" + maps.get("truename"));
		hHolder.time_tt.setText("时间 ："+ maps.get("addtime"));
		// "star" must parse as a float, e.g. "4.5". Float.valueOf throws NumberFormatException on
		// other text and NullPointerException when the key is absent.
		hHolder.ratingBar.setRating(Float.valueOf(maps.get("star")));
		return convertView;
	}

	public class AuthorOnClick implements View.OnClickListener {
		String nameString;
		public AuthorOnClick(String name) {
			nameString = name;
		}

		@Override
		public void onClick(View v) {
		}

	}

	static class HomeworkViewHolder {
		public TextView title_tt;
		public TextView author_tt;
		public TextView time_tt;
		public RatingBar ratingBar;
	}

}
