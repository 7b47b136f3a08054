/*
 * Binds GrowthActivity's seven view fields from its layout after the base binder has bound its own
 * fields, and clears them again on unbind. Each view is found with findRequiredView, so a layout
 * that lacks one of these ids fails binding with the quoted field text. castView then converts the
 * view to the field's declared type.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.xexpandablelistview.XExpandableListView;

public class GrowthActivity$$ViewBinder<T extends com.landerex.parents.activity.GrowthActivity>
    extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, so the base class fields are ready before this class's views
    // are set.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.growth_xlistview, "field 'xListView'");
    target.xListView = finder.castView(view, R.id.growth_xlistview, "field 'xListView'");
    view = finder.findRequiredView(source, R.id.growthactivity_name, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.growthactivity_name, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.growthactivity_sex, "field 'sexText'");
    target.sexText = finder.castView(view, R.id.growthactivity_sex, "field 'sexText'");
    view = finder.findRequiredView(source, R.id.growthactivity_age, "field 'ageText'");
    target.ageText = finder.castView(view, R.id.growthactivity_age, "field 'ageText'");
    view = finder.findRequiredView(source, R.id.growthactivity_class, "field 'classText'");
    target.classText = finder.castView(view, R.id.growthactivity_class, "field 'classText'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.loading, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.growthactivity_usericon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.growthactivity_usericon, "field 'userIcon'");
  }

  @Override public void unbind(T target) {
    // The base fields are cleared first, and then each view reference is nulled so the activity no
    // longer holds views after unbind.
    super.unbind(target);
    target.xListView = null;
    target.nameText = null;
    target.sexText = null;
    target.ageText = null;
    target.classText = null;
    target.loadingLayout = null;
    target.userIcon = null;
  }
}
