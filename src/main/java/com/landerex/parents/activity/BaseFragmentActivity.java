package com.landerex.parents.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.landerex.parents.common.utils.AppManager;
import com.landerex.uncaughtexception.DefaultExceptionHandler;

/**
 * Base of the fragment screens (a TabLayout over a ViewPager of fragments); the subclass sets its
 * own layout and binds its views.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for AppManager's close-all. The next line replaces the default crash handler
        // with one built on this screen.
        AppManager.getAppManager().addActivity(this);
        // 异常处理
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
    }
}
