/*
 * Hosts two tabs, news and announcements, over a ViewPager whose pages come from
 * InformationPagerAdapter. Views are bound with ButterKnife before init wires them. Swiping the
 * pager moves the tab indicator, and picking a tab moves the pager. Back must be pressed twice to
 * exit the app.
 */
package com.landerex.parents.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.InformationPagerAdapter;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.parents.common.utils.OneKeyExit;

public class InformationDemoActivity extends BaseFragmentActivity {
    private InformationPagerAdapter adapter;
    OneKeyExit exit = new OneKeyExit();
    @Bind(R.id.information_demo_tablayout)
    protected TabLayout tabsLayout;
    @Bind(R.id.information_demo_pager)
    protected ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_demo_activity);
        // Has to come after setContentView and before init, because init uses the bound tabsLayout
        // and pager fields.
        ButterKnife.bind(this);
        init();
    }

    void init() {
        // Tab order has to match the page order of InformationPagerAdapter, because the two are
        // linked by position.
        tabsLayout.addTab(tabsLayout.newTab().setText("资 讯"));
        tabsLayout.addTab(tabsLayout.newTab().setText("公 告"));
        tabsLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        adapter = new InformationPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels; on a 2.0-density screen this gives 8 px between pages.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);
        // Keeps the tab indicator following pager swipes.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabsLayout));
        // The reverse link: selecting a tab moves the pager to the same position.
        tabsLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 当tab选中的时候更换ViewPager中显示的fragment
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Swallows menu, sends back to the double-press exit, and leaves all other keys to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                result = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                pressAgainExit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * A press while `exit` reports armed quits the app. Otherwise a toast asks for another press
     * and `exit` is armed.
     */
    private void pressAgainExit() {
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出",
                    Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }
}
