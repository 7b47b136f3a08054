package com.landerex.parents.model;

import android.content.Context;
import android.os.AsyncTask;

import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.CourseEntity;
import com.landerex.parents.http.entity.WeekEntity;
import com.landerex.parents.model.bean.CourseBean;
import com.landerex.parents.model.imp.ICourse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能课表: loads the timetable (timetable/lists) and the week (timetable/weekdays) off the main
 * thread and hands them to the ICourse as one CourseBean.
 */
public class CourseModel {

	/**
	 * Index 0..4 lines up with course1..course5 and week "1".."5", so all three must change
	 * together.
	 */
	private static final String[] WEEK_NAMES = { "周一", "周二", "周三", "周四", "周五" };

	private Context context;
	private ICourse iCourse;

	public CourseModel(Context context, ICourse iCourse) {
		this.context = context;
		this.iCourse = iCourse;
	}

	/**
	 * Without a network only a toast is shown and the view gets no bean.
	 */
	public void getCourse() {
		if (!NetUtil.isNetConnected(context)) {
			ToastUtils.showShort(context, "网络不给力，请稍候尝试！");
			return;
		}
		new AsyncTask<Void, Void, CourseBean>() {
			@Override
			protected CourseBean doInBackground(Void... params) {
				// Both requests run one after the other on the worker thread.
				return toBean(HttpManage.getCourse(), HttpManage.getWeek());
			}

			@Override
			protected void onPostExecute(CourseBean bean) {
				super.onPostExecute(bean);
				// onPostExecute runs on the main thread, so the view can be updated here.
				iCourse.getCourseBean(bean);
			}
		}.execute();
	}

	/**
	 * Cells come in the server's order; each section becomes one row, in the order it first
	 * appears, and week "1".."5" picks the day. A day without a cell gets an empty Course.
	 */
	private CourseBean toBean(List<CourseEntity> entities, WeekEntity week) {
		CourseBean bean = new CourseBean();
		bean.setWeek(week.getWeek());
		bean.setTime1(week.getMonday());
		bean.setTime2(week.getTuesday());
		bean.setTime3(week.getWednesday());
		bean.setTime4(week.getThursday());
		bean.setTime5(week.getFriday());

		// LinkedHashMap keeps sections in first-appearance order, so cells (1, day 1), (2, day 3),
		// (1, day 2) give row 1 then row 2.
		Map<String, CourseBean.CourseWeek> rows = new LinkedHashMap<String, CourseBean.CourseWeek>();
		if (entities != null) {
			for (CourseEntity e : entities) {
				CourseBean.CourseWeek row = rows.get(e.getSection());
				if (row == null) {
					row = new CourseBean.CourseWeek();
					row.setTime(e.getSection());
					rows.put(e.getSection(), row);
				}
				CourseBean.Course course = new CourseBean.Course();
				course.setTitle(e.getTitle());
				course.setTips(e.getTips());
				course.setTruename(e.getTruename());
				course.setUid(e.getUid());
				course.setTel(e.getTel());
				course.setMemer_thumb(e.getMember_thumb());
				// A later cell with the same section and day replaces the earlier one, and a week
				// outside "1".."5" is dropped.
				if ("1".equals(e.getWeek())) {
					row.setCourse1(course);
				} else if ("2".equals(e.getWeek())) {
					row.setCourse2(course);
				} else if ("3".equals(e.getWeek())) {
					row.setCourse3(course);
				} else if ("4".equals(e.getWeek())) {
					row.setCourse4(course);
				} else if ("5".equals(e.getWeek())) {
					row.setCourse5(course);
				}
			}
		}
		List<CourseBean.CourseWeek> list = new ArrayList<CourseBean.CourseWeek>(rows.values());
		for (CourseBean.CourseWeek row : list) {
			// Filling empty days lets getRemember and callers use getters without null checks.
			if (row.getCourse1() == null) row.setCourse1(new CourseBean.Course());
			if (row.getCourse2() == null) row.setCourse2(new CourseBean.Course());
			if (row.getCourse3() == null) row.setCourse3(new CourseBean.Course());
			if (row.getCourse4() == null) row.setCourse4(new CourseBean.Course());
			if (row.getCourse5() == null) row.setCourse5(new CourseBean.Course());
		}
		bean.setCourseWeekList(list);
		// count is the number of distinct sections, not of cells.
		bean.setCount(list.size());
		return bean;
	}

	/**
	 * 课程提醒: one line per course with a tip, day by day, e.g. "周一 第2节 数学：带尺子".
	 */
	public List<String> getRemember(CourseBean bean) {
		List<String> remember = new ArrayList<String>();
		// Days are the outer loop, so lines group by day and then by row order.
		for (int day = 0; day < WEEK_NAMES.length; day++) {
			for (CourseBean.CourseWeek row : bean.getCourseWeekList()) {
				CourseBean.Course course = day == 0 ? row.getCourse1()
						: day == 1 ? row.getCourse2()
						: day == 2 ? row.getCourse3()
						: day == 3 ? row.getCourse4() : row.getCourse5();
				// There is no null check on course, because toBean fills every day.
				String tips = course.getTips();
				if (tips != null && !tips.equals("")) {
					remember.add(WEEK_NAMES[day] + " 第" + row.getTime() + "节 "
							+ course.getTitle() + "：" + tips);
				}
			}
		}
		return remember;
	}
}
