/*
 * Binds AddUserActivity's pull-to-refresh list to its layout id and nulls it on unbind; the base
 * binder handles inherited views first in both steps.
 */
package com.landerex.parents.activity.more;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;
import com.landerex.parents.pulllistview.PullToRefreshListView;

public class AddUserActivity$$ViewBinder<T extends AddUserActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The list is required: binding fails if the layout lacks pull_refresh_list.
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPullRefreshListView = null;
  }
}
