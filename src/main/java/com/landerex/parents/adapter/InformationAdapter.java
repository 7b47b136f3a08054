/*
 * Shows a feed where each row map bundles up to four news items under numbered keys (titleN,
 * thumbN, idN) plus a shared "time". The first item always fills the main image and title. Items
 * two to four each fill a sub-layout that is shown only when their id key is present and hidden
 * otherwise. Tapping the main image or a sub-layout starts InformationItemActivity with that
 * item's id as "news_id". Pictures load through Fresco, and the fourth also through the Universal
 * Image Loader singleton with options from ImageLoaderHelper.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.activity.ImageViewPreview;
import com.landerex.parents.activity.InformationItemActivity;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.utils.StringTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * The list is public and read directly on every call, so replacing or changing it from outside
	 * takes effect on the next refresh. getCount treats null as empty.
	 */
	public List<Map<String, String>> listdata;
	InfoViewHolder viewHolder;
	/**
	 * Holds the map of the row bound last and is replaced on each getView call.
	 */
	Map<String, String> data;
	int num = 1;
    /**图片加载thumbs*/
    private ImageLoader mImageLoader;
    /**初始化展示图片选项*/
    private DisplayImageOptions options;

	public InformationAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		listdata = list;
		data = new HashMap<String, String>();
        initDisplayOptions();
	}
    /**
     * The display options and the loader singleton are fetched once at construction, and only the
     * fourth picture uses them.
     */
    private void initDisplayOptions() {
        options = ImageLoaderHelper.getDisplayImageOptions3();
        mImageLoader = ImageLoader.getInstance();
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
		InfoViewHolder viewHolder;
		// A new row caches its twelve views in the tag, and a recycled row takes them back from
		// there.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_info, parent, false);
			viewHolder = new InfoViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_info_time);
			viewHolder.title_img = (SimpleDraweeView) convertView.findViewById(R.id.item_info_title_img);
			viewHolder.title_text = (TextView) convertView.findViewById(R.id.item_info_title_text);
			viewHolder.title_text1 = (TextView) convertView.findViewById(R.id.item_info_title_text1);
			viewHolder.title_text2 = (TextView) convertView.findViewById(R.id.item_info_title_text2);
			viewHolder.title_text3 = (TextView) convertView.findViewById(R.id.item_info_title_text3);
			viewHolder.title_img1 = (SimpleDraweeView) convertView.findViewById(R.id.item_info_title_img1);
			viewHolder.title_img2 = (SimpleDraweeView) convertView.findViewById(R.id.item_info_title_img2);
			viewHolder.title_img3 = (SimpleDraweeView) convertView.findViewById(R.id.item_info_title_img3);
			viewHolder.lay1 = (RelativeLayout) convertView.findViewById(R.id.item_info_lay1);
			viewHolder.lay2 = (RelativeLayout) convertView.findViewById(R.id.item_info_lay2);
			viewHolder.lay3 = (RelativeLayout) convertView.findViewById(R.id.item_info_lay3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InfoViewHolder) convertView.getTag();
		}
		// The map at the position is read under time, thumb1 to thumb4, title1 to title4 and id1
		// to id4.
		data = listdata.get(position);
		viewHolder.time.setText(data.get("time"));
		String imgPath = data.get("thumb1");
        String imgPath2 = data.get("thumb2");
        String imgPath3 = data.get("thumb3");
        String imgPath4 = data.get("thumb4");
        
        String title1 = data.get("title1");
        String title2 = data.get("title2");
        String title3 = data.get("title3");
        String title4 = data.get("title4");

        String id1 = data.get("id1");
        String id2 = data.get("id2");
        String id3 = data.get("id3");
        String id4 = data.get("id4");

		// The main image URI is set only when StringTools.isNull reports the path as not null.
		if (!StringTools.isNull(imgPath)) {
			viewHolder.title_img.setImageURI(Uri.parse(imgPath));
		}
		viewHolder.title_text.setText(title1);
		// The main image always gets a listener, which carries whatever id1 holds, null included.
		viewHolder.title_img.setOnClickListener(new OpenOneNewsListenOnClick(context, id1));

        // Presence is tested on the id and not on the title or picture, so a row with title2 but
        // no id2 hides lay1.
        if(id2!=null){
            viewHolder.lay1.setVisibility(View.VISIBLE);
            viewHolder.title_text1.setText(title2);
            viewHolder.lay1.setOnClickListener(new OpenOneNewsListenOnClick(context, id2));
            if (!StringTools.isNull(imgPath2)) {
                viewHolder.title_img1.setImageURI(Uri.parse(imgPath2));
            }
        }else{
            // A recycled row may arrive with this layout visible from an earlier row. Hiding it
            // here keeps the previous row's item from showing.
            viewHolder.lay1.setVisibility(View.GONE);
        }

        if(id3!=null){
            viewHolder.lay2.setVisibility(View.VISIBLE);
            viewHolder.title_text2.setText(title3);
            viewHolder.lay2.setOnClickListener(new OpenOneNewsListenOnClick(context, id3));
            if (!StringTools.isNull(imgPath3)) {
                viewHolder.title_img2.setImageURI(Uri.parse(imgPath3));
            }
        }else{
            viewHolder.lay2.setVisibility(View.GONE);
        }

        if(id4!=null){
            viewHolder.lay3.setVisibility(View.VISIBLE);
            viewHolder.title_text3.setText(title4);
            viewHolder.lay3.setOnClickListener(new OpenOneNewsListenOnClick(context, id4));
            if (!StringTools.isNull(imgPath4)){
                // The fourth picture is handed to both loaders, first the Universal Image Loader
                // with the stored options and then Fresco through setImageURI.
                mImageLoader.displayImage(imgPath4, viewHolder.title_img3, options);
                viewHolder.title_img3.setImageURI(Uri.parse(imgPath4));
            }

        }else{
            viewHolder.lay3.setVisibility(View.GONE);
        }


		return convertView;
	}

	static class InfoViewHolder {
		public TextView time;
		public RelativeLayout lay1;
		public RelativeLayout lay2;
		public RelativeLayout lay3;
		public TextView title_text1;
		public TextView title_text2;
		public TextView title_text3;
		public TextView title_text;
		public SimpleDraweeView title_img;
		public SimpleDraweeView title_img1;
		public SimpleDraweeView title_img2;
		public SimpleDraweeView title_img3;
	
	}
	

	private class ImageViewpreview implements View.OnClickListener {
		String path = "";

		public ImageViewpreview(String pathString) {
			path = pathString;
		}

		@Override
		public void onClick(View v) {
			IntentUtils.startActivityForString(context, ImageViewPreview.class,
					"thumb", path);
		}
	}
    /**
     * The listener keeps its own context and id from construction, and a tap sends that id as the
     * "news_id" extra.
     */
    private class OpenOneNewsListenOnClick implements View.OnClickListener {
        String id = "";
        Context context;

        public OpenOneNewsListenOnClick(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, InformationItemActivity.class);
            intent.putExtra("news_id", id);
            context.startActivity(intent);
        }
    }

}
