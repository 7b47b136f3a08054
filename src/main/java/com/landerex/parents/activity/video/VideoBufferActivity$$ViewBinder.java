/*
 * Binds the video player, the buffering indicators and the course detail text views of the
 * playback screen into the activity's fields, and clears them again on unbind. bind lets the base
 * binder fill the inherited fields first, then looks up each view by id in the source and casts it
 * to the field's type. unbind calls the base class and then nulls the same eleven fields, so the
 * activity keeps no view references after teardown.
 */
package com.landerex.parents.activity.video;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

import io.vov.vitamio.widget.VideoView;

public class VideoBufferActivity$$ViewBinder<T extends VideoBufferActivity> extends BaseAppCompatActivity$$ViewBinder<T> {

  /**
   * Each view is required: findRequiredView fails with an exception when the id is absent from the
   * layout, and castView fails when the view is not of the field's type. The quoted field name is
   * what those error messages report.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder fills the inherited fields before the ones declared here.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.video_buffer_activity, "field 'mVideoView'");
    target.mVideoView = finder.<VideoView>castView(view, R.id.video_buffer_activity, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_probar, "field 'pb'");
    target.pb = finder.<ProgressBar>castView(view, R.id.video_buffer_activity_probar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_download_rate, "field 'downloadRateView'");
    target.downloadRateView = finder.<TextView>castView(view, R.id.video_buffer_activity_download_rate, "field 'downloadRateView'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_load_rate, "field 'loadRateView'");
    target.loadRateView = finder.<TextView>castView(view, R.id.video_buffer_activity_load_rate, "field 'loadRateView'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_info_lay, "field 'infoLay'");
    target.infoLay = finder.<ScrollView>castView(view, R.id.video_buffer_activity_info_lay, "field 'infoLay'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_title, "field 'title_text'");
    target.title_text = finder.<TextView>castView(view, R.id.video_buffer_activity_title, "field 'title_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_publictime_time, "field 'publicTime_text'");
    target.publicTime_text = finder.<TextView>castView(view, R.id.video_buffer_activity_publictime_time, "field 'publicTime_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_name, "field 'name_text'");
    target.name_text = finder.<TextView>castView(view, R.id.video_buffer_activity_name, "field 'name_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_type, "field 'type_text'");
    target.type_text = finder.<TextView>castView(view, R.id.video_buffer_activity_type, "field 'type_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_time, "field 'time_text'");
    target.time_text = finder.<TextView>castView(view, R.id.video_buffer_activity_time, "field 'time_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_info, "field 'content_text'");
    target.content_text = finder.<TextView>castView(view, R.id.video_buffer_activity_info, "field 'content_text'");
  }

  /**
   * Must null exactly the fields that bind sets. A field added to only one of the two methods
   * would either stay unbound or keep holding a stale view.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mVideoView = null;
    target.pb = null;
    target.downloadRateView = null;
    target.loadRateView = null;
    target.infoLay = null;
    target.title_text = null;
    target.publicTime_text = null;
    target.name_text = null;
    target.type_text = null;
    target.time_text = null;
    target.content_text = null;
  }
}
