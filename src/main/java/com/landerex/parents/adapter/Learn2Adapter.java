/*
 * Lists LearningEntity2 items, each row showing a title, the add time in the content view and a
 * thumbnail loaded through Fresco. Data arrives only through setListData, which replaces the list,
 * or addListData, which appends to it. Both refresh the list, and until either runs the count is
 * zero.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.http.entity.LearningEntity;
import com.landerex.parents.http.entity.LearningEntity2;

import java.util.List;

public class Learn2Adapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    List<LearningEntity2> listData;

    public Learn2Adapter(Context context, List<LearningEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * The given list is held by reference, and a null one makes the list empty.
     */
    public void setListData(List<LearningEntity2> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    /**
     * The first call adopts the caller's list itself. Later calls append into that adopted list,
     * so it grows as well.
     */
    public void addListData(List<LearningEntity2> listData) {
        if (this.listData == null) {
            this.listData = listData;
        } else {
            this.listData.addAll(listData);
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public LearningEntity2 getItem(int position) {
        return listData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row caches its title, content and image views in its tag, and a recycled row takes
        // them back from there.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_learning2, parent, false);
            viewHolder.title = (TextView)convertView.findViewById(R.id.item_learning2_title);
            viewHolder.content = (TextView)convertView.findViewById(R.id.item_learning2_content);
            viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.item_learning2_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }


        viewHolder.title.setText(listData.get(position).getTitle());
        viewHolder.content.setText(listData.get(position).getAddtime());
        // An entry without a thumb path shows no picture.
        String thumb = listData.get(position).getThumb();
        // Setting a null URI instead of skipping the call clears any picture a recycled row still
        // shows.
        viewHolder.img.setImageURI(thumb == null ? null : Uri.parse(thumb));


        return convertView;
    }

    class ViewHolder {
        TextView content;
        TextView title;
        SimpleDraweeView img;
    }
}
