package com.landerex.parents.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.edu.pub.parents.R;

/**
 * Emoji grid. listItems holds drawable ids, and imagename holds the matching text codes at the
 * same index.
 */
public class ExpressionAdapter extends BaseAdapter {
	Context context;
	int[] listItems;
	LayoutInflater inflater;
	String[] imagename;
public ExpressionAdapter(Context context,int[] listItems,String[] imagename){
	this.context=context;
	this.inflater=LayoutInflater.from(context);
	this.listItems=listItems;
	this.imagename=imagename;
}
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.length;
	}

	@Override
	public SpannableString getItem(int position) {
		Bitmap bit=BitmapFactory.decodeResource(context.getResources(), listItems[position%listItems.length]);
		ImageSpan imageSpan=new ImageSpan(context, bit);
		// One delimiter character is stripped from each end of the name, and the image covers the
		// whole remaining string. For example, a 6-character name gives 4 characters, spanned
		// 0..4. Names need at least 2 characters, and imagename needs at least as many entries as
		// listItems.
		SpannableString spannableString=new SpannableString(imagename[position].substring(1, imagename[position].length()-1));
		spannableString.setSpan(imageSpan, 0, imagename[position].length()-2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return spannableString;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.talk_gridview_image, parent,
					false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);

		} else {
			holder =  (ViewHolder)convertView.getTag();
		}
		
		// The position indexes listItems directly, and getCount matches its length.
		holder.imageView.setImageResource(listItems[position]);

		return convertView;
	}
	
	
	
	class ViewHolder {
		ImageView imageView;
		}

}
