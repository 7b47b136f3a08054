/*
 * Binds DynamicActivity's views: after the base binder runs, it finds three required views by id
 * and casts them into headIcon, refreshLayout and recyclerView. unbind clears the same three
 * fields after the base unbind, so the activity keeps no view references.
 */
package com.landerex.parents.activity.attention;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

public class DynamicActivity$$ViewBinder<T extends DynamicActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given field description if the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.dynamic_head, "field 'headIcon'");
    target.headIcon = finder.castView(view, R.id.dynamic_head, "field 'headIcon'");
    view = finder.findRequiredView(source, R.id.dynamic_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.dynamic_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.dynamic_recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.dynamic_recycler, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.headIcon = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
