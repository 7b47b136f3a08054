/*
 * Looks up the toolbar, its title text and its right-hand menu text in the activity's layout and
 * stores them in the target's fields, then clears them again on unbind. Each lookup is required,
 * so a layout lacking any of these ids fails inside bind rather than leaving a field null.
 */
package com.landerex.parents.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class BaseAppCompatActivity$$ViewBinder<T extends com.landerex.parents.activity.BaseAppCompatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.toolbar_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.toolbar_menu, "field 'menuTextView'");
    target.menuTextView = finder.castView(view, R.id.toolbar_menu, "field 'menuTextView'");
  }

  /**
   * Nulls the same three fields, so the target no longer holds these views.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.titleText = null;
    target.menuTextView = null;
  }
}
