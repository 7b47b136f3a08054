/*
 * Binds the toolbar2 toolbar and its title view into the target's toolbar and titleText fields,
 * and nulls both on unbind. Bind fails if either id is missing from the layout. Unlike the first
 * base binder, it binds no menu view.
 */
package com.landerex.parents.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class BaseAppCompatActivity2$$ViewBinder<T extends com.landerex.parents.activity.BaseAppCompatActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar2, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar2, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar2_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.toolbar2_title, "field 'titleText'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.titleText = null;
  }
}
