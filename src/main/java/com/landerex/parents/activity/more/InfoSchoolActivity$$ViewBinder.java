/*
 * Binds InfoSchoolActivity's WebView to its layout view through ButterKnife after the base
 * binder's fields, fails with the quoted field name if the view is missing, and clears the field
 * again on unbind.
 */
package com.landerex.parents.activity.more;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

public class InfoSchoolActivity$$ViewBinder<T extends InfoSchoolActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = (View) finder.findRequiredView(source, R.id.info_school_webview, "field 'webView'");
        
        target.webView = finder.castView(view, R.id.info_school_webview, "field 'webView'");
        
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.webView = null;
    }
}
