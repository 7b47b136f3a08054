/*
 * Binds RelationActivity's three view fields to views found in the given source, and clears them
 * again on unbind. The superclass binds and unbinds first in both directions, so the base
 * activity's own fields are handled along with these.
 */
package com.landerex.parents.activity.more;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dd.circular.progress.button.CircularProgressButton;
import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

public class RelationActivity$$ViewBinder<T extends RelationActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout, and castView then converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.relation_cname, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.relation_cname, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.relation_r_edit, "field 'relationEdit'");
    target.relationEdit = finder.castView(view, R.id.relation_r_edit, "field 'relationEdit'");
    view = finder.findRequiredView(source, R.id.relation_submin, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.relation_submin, "field 'submitBtn'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.nameText = null;
    target.relationEdit = null;
    target.submitBtn = null;
  }
}
