/*
 * Generated ButterKnife binder that fills ShareDetialActivity's nine annotated view fields from
 * the layout and clears them again on unbind. bind runs the superclass binder first, then finds
 * each view by id and casts it to its field's type. unbind does the same in reverse, nulling every
 * field after the superclass clears its own.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class ShareDetialActivity$$ViewBinder<T extends ShareDetialActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base activity's bindings are set up before this subclass's fields.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.sharedetail_activity_usericon, "field 'userIcon'");
    // castView converts the view to the field's declared type, reporting the same field name if
    // the layout holds a different view class.
    target.userIcon = finder.castView(view, R.id.sharedetail_activity_usericon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.sharedetail_activity_content_image, "field 'contentImage'");
    target.contentImage = finder.castView(view, R.id.sharedetail_activity_content_image, "field 'contentImage'");
    view = finder.findRequiredView(source, R.id.sharedetail_activity_username, "field 'userName'");
    target.userName = finder.castView(view, R.id.sharedetail_activity_username, "field 'userName'");
    view = finder.findRequiredView(source, R.id.sharedetail_activity_time, "field 'addTime'");
    target.addTime = finder.castView(view, R.id.sharedetail_activity_time, "field 'addTime'");
    view = finder.findRequiredView(source, R.id.sharedetail_activity_content_tt, "field 'content'");
    target.content = finder.castView(view, R.id.sharedetail_activity_content_tt, "field 'content'");
    view = finder.findRequiredView(source, R.id.sharedetail_activity_comments, "field 'commonts'");
    target.commonts = finder.castView(view, R.id.sharedetail_activity_comments, "field 'commonts'");
    view = finder.findRequiredView(source, R.id.sharedetail_activity_submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.sharedetail_activity_submit, "field 'submit'");
    view = finder.findRequiredView(source, R.id.sharedetail_activity_comments_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.sharedetail_activity_comments_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.sharedetail_activity_editText, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.sharedetail_activity_editText, "field 'mEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Dropping each reference stops the activity from keeping views alive after unbinding.
    target.userIcon = null;
    target.contentImage = null;
    target.userName = null;
    target.addTime = null;
    target.content = null;
    target.commonts = null;
    target.submit = null;
    target.mListView = null;
    target.mEditText = null;
  }
}
