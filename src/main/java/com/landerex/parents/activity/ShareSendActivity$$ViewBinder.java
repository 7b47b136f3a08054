/*
 * Binds the two view fields of ShareSendActivity for ButterKnife: after the parent binder runs,
 * each view is found by id in the source and cast to its field's type. unbind clears both fields
 * after the parent's unbind, so the activity stops holding them.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class ShareSendActivity$$ViewBinder<T extends ShareSendActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted field name is only a label that the finder uses in its error when the required
    // view is absent.
    view = finder.findRequiredView(source, R.id.recordsendactivity_image, "field 'contentImage'");
    target.contentImage = finder.castView(view, R.id.recordsendactivity_image, "field 'contentImage'");
    view = finder.findRequiredView(source, R.id.recordsendactivity_content, "field 'content'");
    target.content = finder.castView(view, R.id.recordsendactivity_content, "field 'content'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.contentImage = null;
    target.content = null;
  }
}
