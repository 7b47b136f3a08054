/*
 * Connects the views of the homework detail layout to the activity's protected fields, and
 * releases them again. bind calls the parent binder first. For each of the twelve fields it then
 * looks up the view by its ID and casts it to that field's type. The quoted field name describes
 * the field in lookup errors. unbind calls the parent first and then sets the same twelve fields
 * to null.
 */
package com.landerex.parents.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

/**
 * The type bound extends the activity, so the parent binder handles the fields declared in
 * BaseAppCompatActivity.
 */
public class HomeworkItemActivity$$ViewBinder<T extends HomeworkItemActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the base activity's views are bound before this activity's own fields.
    super.bind(finder, target, source);

    // One local is reused for every lookup; each value is only passed on to the cast that follows.
    View view;
    // findRequiredView throws if the layout lacks the ID, so each of these views must exist in the
    // layout.
    view = finder.findRequiredView(source, R.id.homework_info_head, "field 'headImg'");
    // castView takes the target type from the field being assigned, here a SimpleDraweeView.
    target.headImg = finder.castView(view, R.id.homework_info_head, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.homework_info_title, "field 'title'");
    target.title = finder.castView(view, R.id.homework_info_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.homework_info_name, "field 'author'");
    target.author = finder.castView(view, R.id.homework_info_name, "field 'author'");
    view = finder.findRequiredView(source, R.id.homework_info_time, "field 'time'");
    target.time = finder.castView(view, R.id.homework_info_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.homework_info_finish_time, "field 'finishTime'");
    target.finishTime = finder.castView(view, R.id.homework_info_finish_time, "field 'finishTime'");
    view = finder.findRequiredView(source, R.id.homework_info_img, "field 'img'");
    target.img = finder.castView(view, R.id.homework_info_img, "field 'img'");
    view = finder.findRequiredView(source, R.id.homework_info_scroll_lay, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.homework_info_scroll_lay, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.homework_info_sound_img, "field 'sound_img'");
    target.sound_img = finder.castView(view, R.id.homework_info_sound_img, "field 'sound_img'");
    view = finder.findRequiredView(source, R.id.homework_info_sound_text, "field 'sound_text'");
    target.sound_text = finder.castView(view, R.id.homework_info_sound_text, "field 'sound_text'");
    view = finder.findRequiredView(source, R.id.homework_info_sound_lay, "field 'sound_lay'");
    target.sound_lay = finder.castView(view, R.id.homework_info_sound_lay, "field 'sound_lay'");
    view = finder.findRequiredView(source, R.id.homework_info_loading_lay, "field 'loadingLay'");
    target.loadingLay = finder.castView(view, R.id.homework_info_loading_lay, "field 'loadingLay'");
    view = finder.findRequiredView(source, R.id.homework_info_gridview, "field 'picturesGrid'");
    target.picturesGrid = finder.castView(view, R.id.homework_info_gridview, "field 'picturesGrid'");
  }

  @Override public void unbind(T target) {
    // Parent references are released first, then each field bound above.
    super.unbind(target);

    target.headImg = null;
    target.title = null;
    target.author = null;
    target.time = null;
    target.finishTime = null;
    target.img = null;
    target.scrollView = null;
    target.sound_img = null;
    target.sound_text = null;
    target.sound_lay = null;
    target.loadingLay = null;
    target.picturesGrid = null;
  }
}
