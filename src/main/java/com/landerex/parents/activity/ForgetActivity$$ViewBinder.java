/*
 * Binds ForgetActivity's two step buttons after the base binder has run. Each button is looked up
 * as required, stored in the target's field and given a debouncing listener that calls previous or
 * onClickNext. unbind clears both fields after the base unbind.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.edu.pub.parents.R;

public class ForgetActivity$$ViewBinder<T extends ForgetActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from the layout, so both buttons must exist in
    // activity_forget.
    view = finder.findRequiredView(source, R.id.forget_previous, "field 'previousBtn' and method 'previous'");
    target.previousBtn = finder.castView(view, R.id.forget_previous, "field 'previousBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.previous();
      }
    });
    view = finder.findRequiredView(source, R.id.forget_next, "field 'nextBtn' and method 'onClickNext'");
    target.nextBtn = finder.castView(view, R.id.forget_next, "field 'nextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the references to the views once the target is unbound.
    target.previousBtn = null;
    target.nextBtn = null;
  }
}
