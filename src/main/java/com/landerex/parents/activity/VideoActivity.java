/*
 * Shows the video list screen. onCreate sets the layout, initHeadActionBar sets the header title
 * and finds the expandable list, and initData then attaches a VideoAdapter. The order matters
 * because initData uses listview, which the header setup assigns.
 */
package com.landerex.parents.activity;

import android.os.Bundle;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.VideoAdapter;
import com.landerex.parents.view.slideexpandable.ActionSlideExpandableListView;

public class VideoActivity extends BaseActivity {

    VideoAdapter adapter;
    ActionSlideExpandableListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initHeadActionBar();

        initData();
    }

    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        head_action_title.setText("易课空间");
        listview = (ActionSlideExpandableListView) findViewById(R.id.video_activity_list);
    }

    void initData() {
        adapter = new VideoAdapter(this);
        listview.setAdapter(adapter);
    }
}
