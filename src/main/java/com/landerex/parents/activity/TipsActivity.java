/*
 * Shows a short tip in a dialog-styled screen, with the launching intent supplying an "id" and a
 * "title" and the title shown as the text. Close finishes the screen after a delay, while "more"
 * opens InformationItemActivity with the id passed as "news_id" and then finishes.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.edu.pub.parents.R;

public class TipsActivity extends BaseActivity implements View.OnClickListener {
    TextView content_text;

    android.app.AlertDialog alertDialog;

    String title, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        // Either extra may be absent, in which case getStringExtra returns null: the text view
        // then shows nothing, and a null news_id is forwarded.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        init();
    }

    void init() {
        Window window = getWindow();
        // Devices at API 14 or later get the v14 animation style, and older ones get the base
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            window.setWindowAnimations(R.style.dialog_anim_style_v14);  //设置窗口弹出动画
        } else {
            window.setWindowAnimations(R.style.dialog_anim_style);  //设置窗口弹出动画
        }
        content_text = (TextView) findViewById(R.id.tips_content);
        findViewById(R.id.tips_more).setOnClickListener(this);
        findViewById(R.id.tips_close).setOnClickListener(this);

        content_text.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both actions run through a new Handler on the main thread, so the screen stays up
            // for 700 ms on close and 500 ms on "more" before it finishes.
            case R.id.tips_close:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TipsActivity.this.finish();
                    }
                }, 700);
                break;

            case R.id.tips_more:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TipsActivity.this, InformationItemActivity.class);
                        intent.putExtra("news_id", id);
                        startActivity(intent);
                        TipsActivity.this.finish();
                    }
                }, 500);
                break;
        }
    }
}
