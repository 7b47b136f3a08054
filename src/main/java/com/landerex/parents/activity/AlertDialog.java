/*
 * Runs a small dialog screen driven entirely by the Intent that launched it. onCreate reads the
 * extras to fill the message and to show or hide the input and the cancel button, and onClick ends
 * the screen. Only the OK path sets a result, so a caller using startActivityForResult gets the
 * default cancelled result from the cancel button.
 */
package com.landerex.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.pub.parents.R;

/**
 * A dialog as a screen: shows "msg", an input when "editTextShow" is true and the cancel button
 * when "titleIsCancel" is true. 确定 returns RESULT_OK with the input under "text".
 */
public class AlertDialog extends Activity implements View.OnClickListener {
    /**
     * Kept as a field because onClick reads its text, and it reads it even when the extras hid the
     * input.
     */
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert_dialog);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.alertdialog_msg)).setText(intent.getStringExtra("msg"));
        editText = (EditText) findViewById(R.id.alertdialog_edit);
        editText.setVisibility(intent.getBooleanExtra("editTextShow", false) ? View.VISIBLE : View.GONE);
        View cancel = findViewById(R.id.alertdialog_cancel);
        cancel.setVisibility(intent.getBooleanExtra("titleIsCancel", false) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(this);
        findViewById(R.id.alertdialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alertdialog_ok:
                Intent data = new Intent();
                data.putExtra("text", editText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.alertdialog_cancel:
                finish();
                break;
        }
    }
}
