/*
 * Lists LearningEntity rows, each packing four articles (title, thumb and id numbered one to four)
 * into one item layout. getView writes each title into a text view and loads each thumb through
 * the Universal Image Loader singleton. It also attaches a LearnListener to a layout, so a tap
 * opens LearningInfoActivity with that article's id as "news_id". setListdata replaces the held
 * list, addListdata appends to it, and both refresh the list.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.activity.LearningInfoActivity;
import com.landerex.parents.http.entity.LearningEntity;

import java.util.ArrayList;
import java.util.List;

public class LearnAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Starts as the constructor's list by reference, and getCount treats null as empty.
     */
    List<LearningEntity> listData;

    public LearnAdapter(Context context, List<LearningEntity> list) {
        this.context = context;
		inflater = LayoutInflater.from(context);
        listData = list;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * The method always ends holding exactly the given list, so passing null leaves the count at
     * zero.
     */
    public void setListdata(List<LearningEntity> list) {
        if (listData ==null){
            listData = new ArrayList<>();
        }
        listData = list;
        notifyDataSetChanged();
    }

    /**
     * With nothing held, a fresh ArrayList receives the items. Otherwise they are appended to the
     * held list, which may be the constructor's or setListdata's argument, so that caller's list
     * grows too.
     */
    public void addListdata(List<LearningEntity> list) {
        if (listData ==null){
            listData = new ArrayList<>();
        }
        listData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ?0 : listData.size();
    }

    @Override
    public LearningEntity getItem(int position) {
        return listData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row caches fifteen views in its tag: five layouts, five text views and five image
        // views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_learning, parent, false);
            viewHolder.lay = (RelativeLayout)convertView.findViewById(R.id.item_learning_lay);
            viewHolder.lay1 = (LinearLayout)convertView.findViewById(R.id.item_learning_lay1);
            viewHolder.lay2 = (LinearLayout)convertView.findViewById(R.id.item_learning_lay2);
            viewHolder.lay3 = (LinearLayout)convertView.findViewById(R.id.item_learning_lay3);
            viewHolder.lay4 = (LinearLayout)convertView.findViewById(R.id.item_learning_lay4);
            viewHolder.content = (TextView)convertView.findViewById(R.id.item_learning_title);
            viewHolder.content1 = (TextView)convertView.findViewById(R.id.item_learning_title1);
            viewHolder.content2 = (TextView)convertView.findViewById(R.id.item_learning_title2);
            viewHolder.content3 = (TextView)convertView.findViewById(R.id.item_learning_title3);
            viewHolder.content4 = (TextView)convertView.findViewById(R.id.item_learning_title4);
            viewHolder.img = (ImageView)convertView.findViewById(R.id.item_learning_img);
            viewHolder.img1 = (ImageView)convertView.findViewById(R.id.item_learning_img1);
            viewHolder.img2 = (ImageView)convertView.findViewById(R.id.item_learning_img2);
            viewHolder.img3 = (ImageView)convertView.findViewById(R.id.item_learning_img3);
            viewHolder.img4 = (ImageView)convertView.findViewById(R.id.item_learning_img4);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LearningEntity entity = listData.get(position);

        // The entity's numbering runs one ahead of the view names: title1 goes to content, title2
        // to content1, title3 to content2 and title4 to content3, and the thumbs follow the same
        // shift.
        viewHolder.content.setText(entity.getTitle1());
        // displayImage loads asynchronously into the given view, so rebinding a recycled row asks
        // for the new row's URI.
        imageLoader.displayImage(entity.getThumb1(),viewHolder.img);
        viewHolder.content1.setText(entity.getTitle2());
        imageLoader.displayImage(entity.getThumb2(),viewHolder.img1);
        viewHolder.content2.setText(entity.getTitle3());
        imageLoader.displayImage(entity.getThumb3(),viewHolder.img2);
        viewHolder.content3.setText(entity.getTitle4());
        imageLoader.displayImage(entity.getThumb4(),viewHolder.img3);

     

        // Clicks use the same shift: lay opens id1, lay1 opens id2, lay2 opens id3 and lay3 opens
        // id4. A new listener on each bind keeps recycled rows pointing at the current row's ids.
        viewHolder.lay.setOnClickListener(new LearnListener(entity.getId1()));
        viewHolder.lay1.setOnClickListener(new LearnListener(entity.getId2()));
        viewHolder.lay2.setOnClickListener(new LearnListener(entity.getId3()));
        viewHolder.lay3.setOnClickListener(new LearnListener(entity.getId4()));



        return convertView;
    }



    /**
     * As an inner class, the listener reads the adapter's context field when it is clicked and
     * sends its own id as the "news_id" extra.
     */
    class LearnListener implements View.OnClickListener {
        String id;

        public LearnListener(String id){
            this.id = id;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,LearningInfoActivity.class);
            intent.putExtra("news_id",id);
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        RelativeLayout lay;
        LinearLayout lay1;
        LinearLayout lay2;
        LinearLayout lay3;
        LinearLayout lay4;

        TextView content;
        TextView content1;
        TextView content2;
        TextView content3;
        ImageView img;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        TextView content4;
    }
}
