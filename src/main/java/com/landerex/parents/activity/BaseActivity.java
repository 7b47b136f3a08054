package com.landerex.parents.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.AppManager;
import com.landerex.uncaughtexception.DefaultExceptionHandler;

/**
 * Base of the header screens. Subclasses set their layout first, then call one of the three
 * header setups: initView (include_head: title, no back), initHeadActionBar (include_head_action:
 * back, title, progress) or initHeadActionBoth (include_head_action_both: back, title, right
 * button).
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    protected TextView head_title;
    protected ProgressBar head_progressbar;

    protected TextView head_action_title;
    protected ImageView head_action_backimage;
    protected ProgressBar head_action_progressBar;

    protected TextView head_action_both_title;

    /**
     * The back images close the screen even in subclasses whose onClick does not call super.
     */
    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen for AppManager's close-all. The handler set next replaces the
        // process-wide one each time a screen is created, so the newest screen's handler is the
        // one in force.
        AppManager.getAppManager().addActivity(this);
        // 异常处理
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
    }

    /**
     * 顶层页面标题栏（无返回）
     */
    public void initView() {
        // Each setup looks up views in the layout already set, so call it after setContentView;
        // before that, findViewById returns null.
        head_title = (TextView) findViewById(R.id.head_title);
        head_progressbar = (ProgressBar) findViewById(R.id.head_progressbar);
    }

    /**
     * 子页面标题栏（返回、标题、进度）
     */
    public void initHeadActionBar() {
        head_action_title = (TextView) findViewById(R.id.head_action_title);
        head_action_backimage = (ImageView) findViewById(R.id.head_action_backimage);
        head_action_progressBar = (ProgressBar) findViewById(R.id.head_action_left_progressBar);
        // The fields of the setups not called stay null. Use only those of the setup this screen
        // called.
        head_action_backimage.setOnClickListener(backListener);
    }

    /**
     * 子页面标题栏（返回、标题、右侧按钮）
     */
    public void initHeadActionBoth() {
        head_action_both_title = (TextView) findViewById(R.id.head_action_both_title);
        findViewById(R.id.head_action_both_backimage).setOnClickListener(backListener);
    }

    /**
     * Subclasses that register this activity on a back image and call super get it closed here.
     */
    @Override
    public void onClick(View v) {
        // All other ids are ignored, so subclasses handle their own views before or after calling
        // super.
        switch (v.getId()) {
            case R.id.head_action_backimage:
            case R.id.head_action_both_backimage:
                finish();
                break;
            default:
                break;
        }
    }
}
