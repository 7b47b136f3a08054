package com.landerex.parents.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

/**
 * Copies the tab layout and pager views from the layout into InformationDemoActivity's fields on
 * bind, and nulls both fields on unbind. The quoted field names are only used in the error raised
 * when a view is missing or has the wrong type.
 */
public class InformationDemoActivity$$ViewBinder<T extends InformationDemoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.information_demo_tablayout, "field 'tabsLayout'");
    target.tabsLayout = finder.castView(view, R.id.information_demo_tablayout, "field 'tabsLayout'");
    view = finder.findRequiredView(source, R.id.information_demo_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.information_demo_pager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.tabsLayout = null;
    target.pager = null;
  }
}
