/*
 * Wires the annotated fields and click methods of AskLeaveActivity after the base binder has bound
 * the inherited ones. For each of the three choice buttons it looks up the view by id, stores it
 * in the activity field and attaches a debouncing listener that calls the matching click method.
 * The text field gets no listener. unbind calls the base unbind and then clears the four fields,
 * so the activity no longer holds the views.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.edu.pub.parents.R;

// Generated code from Butter Knife. Do not modify!
public class AskLeaveActivity$$ViewBinder<T extends AskLeaveActivity> extends BaseAppCompatActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with a message naming the field if the layout lacks the id, so the
    // activity layout must contain all four views.
    view = finder.findRequiredView(source, R.id.askleaveactivity_edit, "field 'askReasonEdit'");
    target.askReasonEdit = finder.castView(view, R.id.askleaveactivity_edit, "field 'askReasonEdit'");
    view = finder.findRequiredView(source, R.id.askleave_reason, "field 'reasonBtn' and method 'clickReason'");
    target.reasonBtn = finder.castView(view, R.id.askleave_reason, "field 'reasonBtn'");
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickReason();
      }
    });
    view = finder.findRequiredView(source, R.id.askleave_lesson, "field 'lessonBtn' and method 'clickLesson'");
    target.lessonBtn = finder.castView(view, R.id.askleave_lesson, "field 'lessonBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickLesson();
      }
    });
    view = finder.findRequiredView(source, R.id.askleave_time, "field 'timeBtn' and method 'clickTime'");
    target.timeBtn = finder.castView(view, R.id.askleave_time, "field 'timeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickTime();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.askReasonEdit = null;
    target.reasonBtn = null;
    target.lessonBtn = null;
    target.timeBtn = null;
  }
}
