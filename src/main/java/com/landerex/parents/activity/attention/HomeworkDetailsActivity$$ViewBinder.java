/*
 * Binds the homework detail screen's views: after the voice base class binder runs, it finds the
 * required webview and progress bar by id and casts them into webView and progressBar. unbind
 * clears both fields after the base unbind.
 */
package com.landerex.parents.activity.attention;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatVoiceActivity$$ViewBinder;

public class HomeworkDetailsActivity$$ViewBinder<T extends HomeworkDetailsActivity> extends BaseAppCompatVoiceActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.homework_details_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.homework_details_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.homework_details_progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.homework_details_progressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.webView = null;
    target.progressBar = null;
  }
}
