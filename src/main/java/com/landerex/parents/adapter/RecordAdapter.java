/*
 * Lists record entries held as string maps. Each row shows a title and an add time, and, when the
 * thumb value is long enough, a thumbnail loaded through Universal Image Loader that opens
 * ImageViewPreview on tap. addListdata and addItemdata append to the backing list and redraw it.
 * getView reuses rows through a ListItemView tag.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.activity.ImageViewPreview;
import com.landerex.parents.common.utils.BitmapManager;
import com.landerex.parents.common.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseAdapter
{
    public static Handler handler;
    private BitmapManager bmpManager;

    private ImageLoader mImageLoader;
    private Context context;

    private List<Map<String, String>> datas;
    private LayoutInflater inflater;

    private ListItemView listItemView = null;

    Intent intent;

    Intent audioIntent;
    private int count = 8;

    /**
     * Keeps the caller's list itself, so later appends go into that same list object.
     */
    public RecordAdapter(Context context, List<Map<String, String>> data)
    {
        this.context = context;
        this.datas = data;
        this.inflater = LayoutInflater.from(context);
        this.mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Appends into the existing list, so datas must not be null when this is called.
     */
    public void addListdata(List<Map<String, String>> data)
    {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use if none was given before appending.
     */
    public void addItemdata(Map<String, String> map)
    {
        if (datas == null)
        {
            datas = new ArrayList<Map<String, String>>();
        }
        datas.add(map);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    /**
     * Adds num to count and caps it at the list size. With count 8, num 5 and 10 entries, count
     * becomes 10.
     */
    public void setCount(int num)
    {
        count += num;
        if (count >= datas.size())
        {
            count = datas.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            listItemView = new ListItemView();
            convertView = inflater.inflate(R.layout.recordactivity_item, null);
            listItemView.content = (TextView) convertView.findViewById(R.id.recordactivity_title);
            listItemView.thumb = (ImageView) convertView.findViewById(R.id.recordactivity_image);
            listItemView.time = (TextView) convertView.findViewById(R.id.recordactivity_time);

            convertView.setTag(listItemView);
        }
        else
        {
            listItemView = (ListItemView) convertView.getTag();
        }

        // Each map needs "title", "addtime" and "thumb"; a missing "thumb" makes the length check
        // throw.
        Map<String, String> data = datas.get(position);
        listItemView.content.setText(data.get("title"));
        listItemView.time.setText(data.get("addtime"));

        // A thumb string longer than 8 characters is treated as an image path, and a 5-character
        // value hides the image view. Both branches set visibility because rows are recycled.
        if (data.get("thumb").length() > 8)
        {
            listItemView.thumb.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(data.get("thumb"), listItemView.thumb, ImageLoaderHelper.getDisplayImageOptions());
            // A new listener is made per bind, so the tap opens this row's path and not the path
            // of the row the view held before.
            listItemView.thumb.setOnClickListener(new ImageOnClickListener(context, data.get("thumb")));

        }
        else
        {
            listItemView.thumb.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ListItemView
    { // 自定义控件集合
        public TextView MyLocation; // 发表信息位置
        public ImageView OfficialIcon; // V加 较小的头像
        public TextView ZhuanFa, PingLun; // 转发数和评论数
        public TextView name; // 发表信息用户昵称
        public TextView time; // 发表信息时间
        public TextView content; // 发表表信息内容
        public TextView distance; // 距离发言点位置
        public ImageView icon; // 发表信息用户头像
        public ImageView maps; // 发表信息图片

        public ImageView close;// 发表信息语音关闭

        public ListView pingLunListView;
        public ImageView thumb; // 个人信息图片
        public ImageView audio;// 语音播放器按钮
        public TextView audio_time;// 播放器显示时间
        public TextView roadstate; // 是否堵车
    }

    /**
     * Opens ImageViewPreview with the image path as the "thumb" extra, using the context passed in
     * when the row was bound.
     */
    private class ImageOnClickListener implements View.OnClickListener
    {
        Context context;
        String path;

        public ImageOnClickListener(Context context, String path)
        {
            this.context = context;
            this.path = path;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, ImageViewPreview.class);
            intent.putExtra("thumb", path);
            context.startActivity(intent);
        }
    }

}
