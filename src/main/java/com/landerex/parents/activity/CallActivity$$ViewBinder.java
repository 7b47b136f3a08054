/*
 * Extends the toolbar base binder. bind first lets the parent bind the toolbar, title and menu
 * views, then binds the contact screen's back icon, teacher photo, name, course and tip texts, and
 * the message and phone rows. unbind likewise clears the parent's fields first and then these
 * seven. Each lookup is required, so activity_call must contain all of these ids as well as the
 * toolbar ones.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CallActivity$$ViewBinder<T extends com.landerex.parents.activity.CallActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling super first fills the toolbar fields; without it, toolbar, titleText and
    // menuTextView would stay null for this screen.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.call_activity_back, "field 'back_img'");
    target.back_img = finder.castView(view, R.id.call_activity_back, "field 'back_img'");
    view = finder.findRequiredView(source, R.id.call_activity_head_img, "field 'head_img'");
    // castView casts to the field's declared type, so the view at this id must be a
    // SimpleDraweeView.
    target.head_img = finder.castView(view, R.id.call_activity_head_img, "field 'head_img'");
    view = finder.findRequiredView(source, R.id.call_activity_person, "field 'person_text'");
    target.person_text = finder.castView(view, R.id.call_activity_person, "field 'person_text'");
    view = finder.findRequiredView(source, R.id.call_activity_course, "field 'course_text'");
    target.course_text = finder.castView(view, R.id.call_activity_course, "field 'course_text'");
    view = finder.findRequiredView(source, R.id.call_activity_tips, "field 'tips_text'");
    target.tips_text = finder.castView(view, R.id.call_activity_tips, "field 'tips_text'");
    view = finder.findRequiredView(source, R.id.call_activity_message_lay, "field 'message_lay'");
    target.message_lay = finder.castView(view, R.id.call_activity_message_lay, "field 'message_lay'");
    view = finder.findRequiredView(source, R.id.call_activity_phone_lay, "field 'phone_lay'");
    target.phone_lay = finder.castView(view, R.id.call_activity_phone_lay, "field 'phone_lay'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.back_img = null;
    target.head_img = null;
    target.person_text = null;
    target.course_text = null;
    target.tips_text = null;
    target.message_lay = null;
    target.phone_lay = null;
  }
}
