/*
 * Wires AboutActivity's two version text views to their layout ids and clears them again. Both
 * bind and unbind call the base binder first, so inherited fields are handled before these two.
 */
package com.landerex.parents.activity.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent from the source, so the layout must contain
    // both views.
    view = finder.findRequiredView(source, R.id.about_version, "field 'version'");
    target.version = finder.castView(view, R.id.about_version, "field 'version'");
    view = finder.findRequiredView(source, R.id.about_server_version_tt, "field 'serverVersion'");
    target.serverVersion = finder.castView(view, R.id.about_server_version_tt, "field 'serverVersion'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.version = null;
    target.serverVersion = null;
  }
}
