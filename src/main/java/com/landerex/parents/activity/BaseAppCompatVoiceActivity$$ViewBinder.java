/*
 * Binds five views of the voice toolbar layout into the target: the toolbar, its title, and the
 * voice box, which is made of a layout, an icon and a duration text. Every lookup is required, so
 * bind fails at the first id the layout lacks, and unbind nulls all five fields.
 */
package com.landerex.parents.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class BaseAppCompatVoiceActivity$$ViewBinder<T extends com.landerex.parents.activity.BaseAppCompatVoiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_voice, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_voice, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_voice_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.toolbar_voice_title, "field 'titleText'");
    // The voice box views are bound even on screens that never show the box, so they must exist in
    // every layout used with this base.
    view = finder.findRequiredView(source, R.id.toolbar_voice_sound_lay, "field 'voiceLay'");
    target.voiceLay = finder.castView(view, R.id.toolbar_voice_sound_lay, "field 'voiceLay'");
    view = finder.findRequiredView(source, R.id.toolbar_voice_sound_img, "field 'voiceImg'");
    target.voiceImg = finder.castView(view, R.id.toolbar_voice_sound_img, "field 'voiceImg'");
    view = finder.findRequiredView(source, R.id.toolbar_voice_sound_text, "field 'voiceText'");
    target.voiceText = finder.castView(view, R.id.toolbar_voice_sound_text, "field 'voiceText'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.titleText = null;
    target.voiceLay = null;
    target.voiceImg = null;
    target.voiceText = null;
  }
}
