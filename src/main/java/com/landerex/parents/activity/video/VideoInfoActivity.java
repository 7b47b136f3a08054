/*
 * Builds a paged course list for one grade and subject from the intent extras and titles the
 * screen after them. init passes the grade id and course code to the adapter and links the tab
 * strip to the pager. It then maps the course code to a subject name and the grade id to a title
 * prefix, which it shows in titleText.
 */
package com.landerex.parents.activity.video;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.adapter.VideoPageAdapter;
import com.landerex.parents.view.PagerSlidingTabStrip;

/**
 * 视频选课列表
 */
public class VideoInfoActivity extends BaseAppCompatActivity {
    @Bind(R.id.video_info_activity_tabs)
    protected PagerSlidingTabStrip tabs;
    @Bind(R.id.video_info_activity_pager)
    protected ViewPager pager;
    private VideoPageAdapter adapter;
    private int classID;
    private String courseName;

    public int setLayoutView() {
        return R.layout.activity_video_info;
    }

    @Override
    protected void initToolbar() {
        setToolText("", false, null);
    }


    public void init() {
        // A missing id extra defaults to 0, which selects the entrance-exam prep title below.
        classID=getIntent().getIntExtra("id",0);
        courseName=getIntent().getStringExtra("course");
        adapter=new VideoPageAdapter(getSupportFragmentManager(),classID,courseName);
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current screen density, e.g. 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        // Keeps two pages on each side of the current one alive, instead of ViewPager's default of
        // one.
        pager.setOffscreenPageLimit(2);
        String course;
        if(courseName.equals("1")){
            course="语文";
        }else if(courseName.equals("2")){
            course="数学";
        }else if(courseName.equals("3")){
            course="英语";
        }else{
            course="其它";
        }
        String title="";
        // Ids 1 to 8 give grade-named titles and 0 gives the entrance-exam prep zone. Any other id
        // leaves the title empty, e.g. 9 shows an empty title.
        switch (classID){
            case 0:
                title="中考备考专区"+course;
                break;
            case 1:
                title="一年级"+course;
                break;
            case 2:
                title="二年级"+course;
                break;
            case 3:
                title="三年级"+course;
                break;
            case 4:
                title="四年级"+course;
                break;
            case 5:
                title="五年级"+course;
                break;
            case 6:
                title="六年级"+course;
                break;
            case 7:
                title="七年级"+course;
                break;
            case 8:
                title="八年级"+course;
                break;
        }
        titleText.setText(title);


    }


}
