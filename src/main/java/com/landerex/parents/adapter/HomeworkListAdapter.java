/*
 * Lists homework entries, each a map of string fields, as rows showing subject, title, publisher,
 * add time, publish date, an optional picture and an audio marker. uploadMsg appends a page of
 * maps to the held list and refreshes, and getView binds the map at each position through a holder
 * stored in the row's tag. Tapping the picture opens ImageViewPreview with the path passed through
 * StringTools.smallToBig. The viewHolder and maps fields are only scratch for the row being bound,
 * and every getView call overwrites them.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landerex.parents.activity.ImageViewPreview;
import com.landerex.parents.utils.StringTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeworkListAdapter extends BaseAdapter {

    public Context context;
    private HomeworkViewHolder viewHolder;

    private List<Map<String, String>> listdata;
    private LayoutInflater inflater;
    private Map<String, String> maps;

    public HomeworkListAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        listdata = list;
        inflater = LayoutInflater.from(context);
        maps = new HashMap<String, String>();
    }

    /**
     * When no list is held, the given one is adopted as is. Otherwise its elements are appended to
     * the held list, which is the very list given earlier, so the caller's list grows too.
     */
    public void uploadMsg(List<Map<String, String>> list) {
        if (listdata == null) {
            listdata = list;
        } else {
            listdata.addAll(list);
        }

        notifyDataSetChanged();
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
        // A new row inflates its layout once and caches all nine views in its tag, and a recycled
        // row reuses them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homework_info, parent, false);
            viewHolder = new HomeworkViewHolder();
            viewHolder.type_tt = (TextView) convertView.findViewById(R.id.item_homework_info_type);
            viewHolder.content_tt = (TextView) convertView.findViewById(R.id.item_homework_info_content);
            viewHolder.author_tt = (TextView) convertView.findViewById(R.id.item_homework_info_person);
            viewHolder.time_tt = (TextView) convertView.findViewById(R.id.item_homework_info_time);
            viewHolder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.item_homework_info_img);
            viewHolder.img_lay = (RelativeLayout) convertView.findViewById(R.id.item_homework_img_lay);
            viewHolder.type_img = (ImageView) convertView.findViewById(R.id.item_homework_info_typeimg);
            viewHolder.finish_text = (TextView) convertView.findViewById(R.id.item_homework_info_finsih_time);//完成时间
            viewHolder.soundLay = (RelativeLayout)convertView.findViewById(R.id.homework_sound_lay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeworkViewHolder) convertView.getTag();
        }
        // Each row map is read under the keys typename, title, truename, addtime, pubdate, audio
        // and thumb.
        maps = listdata.get(position);

        String title = maps.get("typename");
        String content = maps.get("title");
        // The publisher name is shown after the fixed label "发布人 : ".
        String author = "发布人 : " + maps.get("truename");
        String time = maps.get("addtime");
        String finish = maps.get("pubdate");
        String audio = maps.get("audio");

        // Every occurrence of "学习" is removed before display and before the icon check, so "语文学习"
        // is shown as "语文" and takes the "语文" icon. replaceAll takes a regex, but this pattern has
        // no special characters, so it matches literally.
        title = title.replaceAll("学习", "");
        viewHolder.type_tt.setText(title);
        viewHolder.content_tt.setText(content);
        viewHolder.author_tt.setText(author);
        viewHolder.time_tt.setText(time);

        viewHolder.finish_text.setText(finish);
        // "语文" has its own icon; every other subject gets the layout's icon, also on a recycled row.
        if (title.equals("语文")) {
            viewHolder.type_img.setImageResource(R.drawable.homework_type2);
        } else {
            viewHolder.type_img.setImageResource(R.drawable.class1);
        }

        // A thumb value shorter than 8 characters counts as no picture and hides the whole image
        // layout. A longer one is loaded as a URI and made tappable.
        if (maps.get("thumb").length()<8) {
            viewHolder.img_lay.setVisibility(View.GONE);
        } else {
            viewHolder.img_lay.setVisibility(View.VISIBLE);
            String path = maps.get("thumb");
            viewHolder.thumb.setImageURI(Uri.parse(path));

            // A new listener is set on every bind, so a recycled thumbnail opens the path of the
            // row it now shows.
            viewHolder.thumb.setOnClickListener(new ImageOnClickListener(context, path));
        }

        // The sound layout appears only for an audio value that is neither null nor empty. Both
        // branches set visibility, so a recycled row never keeps the previous row's state.
        if(audio!=null&&!audio.equals("")){
            viewHolder.soundLay.setVisibility(View.VISIBLE);
        }else{
            viewHolder.soundLay.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The holder is static, so it holds no reference to the adapter, only to one row's views.
     */
    static class HomeworkViewHolder {
        public TextView type_tt;
        public TextView content_tt;
        public TextView finish_text;
        public TextView author_tt;
        public TextView time_tt;
        public ImageView type_img;
        public RelativeLayout img_lay;
        public SimpleDraweeView thumb;
        public RelativeLayout soundLay;
    }


    public class AuthorOnClick implements View.OnClickListener {
        String nameString = "";

        public AuthorOnClick(String name) {
            nameString = name;

        }

        @Override
        public void onClick(View v) {

        }
    }

    private class ImageOnClickListener implements View.OnClickListener{
        Context context;String path = "";

        public ImageOnClickListener(Context context, String path){
            this.context = context;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            // The preview is started from the context given at construction and receives the
            // converted path as the "thumb" extra.
            Intent intent = new Intent(context, ImageViewPreview.class);
            intent.putExtra("thumb", StringTools.smallToBig(path));
            context.startActivity(intent);
        }
    }

}
