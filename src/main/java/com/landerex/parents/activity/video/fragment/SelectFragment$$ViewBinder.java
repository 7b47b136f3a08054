/*
 * Binds the eight SelectFragment view fields to their ids in an inflated layout, and clears them
 * again afterwards. ButterKnife.bind(this, view) in SelectFragment.onCreateView calls bind with
 * that view as source. The fields it fills are the ones SelectFragment marks with @Bind, so an id
 * or field renamed in one place must be renamed in the other.
 */
package com.landerex.parents.activity.video.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class SelectFragment$$ViewBinder<T extends com.landerex.parents.activity.video.fragment.SelectFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is filled in two steps: findRequiredView looks the id up under source, and
     * castView casts the result to the field's declared type. The quoted field name is the label
     * ButterKnife puts in its error when a view is missing or has the wrong type, so a layout
     * lacking any of these ids fails here, inside onCreateView.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_video_select_hit, "field 'hitText'");
        target.hitText = finder.castView(view, R.id.fragment_video_select_hit, "field 'hitText'");
        view = finder.findRequiredView(source, R.id.fragment_video_select_new, "field 'newText'");
        target.newText = finder.castView(view, R.id.fragment_video_select_new, "field 'newText'");
        view = finder.findRequiredView(source, R.id.fragment_video_select_top, "field 'topText'");
        target.topText = finder.castView(view, R.id.fragment_video_select_top, "field 'topText'");
        view = finder.findRequiredView(source, R.id.fragment_video_select_grade, "field 'gradeText'");
        target.gradeText = finder.castView(view, R.id.fragment_video_select_grade, "field 'gradeText'");
        view = finder.findRequiredView(source, R.id.fragment_video_select_type, "field 'typeText'");
        target.typeText = finder.castView(view, R.id.fragment_video_select_type, "field 'typeText'");
        view = finder.findRequiredView(source, R.id.fragment_video_select_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.fragment_video_select_refresh, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.fragment_video_select_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.fragment_video_select_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.fragment_video_select_load_btn, "field 'loadBtn'");
        target.loadBtn = finder.castView(view, R.id.fragment_video_select_load_btn, "field 'loadBtn'");
    }

    /**
     * Nulls the same eight fields that bind set, so the fragment keeps no references to a
     * destroyed view hierarchy. Any field added to bind needs a matching line here.
     */
    @Override public void unbind(T target) {
        target.hitText = null;
        target.newText = null;
        target.topText = null;
        target.gradeText = null;
        target.typeText = null;
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.loadBtn = null;
    }
}
