/*
 * Course timetable screen that shows the current week and two vertical lists. init sets up both
 * RecyclerViews with empty adapters, then asks CourseModel for the course data. The model reports
 * back through the ICourse callback getCourseBean, which sets the week label, feeds both adapters,
 * and swaps the loading layout for the animated content layout.
 */
package com.landerex.parents.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.adapter.CourseAdapter;
import com.landerex.parents.adapter.CourseRememberAdapter;
import com.landerex.parents.model.CourseModel;
import com.landerex.parents.model.bean.CourseBean;
import com.landerex.parents.model.imp.ICourse;
import com.landerex.parents.utils.AnimatorUtils;

/**
 * 智能课表
 */
public class CourseDemoActivity extends BaseAppCompatActivity implements ICourse {

	/**
	 * These fields are filled by the generated ViewBinder, which assigns them directly, so they
	 * cannot be private.
	 */
	@Bind(R.id.course_loading_lay)
	RelativeLayout loadingLay;
	@Bind(R.id.course_content_lay)
	RelativeLayout contentLay;
	@Bind(R.id.course_week)
	protected TextView weekText;
	@Bind(R.id.course_recycler)
	protected RecyclerView mRecyclerView;
	@Bind(R.id.course_remember_recycler)
	protected RecyclerView mRememberRecyclerView;

	CourseModel model;

	private CourseAdapter mCourseAdapter;
	private CourseRememberAdapter mCourseRememberAdapter;

	@Override
	public int setLayoutView() {
		return R.layout.activity_course;
	}

	@Override
	protected void initToolbar() {
		setToolText("智能课表", false, null);
	}

	@Override
	public void init() {
		// Passing this as the ICourse listener is what routes the loaded data into getCourseBean.
		model = new CourseModel(mContext, this);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		// Not fixed size, because the list contents change after the data arrives.
		mRecyclerView.setHasFixedSize(false);

		LinearLayoutManager rememberManager = new LinearLayoutManager(this);
		rememberManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRememberRecyclerView.setLayoutManager(rememberManager);
		mRememberRecyclerView.setHasFixedSize(false);

		// Both adapters start with null data so the lists are attached before any data exists; the
		// real content comes later through setBean and setRememberList.
		mCourseAdapter = new CourseAdapter(this, null, model);
		mCourseRememberAdapter = new CourseRememberAdapter(null);
		mRecyclerView.setAdapter(mCourseAdapter);
		mRememberRecyclerView.setAdapter(mCourseRememberAdapter);
		// Called last, so the adapters and the listener already exist when the result comes back.
		model.getCourse();
	}

	@Override
	public void getCourseBean(CourseBean bean) {
		weekText.setText(bean.getWeek());
		mCourseAdapter.setBean(bean);
		// The reminder list is derived by the model from the same bean that feeds the main
		// adapter.
		mCourseRememberAdapter.setRememberList(model.getRemember(bean));
		loadingLay.setVisibility(View.GONE);
		contentLay.setVisibility(View.VISIBLE);
		AnimatorUtils.show(contentLay);
	}

}
