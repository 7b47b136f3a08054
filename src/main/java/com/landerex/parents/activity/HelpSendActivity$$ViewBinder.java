/*
 * Binds HelpSendActivity's feedback EditText after the base binder runs, and fails if
 * help_send_content is missing. On unbind it clears the field after the base fields are cleared.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class HelpSendActivity$$ViewBinder<T extends com.landerex.parents.activity.HelpSendActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.help_send_content, "field 'editText'");
    target.editText = finder.castView(view, R.id.help_send_content, "field 'editText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.editText = null;
  }
}
