/*
 * Binds and releases the views that CourseDemoActivity declares with @Bind. bind looks up each
 * required view by id in the source and casts it into the matching field of the target; unbind
 * sets those same fields to null. Both methods call the superclass first, so fields bound by the
 * base class are handled as well. The quoted field name passed with each lookup is used in the
 * error raised when a view is missing or has the wrong type.
 */
package com.landerex.parents.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class CourseDemoActivity$$ViewBinder<T extends CourseDemoActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.course_loading_lay, "field 'loadingLay'");
    // castView returns the type of the field it is assigned to, so a layout view of another class
    // fails here rather than later.
    target.loadingLay = finder.castView(view, R.id.course_loading_lay, "field 'loadingLay'");
    view = finder.findRequiredView(source, R.id.course_content_lay, "field 'contentLay'");
    target.contentLay = finder.castView(view, R.id.course_content_lay, "field 'contentLay'");
    view = finder.findRequiredView(source, R.id.course_week, "field 'weekText'");
    target.weekText = finder.castView(view, R.id.course_week, "field 'weekText'");
    view = finder.findRequiredView(source, R.id.course_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.course_recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.course_remember_recycler, "field 'mRememberRecyclerView'");
    target.mRememberRecyclerView = finder.castView(view, R.id.course_remember_recycler, "field 'mRememberRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops the activity's references to its views once they are no longer
    // needed.
    target.loadingLay = null;
    target.contentLay = null;
    target.weekText = null;
    target.mRecyclerView = null;
    target.mRememberRecyclerView = null;
  }
}
