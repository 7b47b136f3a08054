/*
 * Binds SettingActivity's cache-size label and its three checkboxes to views in the given source,
 * after the base class binds its own fields. unbind nulls the same four fields after the
 * superclass unbinds.
 */
package com.landerex.parents.activity.more;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

public class SettingActivity$$ViewBinder<T extends SettingActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup fails with the quoted field description when the id is missing, and castView
    // converts the found view to the field's TextView or CheckBox type.
    view = finder.findRequiredView(source, R.id.settingactivity_cache_size, "field 'cacheSize'");
    target.cacheSize = finder.castView(view, R.id.settingactivity_cache_size, "field 'cacheSize'");
    view = finder.findRequiredView(source, R.id.settingactivity_checkBox_notice, "field 'mNoticeBox'");
    target.mNoticeBox = finder.castView(view, R.id.settingactivity_checkBox_notice, "field 'mNoticeBox'");
    view = finder.findRequiredView(source, R.id.settingactivity_checkBox_talk, "field 'mTalkBox'");
    target.mTalkBox = finder.castView(view, R.id.settingactivity_checkBox_talk, "field 'mTalkBox'");
    view = finder.findRequiredView(source, R.id.settingactivity_checkBox_talk_notify, "field 'mTalkNotifyBox'");
    target.mTalkNotifyBox = finder.castView(view, R.id.settingactivity_checkBox_talk_notify, "field 'mTalkNotifyBox'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clearing these references lets the views be released once unbinding has run.
    target.cacheSize = null;
    target.mNoticeBox = null;
    target.mTalkBox = null;
    target.mTalkNotifyBox = null;
  }
}
