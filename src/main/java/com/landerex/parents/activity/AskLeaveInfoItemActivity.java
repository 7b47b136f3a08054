/*
 * Shows one leave request in detail, using the text passed in the "data" intent extra, and sets
 * the page title. If the extra is missing, it shows a toast and closes the screen. Its background
 * task only assigns url and returns null, and nothing is done with that result.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;

import java.util.Map;

/**
 * 请假--详情
 */

public class AskLeaveInfoItemActivity extends BaseActivity {

	private String contentString;
	private TextView content;
	private TextView addtime;
	private TextView state;
	private TextView teacher_message;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askleaveinfoitem_activity);
		// The TextViews are looked up in initHeadActionBar, so it has to run before getdata writes
		// to content.
		initHeadActionBar();
		if (getIntent().getStringExtra("data") != null) {
			contentString = getIntent().getStringExtra("data");
		} else {
            ToastUtils.showLong(this, "暂无数据！");
			// finish does not end onCreate, so getdata still runs next with contentString still
			// null.
			finish();
		}
		getdata();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("请  假 详 情 ");
		content = (TextView) findViewById(R.id.askleaveinfoitem_activity_content);
		addtime = (TextView) findViewById(R.id.askleaveinfoitem_activity_addtime);
		state = (TextView) findViewById(R.id.askleaveinfoitem_activity_state);
		teacher_message = (TextView) findViewById(R.id.askleaveinfoitem_activity_teacher_message);
	}

	private void getdata() {

		// The passed text is shown at once, before the background task starts.
		content.setText(contentString);

		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(Void... params) {
				url = "" + ConfigUtils.baseurl;
				return null;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
            }

		}.execute();
	}
}
