/*
 * Shows one row per recommendation entity. Each row has a grade label, four course buttons and
 * four video tiles, filled from the entity's first four Recommend items. getView reuses rows
 * through a ViewHolder tag, writes titles, names and thumbnail URIs, turns the first item's grade
 * string into a label, and attaches new click listeners. A course tap opens VideoInfoActivity with
 * a grade number and a course code. A video tap opens VideoBufferActivity at once on Wi-Fi, or
 * after a confirm dialog otherwise.
 */
package com.landerex.parents.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landerex.parents.activity.video.VideoBufferActivity;
import com.landerex.parents.activity.video.VideoInfoActivity;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.http.entity.VideoRecommendEntity;

import java.util.List;

public class RecommendGradeAdapter2 extends BaseAdapter
{
    /**
     * CourseListener puts the grade number and the course code into its intent under these extra
     * names.
     */
    final String KEY_ID = "id";
    final String KEY_COURSE = "course";
    /**
     * Course codes "1" to "4" are passed as the course extra by the four course buttons.
     */
    String COURSE_CHINESE = "1";
    String COURSE_MATH = "2";
    String COURSE_ENGLISH = "3";
    String COURSE_OTHER = "4";

    public String CLASS = "中考备考专区";
    /**
     * Labels chosen in getView for grade strings "1" to "8"; "9" uses an inline literal instead.
     */
    public String CLASS1 = "一年级";
    public String CLASS2 = "二年级";
    public String CLASS3 = "三年级";
    public String CLASS4 = "四年级";
    public String CLASS5 = "五年级";
    public String CLASS6 = "六年级";
    public String CLASS7 = "初一";
    public String CLASS8 = "初二";
    Context context;
    LayoutInflater inflater;
    List<VideoRecommendEntity> entityList;
    /**
     * Slot n of the img, title and name fields shows recommendList item n-1.
     */
    class ViewHolder
    {
        TextView gradeText;
        TextView chineseText;
        TextView mathText;
        TextView engishText;
        TextView otherText;
        SimpleDraweeView img1;
        SimpleDraweeView img2;
        SimpleDraweeView img3;
        SimpleDraweeView img4;
        TextView title1;
        TextView title2;
        TextView title3;
        TextView title4;
        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;
    }
    /**
     * The list may be null, in which case getCount reports no rows.
     */
    public RecommendGradeAdapter2(Context context, List<VideoRecommendEntity> entityList)
    {
        this.context = context;
        this.entityList = entityList;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the ListView calls getCount
     * and getView again. A null list gives no rows.
     */
    public void setEntityList(List<VideoRecommendEntity> entityList)
    {
        this.entityList = entityList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return entityList == null ? 0 : entityList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_recommend_grade, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.gradeText = (TextView) convertView.findViewById(R.id.item_recommend_grade_name);
            viewHolder.chineseText = (TextView) convertView.findViewById(R.id.item_recommend_grade_chinese);
            viewHolder.mathText = (TextView) convertView.findViewById(R.id.item_recommend_grade_math);
            viewHolder.engishText = (TextView) convertView.findViewById(R.id.item_recommend_grade_engish);
            viewHolder.otherText = (TextView) convertView.findViewById(R.id.item_recommend_grade_other);
            viewHolder.img1 = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_grade_img1);
            viewHolder.img2 = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_grade_img2);
            viewHolder.img3 = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_grade_img3);
            viewHolder.img4 = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_grade_img4);
            viewHolder.title1 = (TextView) convertView.findViewById(R.id.item_recommend_grade_title1);
            viewHolder.title2 = (TextView) convertView.findViewById(R.id.item_recommend_grade_title2);
            viewHolder.title3 = (TextView) convertView.findViewById(R.id.item_recommend_grade_title3);
            viewHolder.title4 = (TextView) convertView.findViewById(R.id.item_recommend_grade_title4);
            viewHolder.name1 = (TextView) convertView.findViewById(R.id.item_recommend_grade_name1);
            viewHolder.name2 = (TextView) convertView.findViewById(R.id.item_recommend_grade_name2);
            viewHolder.name3 = (TextView) convertView.findViewById(R.id.item_recommend_grade_name3);
            viewHolder.name4 = (TextView) convertView.findViewById(R.id.item_recommend_grade_name4);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entity must supply at least four Recommend items. Indexes 0 to 3 are read directly,
        // so a shorter list throws IndexOutOfBoundsException.
        List<VideoRecommendEntity.Recommend> recommendList = entityList.get(position).getRecommendList();
        viewHolder.title1.setText(recommendList.get(0).getTitle());
        viewHolder.title2.setText(recommendList.get(1).getTitle());
        viewHolder.title3.setText(recommendList.get(2).getTitle());
        viewHolder.title4.setText(recommendList.get(3).getTitle());
        viewHolder.name1.setText(recommendList.get(0).getName());
        viewHolder.name2.setText(recommendList.get(1).getName());
        viewHolder.name3.setText(recommendList.get(2).getName());
        viewHolder.name4.setText(recommendList.get(3).getName());
        // Each thumb string is parsed into a Uri, and the SimpleDraweeView loads the image from
        // it.
        Uri imgUri1 = Uri.parse(recommendList.get(0).getThumb());
        Uri imgUri2 = Uri.parse(recommendList.get(1).getThumb());
        Uri imgUri3 = Uri.parse(recommendList.get(2).getThumb());
        Uri imgUri4 = Uri.parse(recommendList.get(3).getThumb());
        viewHolder.img1.setImageURI(imgUri1);
        viewHolder.img2.setImageURI(imgUri2);
        viewHolder.img3.setImageURI(imgUri3);
        viewHolder.img4.setImageURI(imgUri4);

        // The row label comes from the first item's grade only. Strings "1" to "9" pick a label,
        // and any other value keeps the default text, which is the same as CLASS1.
        String gradeNum = recommendList.get(0).getGrade();
        String gradeStr = "一年级";
        //初一 7或者 初二 8
        if (gradeNum.equals("1"))
        {
            gradeStr = CLASS1;
        }
        else if (gradeNum.equals("2"))
        {
            gradeStr = CLASS2;
        }
        else if (gradeNum.equals("3"))
        {
            gradeStr = CLASS3;
        }
        else if (gradeNum.equals("4"))
        {
            gradeStr = CLASS4;
        }
        else if (gradeNum.equals("5"))
        {
            gradeStr = CLASS5;
        }
        else if (gradeNum.equals("6"))
        {
            gradeStr = CLASS6;
        }
        else if (gradeNum.equals("7"))
        {
            gradeStr = CLASS7;
        }
        else if (gradeNum.equals("8"))
        {
            gradeStr = CLASS8;
        }
        else if (gradeNum.equals("9"))
        {
            gradeStr = "九年级";
        }

        viewHolder.gradeText.setText(gradeStr);

        // Row 8 passes grade 0 to its course listeners, and every other row passes position + 1.
        // So row 0 sends 1, row 7 sends 8 and row 9 sends 10. The number sent follows the row
        // position, not the grade label shown.
        if (position == 8)//中考备考专区
        {
            // New listeners are set on every bind, so a recycled row never keeps the grade of the
            // row it showed before.
            viewHolder.chineseText.setOnClickListener(new CourseListener(0, COURSE_CHINESE));
            viewHolder.mathText.setOnClickListener(new CourseListener(0, COURSE_MATH));
            viewHolder.engishText.setOnClickListener(new CourseListener(0, COURSE_ENGLISH));
            viewHolder.otherText.setOnClickListener(new CourseListener(0, COURSE_OTHER));

        }
        else
        {
            viewHolder.chineseText.setOnClickListener(new CourseListener(position + 1, COURSE_CHINESE));
            viewHolder.mathText.setOnClickListener(new CourseListener(position + 1, COURSE_MATH));
            viewHolder.engishText.setOnClickListener(new CourseListener(position + 1, COURSE_ENGLISH));
            viewHolder.otherText.setOnClickListener(new CourseListener(position + 1, COURSE_OTHER));

        }

        // Each tile's listener captures that item's id and video link at bind time.
        viewHolder.img1.setOnClickListener(new VideoListener(recommendList.get(0).getId(), recommendList.get(0).getVideo()));
        viewHolder.img2.setOnClickListener(new VideoListener(recommendList.get(1).getId(), recommendList.get(1).getVideo()));
        viewHolder.img3.setOnClickListener(new VideoListener(recommendList.get(2).getId(), recommendList.get(2).getVideo()));
        viewHolder.img4.setOnClickListener(new VideoListener(recommendList.get(3).getId(), recommendList.get(3).getVideo()));
        return convertView;
    }
    /**
     * The grade goes into the intent as an int under KEY_ID, so that extra carries a grade number,
     * not a video id. The course code goes in as a String under KEY_COURSE.
     */
    class CourseListener implements View.OnClickListener
    {
        int grade;
        String course;
        public CourseListener(int grade, String course)
        {
            this.grade = grade;
            this.course = course;
        }
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(context, VideoInfoActivity.class);
            intent.putExtra(KEY_ID, grade);
            intent.putExtra(KEY_COURSE, course);
            context.startActivity(intent);
        }
    }



    /**
     * Starts VideoBufferActivity with the captured id and link as String extras under "id" and
     * "link", either at once or after the user confirms.
     */
    class VideoListener implements View.OnClickListener
    {
        String id;
        String link;
        public VideoListener(String id, String link)
        {
            this.id = id;
            this.link = link;
        }
        @Override
        public void onClick(View v)
        {
            // When isWifiState returns true, playback starts without asking.
            if (NetUtil.isWifiState())
            {
                Intent intent = new Intent(context, VideoBufferActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("link", link);
                context.startActivity(intent);
            }
            else
            {
                // Off Wi-Fi, a dialog warns that playback uses mobile data. The negative button
                // has a null listener, so it only closes the dialog. The positive button starts
                // the same intent as the Wi-Fi branch.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("温馨提示");
                builder.setMessage("您当前的网络不在wifi状态，观看会需要消耗流量");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(context, VideoBufferActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("link", link);
                        context.startActivity(intent);
                    }
                });
                builder.show();
            }
        }
    }
}
