/*
 * Plays a video bundled in the app's raw resources in a SchoolVideo view with standard media
 * controls, starting as soon as the screen is created. All setup happens in initHeadActionBar,
 * after the base header is prepared and titled, and it needs the content view set first.
 */
package com.landerex.parents.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import com.edu.pub.parents.R;
import com.landerex.parents.view.SchoolVideo;

public class CloudVideoActivity extends BaseActivity {
	private SchoolVideo videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cloudvideoactivity);
		initHeadActionBar();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("视频点播");
		videoView = (SchoolVideo) findViewById(R.id.cloudvideo_videoview);
		videoView.setMediaController(new MediaController(this));
		// 播放应用内置的视频资源
		String path = "android.resource://" + this.getPackageName() + "/" + R.raw.cloud_video;
		videoView.setVideoURI(Uri.parse(path));
		videoView.requestFocus();
		videoView.start();
	}

}
