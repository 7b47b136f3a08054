/*
 * Shows a header title and two tappable rows, with the activity itself handling both rows' clicks.
 * In onClick, either row id starts CloudVideoActivity through IntentUtils.
 */
package com.landerex.parents.activity;

import android.os.Bundle;
import android.view.View;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.OneKeyExit;

public class CloudsActivity extends BaseActivity implements View.OnClickListener {

	OneKeyExit exit = new OneKeyExit();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cloudsactivity);
		// initView must come after setContentView, because it looks up the header and both rows in
		// this layout.
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		head_title.setText("云端");
		findViewById(R.id.cloud_video_ll).setOnClickListener(this);
		findViewById(R.id.cloud_campus_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_campus_ll:
			IntentUtils.startActivity(CloudsActivity.this,
					CloudVideoActivity.class);
			break;
		case R.id.cloud_video_ll:
			IntentUtils.startActivity(CloudsActivity.this,
					CloudVideoActivity.class);
			break;
		}
	}
}
