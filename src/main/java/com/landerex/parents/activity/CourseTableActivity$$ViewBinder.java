/*
 * Binds and releases the views of CourseTableActivity: the reminder list, five weekday header
 * labels, the top8 label and the timetable grid. bind calls the superclass first, then looks up
 * each required view by id and casts it into the field of the same name. unbind nulls exactly the
 * fields that bind set, after the superclass has released its own. A missing or mistyped view
 * makes the lookup fail, and the message names the quoted field.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class CourseTableActivity$$ViewBinder<T extends CourseTableActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.coursetable_remind_listview, "field 'remindListView'");
    // The cast type comes from the target field, so this becomes a ListView and the weekday fields
    // below become TextViews.
    target.remindListView = finder.castView(view, R.id.coursetable_remind_listview, "field 'remindListView'");
    view = finder.findRequiredView(source, R.id.coursetable_zhouyi, "field 'ZhouYi'");
    target.ZhouYi = finder.castView(view, R.id.coursetable_zhouyi, "field 'ZhouYi'");
    view = finder.findRequiredView(source, R.id.coursetable_zhouer, "field 'ZhouEr'");
    target.ZhouEr = finder.castView(view, R.id.coursetable_zhouer, "field 'ZhouEr'");
    view = finder.findRequiredView(source, R.id.coursetable_zhousan, "field 'ZhouSan'");
    target.ZhouSan = finder.castView(view, R.id.coursetable_zhousan, "field 'ZhouSan'");
    view = finder.findRequiredView(source, R.id.coursetable_zhousi, "field 'ZhouSi'");
    target.ZhouSi = finder.castView(view, R.id.coursetable_zhousi, "field 'ZhouSi'");
    view = finder.findRequiredView(source, R.id.coursetable_zhouwu, "field 'ZhouWu'");
    target.ZhouWu = finder.castView(view, R.id.coursetable_zhouwu, "field 'ZhouWu'");
    view = finder.findRequiredView(source, R.id.top8, "field 'top8'");
    // Bound like any other field even though CourseTableActivity only toggles its visibility.
    target.top8 = finder.castView(view, R.id.top8, "field 'top8'");
    view = finder.findRequiredView(source, R.id.coursetable_gridview, "field 'courseTableGridView'");
    // The grid has to be bound before CourseTableActivity.init runs, because init attaches the
    // item click listener to it.
    target.courseTableGridView = finder.castView(view, R.id.coursetable_gridview, "field 'courseTableGridView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Every field set in bind is cleared here, so none of these views stays reachable through the
    // activity.
    target.remindListView = null;
    target.ZhouYi = null;
    target.ZhouEr = null;
    target.ZhouSan = null;
    target.ZhouSi = null;
    target.ZhouWu = null;
    target.top8 = null;
    target.courseTableGridView = null;
  }
}
