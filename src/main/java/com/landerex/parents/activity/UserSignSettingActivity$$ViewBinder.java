/*
 * Binds the signature screen's views: after the base binder runs, it finds the required
 * usersignsetting_content view and stores it in editText. unbind clears that field after the base
 * unbind.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class UserSignSettingActivity$$ViewBinder<T extends UserSignSettingActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.usersignsetting_content, "field 'editText'");
    target.editText = finder.castView(view, R.id.usersignsetting_content, "field 'editText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.editText = null;
  }
}
