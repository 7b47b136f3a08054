/*
 * Shows the current student's name, class and icon from the saved preferences, and fills a grid
 * with detail data fetched for that student. onCreate calls initHeadActionBoth to look up the
 * views before initdate uses them. initdate then starts getListdata, which builds the request
 * address and fetches in the background; the resulting map becomes the grid's adapter. The
 * header's right button opens the teacher evaluation screen.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landerex.parents.adapter.PreformanceActivityAdapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.ImageLoaderHelper;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.OneKeyExit;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.util.Map;

public class PreformanceActivity extends BaseActivity {
	private Button headRightView;
	private GridView gridView;
	Map<String, String> mapdata;
	private PreformanceActivityAdapter adapter;
	OneKeyExit exit = new OneKeyExit();
	private SharePreferenceUtil sharePreferenceUtil;
	private ImageView userIcon;
	private TextView userName;
	private TextView userClass;
	/**
	 * Base detail address; getListdata adds the student id parameter to it when the request is
	 * made.
	 */
	private String url =ConfigUtils.baseurl+"index.php?d=android&c=student&m=star_detail&studentid=";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prerformanceactivity_both);
		initHeadActionBoth();
		initdate();
	}
	/**
	 * Besides setting the header, this looks up the grid and profile views, so it must run before
	 * initdate.
	 */
	public void initHeadActionBoth() {
		super.initHeadActionBoth();
		head_action_both_title.setText("认星争章");
		headRightView=(Button)findViewById(R.id.head_action_both_rightimage);
		headRightView.setOnClickListener(this);
		headRightView.setText("评语");
		gridView = (GridView)findViewById(R.id.preformance_gridView);
		userIcon=(ImageView)findViewById(R.id.preformance_usericon);
		userName=(TextView)findViewById(R.id.preformance_name);
		userClass=(TextView)findViewById(R.id.preformance_class);
		
	}
	@Override
	public void onClick(View v) {
		// The base class handler runs first for every click; only the right header button is
		// handled here.
		super.onClick(v);
		switch (v.getId()){
		case R.id.head_action_both_rightimage:
			IntentUtils.startActivity(this, TeacherEvaluationActivity.class);
	                    break;

		default:
			break;
		}


	}
	
	private void initdate() {
		sharePreferenceUtil = MyApplication.getInstance().getSpUtil();
		userName.setText(sharePreferenceUtil.getStudentName());
		userClass.setText(sharePreferenceUtil.getClassName());
		String pathString = MyApplication.getInstance().getSpUtil().getStudentIcon();
		// The icon is only requested when a path is stored; with an empty path the view keeps
		// whatever the layout gives it.
		if (!pathString.isEmpty()) {
			ImageLoader.getInstance().displayImage(pathString, userIcon, ImageLoaderHelper.getDisplayImageOptions());
		}
		getListdata();
	}

	public void getListdata() {
		// With no network no task starts and the grid stays without an adapter.
		if (!NetUtil.isNetConnected(PreformanceActivity.this)) {
			return;
		}
		new AsyncTask<Void, Void, Map<String, String>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, String> doInBackground(Void... params) {
				// The joined address is written back into the url field, and the fetched map is
				// stored in mapdata as well as returned.
				url = url + "&studentid=" + MyApplication.getInstance().getSpUtil().getStudentId();
				LogHelper.e(url);
				mapdata =Common.getDetail(url);
				return mapdata;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
				// A null or empty map leaves the grid untouched, so a failed fetch shows no items
				// and no error message.
				if (null != result && !result.isEmpty()) {
					adapter = new PreformanceActivityAdapter(PreformanceActivity.this,result);
					gridView.setAdapter(adapter);
				}
			}
		}.execute();
	}
	
}
