/*
 * Shows a two-page course screen whose custom toolbar tabs and ViewPager stay in step. init wires
 * both tab containers to onClick and installs the pager adapter. Tapping a tab selects its page
 * with a smooth scroll, and every page selection, whether by tap or swipe, goes through change to
 * restyle the tabs.
 */
package com.landerex.parents.activity.video;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity2;
import com.landerex.parents.adapter.VideoCourseAdapter;

public class VideoCourseActivity extends BaseAppCompatActivity2 implements View.OnClickListener {
    @Bind(R.id.toolbar2_tab_left_lay)
    RelativeLayout tabLeftLay;
    @Bind(R.id.toolbar2_tab_right_lay)
    RelativeLayout tabRightLay;
    @Bind(R.id.toolbar2_tab_left_text)
    TextView tabLeftText;
    @Bind(R.id.toolbar2_tab_right_text)
    TextView tabRightText;
    @Bind(R.id.video_course_pager)
    ViewPager viewPager;

    VideoCourseAdapter adapter;

    @Override
    public int setLayoutView() {
        return R.layout.activity_video_course;
    }

    @Override
    protected void initToolbar() {
        toolbar.setSubtitle("易课工坊");
    }

    @Override
    public void init() {
        tabLeftLay.setOnClickListener(this);
        tabRightLay.setOnClickListener(this);

        adapter=new VideoCourseAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // change is called only from onPageSelected, so the tab styling before the first selection
        // comes from the layout.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                change(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    void change(int position) {
        // Position 0 highlights the left tab with the selected background and the primary colour;
        // any other position highlights the right tab. For example, page 1 marks the right tab
        // selected and gives the left label the course_tab colour.
        if (position == 0) {
            tabLeftLay.setBackgroundResource(R.drawable.course_tab_left_select);
            tabRightLay.setBackgroundResource(R.drawable.course_tab_right_normal);
            tabLeftText.setTextColor(getResources().getColor(R.color.colorPrimary));
            tabRightText.setTextColor(getResources().getColor(R.color.course_tab));
        } else {
            tabLeftLay.setBackgroundResource(R.drawable.course_tab_left_normal);
            tabRightLay.setBackgroundResource(R.drawable.course_tab_right_select);
            tabLeftText.setTextColor(getResources().getColor(R.color.course_tab));
            tabRightText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps map left to page 0 and right to page 1. The restyling then happens through the
        // page-change listener, not here.
        switch (v.getId()) {
            case R.id.toolbar2_tab_left_lay:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.toolbar2_tab_right_lay:
                viewPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

}
