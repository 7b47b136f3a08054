/*
 * Builds the app's main tab host, where each tab runs another activity through an Intent and uses
 * an inflated title view as its indicator. onCreate adds the three tabs, picks the starting tab
 * from the launch Intent and colours the titles. onNewIntent repeats the tab choice when the
 * screen is brought back with a new Intent, and every tab change recolours the titles.
 */
package com.landerex.parents.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.AppManager;

/**
 * 主页: the tabs 首页, 资讯 and 通讯, each a screen of its own. The extra "InformationItemActivity"
 * = "1" (InformationItemActivity's back key) selects 资讯.
 */
public class MainTabActivity extends TabActivity {
    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.maintabactivity);
        AppManager.getAppManager().addActivity(this);

        tabHost = getTabHost();
        addTab("attention", "首页", AttentionActivity.class);
        addTab("information", "资讯", HeadActivity.class);
        addTab("contacts", "通讯", ContactsActivity.class);
        selectTab(getIntent());
        // The listener fires only on a change, so the starting colours are set here.
        updateTabBackground();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabBackground();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this Intent instead of the one that first
        // started the screen.
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        if ("1".equals(intent.getStringExtra("InformationItemActivity"))) {
            // Index 1 is the second tab added, 资讯; any other value, or no value, leaves the
            // current tab unchanged.
            tabHost.setCurrentTab(1);
        }
    }

    private void addTab(String tag, String title, Class<?> cls) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getTabView(title))
                .setContent(new Intent(this, cls)));
    }

    /**
     * Highlights the current tab's title, as HeadActivity does.
     */
    private void updateTabBackground() {
        // Child i of the tab widget is the indicator of tab i, in the order addTab added the tabs,
        // so i can be compared with getCurrentTab.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.headactivity_item_title);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColor(R.color.head_info_color));
            } else {
                tv.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * Inflated without a parent because the TabWidget attaches the view later; the lint warning
     * about that is suppressed.
     */
    @SuppressLint("InflateParams")
    private View getTabView(String title) {
        View view = getLayoutInflater().inflate(R.layout.headactivity_tab_item, null);
        ((TextView) view.findViewById(R.id.headactivity_item_title)).setText(title);
        return view;
    }
}
