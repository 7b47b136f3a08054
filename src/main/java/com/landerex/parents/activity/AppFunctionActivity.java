/*
 * Shows a static feature-introduction layout under a toolbar title; init needs no setup.
 */
package com.landerex.parents.activity;

import com.edu.pub.parents.R;

/**
 * 软件功能介绍
 */
public class AppFunctionActivity extends BaseAppCompatActivity {

    @Override
    public int setLayoutView() {
        return R.layout.appfunctionactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("功能介绍",false,null);
    }

    @Override
    public void init() {

    }
}
