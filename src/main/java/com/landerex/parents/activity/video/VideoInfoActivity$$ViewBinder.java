/*
 * Binds the tab strip and ViewPager of the course list screen into the activity after the base
 * binder runs, failing with an exception if either view is missing or of the wrong type. unbind
 * nulls both fields after the base unbind.
 */
package com.landerex.parents.activity.video;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;
import com.landerex.parents.view.PagerSlidingTabStrip;

public class VideoInfoActivity$$ViewBinder<T extends VideoInfoActivity> extends BaseAppCompatActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.video_info_activity_tabs, "field 'tabs'");
    target.tabs = finder.<PagerSlidingTabStrip>castView(view, R.id.video_info_activity_tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.video_info_activity_pager, "field 'pager'");
    target.pager = finder.<ViewPager>castView(view, R.id.video_info_activity_pager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tabs = null;
    target.pager = null;
  }
}
