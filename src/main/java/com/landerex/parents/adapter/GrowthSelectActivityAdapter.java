/*
 * Feeds a fixed array of strings to an Android list widget, one text row per element, with the
 * element itself as the row's item and its index as its id. Each row also has an icon text view,
 * which is hidden only at positions 0 and 14.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.parents.R;

public class GrowthSelectActivityAdapter extends BaseAdapter {
	String[] groupStrings;
	Context context;
	LayoutInflater mInflater;

	public GrowthSelectActivityAdapter(Context context, String[]group) {
		groupStrings=group;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows the array handed to the constructor, which is kept by reference and
		// never changed here.
		return groupStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return groupStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
         // Every call inflates a new row with no parent and ignores convertView, so no state from
         // a recycled row carries over and the icon visibility is always set afresh.
         convertView=mInflater.inflate(R.layout.growthselectactivity_item, null);
         TextView titleTextView=(TextView)convertView.findViewById(R.id.growthselectactivity_item_tt);
         TextView titleicon=(TextView)convertView.findViewById(R.id.growthselectactivity_item_tt_icon);     
         titleTextView.setText(groupStrings[position]);
         if(position==0||position==14){
        	 titleicon.setVisibility(View.GONE);
         }else{
        	 titleicon.setVisibility(View.VISIBLE);
         }
         
		return convertView;
	}

}
