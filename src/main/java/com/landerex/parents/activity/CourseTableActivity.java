/*
 * Class timetable screen that, once created, starts three independent AsyncTasks: one for the
 * timetable grid, one for the weekday dates of the header, and one for course reminders. Each task
 * fetches over HTTP in doInBackground and updates views in onPostExecute. The grid and reminder
 * URLs take the URL-encoded class id and the school id from the app's stored preferences. Tapping
 * a grid cell that has a title opens CallActivity with that cell's person and course details.
 */
package com.landerex.parents.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.CourseTableAdapter;
import com.landerex.parents.adapter.CourseTableReminddapter;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.StringUtils;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.StringTools;

import java.util.List;
import java.util.Map;

/**
 * 智能课表
 */
public class CourseTableActivity extends BaseAppCompatActivity implements
		AdapterView.OnItemClickListener {
	@Bind(R.id.coursetable_remind_listview)
	ListView remindListView;
	@Bind(R.id.coursetable_zhouyi)
	protected TextView ZhouYi;
	@Bind(R.id.coursetable_zhouer)
	protected TextView ZhouEr;
	@Bind(R.id.coursetable_zhousan)
	protected TextView ZhouSan;
	@Bind(R.id.coursetable_zhousi)
	protected TextView ZhouSi;
	@Bind(R.id.coursetable_zhouwu)
	protected TextView ZhouWu;
	@Bind(R.id.top8)
	protected TextView top8;
	@Bind(R.id.coursetable_gridview)
	protected GridView courseTableGridView;
	ProgressBar progressBar;

	/**
	 * Set from the worker thread in getListdata, alongside the value returned to onPostExecute.
	 */
	List<Map<String, String>> listdata;
	Map<String, String> date;

	CourseTableAdapter adapter;
	/**
	 * Class and school parameters are appended at request time, which is why this ends in
	 * "classname=".
	 */
	String url = ConfigUtils.baseurl
			+ "index.php?d=android&c=timetable&m=lists&classname=";
	String url_remind = ConfigUtils.baseurl
			+ "index.php?d=android&c=timetable&m=list_tips&classname=";
	String url_date = ConfigUtils.baseurl
			+ "index.php?d=android&c=timetable&m=weekdays";

	// 长按弹窗
	android.app.AlertDialog.Builder longDialogCourse;

	// 点击弹窗
	android.app.AlertDialog.Builder dialogCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three loaders do not depend on each other, so their results can arrive in any order.
		getListdata();
		getListdate();
		getListRemind();
	}

	@Override
	public int setLayoutView() {
		return R.layout.coursetableactivity;
	}

	@Override
	protected void initToolbar() {
		setToolText("智 能 课 表", false, null);
	}

	@Override
	public void init() {
		courseTableGridView.setOnItemClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.coursetable_progressBar);
	}

	/**
	 * 课表
	 */
	public void getListdata() {
		// With no connection the grid request is skipped and the spinner is hidden; the other two
		// loaders simply do nothing offline.
		if (!NetUtil.isNetConnected(this)) {
			progressBar.setVisibility(View.GONE);
		} else {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {

				protected void onPreExecute() {
					super.onPreExecute();
				}

				protected List<Map<String, String>> doInBackground(
						Void... params) {
					String classname_local = StringUtils
							.URLEncoderChange(MyApplication.getInstance()
									.getSpUtil().getClassNameID());
					// The class id is URL-encoded before being appended, while the school id is
					// appended as it is.
					url += classname_local + "&schoolid="
							+ MyApplication.getInstance().getSpUtil().getSchoolID(); 
					listdata = Common.getList(url);
					return listdata;
				}

				protected void onPostExecute(List<Map<String, String>> result) {
					super.onPostExecute(result);
					progressBar.setVisibility(View.GONE);
					if (result != null && !result.isEmpty()) {
						LogHelper.e("数据长度:" + result.size());
						// Traced: 40 or more entries show top8, so 40 shows it and 35 hides it.
						if(result.size() >= 40) {
							top8.setVisibility(View.VISIBLE);
						} else {
							top8.setVisibility(View.GONE);
						}
						// onItemClick reads items from this field, and it stays null until the
						// first non-empty result.
						adapter = new CourseTableAdapter(
								CourseTableActivity.this, result);
						courseTableGridView.setAdapter(adapter);
					} else {
						ToastUtils.show(CourseTableActivity.this, "无课表", Toast.LENGTH_LONG);
					}
				};
			}.execute();
		}
	}

	public void getListdate() {
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Void, Void, Map<String, String>>() {

				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Map<String, String> doInBackground(Void... params) {
					date = Common.getMapContent(url_date);
					return date;
				}

				protected void onPostExecute(Map<String, String> result1) {
					super.onPostExecute(result1);
					// Both the grid and date tasks hide the same spinner, so whichever finishes
					// first hides it.
					progressBar.setVisibility(View.GONE);
					// The "week" key must be present; keys "1" to "5" fill the Monday to Friday
					// labels, and a missing day key appears as "null" through string
					// concatenation.
					if (result1 != null && !result1.isEmpty()
							&& result1.containsKey("week")) {
						titleText.setText("智能课表-" + result1.get("week"));
						ZhouYi.setText("周一\n" + result1.get("1"));
						ZhouEr.setText("周二\n" + result1.get("2"));
						ZhouSan.setText("周三\n" + result1.get("3"));
						ZhouSi.setText("周四\n" + result1.get("4"));
						ZhouWu.setText("周五\n" + result1.get("5"));
					}
				};
			}.execute();
		}
	}

	/**
	 * 课程提醒
	 */
	public void getListRemind() {
		if (NetUtil.isNetConnected(this)) {
			new AsyncTask<Void, Void, List<Map<String, String>>>() {

				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected List<Map<String, String>> doInBackground(
						Void... params) {
					String remind_local = StringUtils
							.URLEncoderChange(MyApplication.getInstance()
									.getSpUtil().getClassNameID());
					// Built like the grid URL: encoded class id, then the school id.
					url_remind += remind_local + "&schoolid="
							+ MyApplication.getInstance().getSpUtil().getSchoolID(); 
					return Common.getList(url_remind);
				}

				protected void onPostExecute(List<Map<String, String>> result1) {
					super.onPostExecute(result1);
					// A null or empty reminder list leaves the list empty and shows a long toast.
					if (result1 != null && !result1.isEmpty()) {
						remindListView.setAdapter(new CourseTableReminddapter(
								CourseTableActivity.this, result1));
					} else {
						ToastUtils.show(CourseTableActivity.this, "暂无课程提醒", Toast.LENGTH_LONG);
					}
				};
			}.execute();
		}
	}

	private void initOnLongItemCourse() {
		longDialogCourse = new android.app.AlertDialog.Builder(this);
		longDialogCourse.setTitle("请留言");
		EditText editText = new EditText(this);
		longDialogCourse.setView(editText);
		// Both buttons have null listeners, so either one only dismisses the dialog and the typed
		// text is not read.
		longDialogCourse.setNegativeButton("确定", null);
		longDialogCourse.setPositiveButton("取消", null);
		longDialogCourse.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The map comes from the adapter at the tapped position; title, truename, tips, uid, tel
		// and member_thumb are passed as extras under the keys the next screen reads.
		Map<String, String> map = adapter.getItem(position);
		String title = map.get("title");
		String truename = map.get("truename");
		String tips = map.get("tips");
		String uid = map.get("uid");
		String tel = map.get("tel");
		String member_thumb = map.get("member_thumb");
		// Cells for which StringTools.isNull(title) is true are ignored, so tapping them opens
		// nothing.
		if (!StringTools.isNull(title)) {
			Intent intent = new Intent(this, CallActivity.class);
			intent.putExtra("person", truename);
			intent.putExtra("courseName", title);
			intent.putExtra("tips", tips);
			intent.putExtra("uid", uid);
			intent.putExtra("tel", tel);
			intent.putExtra("personThumb", member_thumb);
			startActivity(intent);
		}
	}
}
