package com.landerex.parents.model.imp;

import com.landerex.parents.model.bean.CourseBean;

/**
 * 课表回调: CourseModel hands the loaded timetable to its view on the main thread.
 */
public interface ICourse {

	void getCourseBean(CourseBean bean);
}
