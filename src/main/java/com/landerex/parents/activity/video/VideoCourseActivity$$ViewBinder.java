/*
 * Binds the two toolbar tab containers, their labels and the course ViewPager into the activity's
 * fields after the base binder has bound its own. unbind nulls the same five fields after the base
 * unbind.
 */
package com.landerex.parents.activity.video;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity2$$ViewBinder;

public class VideoCourseActivity$$ViewBinder<T extends VideoCourseActivity> extends BaseAppCompatActivity2$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup is required: a missing id, or a view of the wrong type, fails with an exception
    // naming the field, so all five ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.toolbar2_tab_left_lay, "field 'tabLeftLay'");
    target.tabLeftLay = finder.<RelativeLayout>castView(view, R.id.toolbar2_tab_left_lay, "field 'tabLeftLay'");
    view = finder.findRequiredView(source, R.id.toolbar2_tab_right_lay, "field 'tabRightLay'");
    target.tabRightLay = finder.<RelativeLayout>castView(view, R.id.toolbar2_tab_right_lay, "field 'tabRightLay'");
    view = finder.findRequiredView(source, R.id.toolbar2_tab_left_text, "field 'tabLeftText'");
    target.tabLeftText = finder.<TextView>castView(view, R.id.toolbar2_tab_left_text, "field 'tabLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar2_tab_right_text, "field 'tabRightText'");
    target.tabRightText = finder.<TextView>castView(view, R.id.toolbar2_tab_right_text, "field 'tabRightText'");
    view = finder.findRequiredView(source, R.id.video_course_pager, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.video_course_pager, "field 'viewPager'");
  }

  /**
   * Must null exactly the fields that bind set, so that no view reference outlives the binding.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.tabLeftLay = null;
    target.tabRightLay = null;
    target.tabLeftText = null;
    target.tabRightText = null;
    target.viewPager = null;
  }
}
