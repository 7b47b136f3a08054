/*
 * Binds EditHeadActivity's head image and progress button to their layout views through
 * ButterKnife, after the base binder has bound the shared fields, and drops both references on
 * unbind so the activity no longer holds those views.
 */
package com.landerex.parents.activity.more;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dd.circular.progress.button.CircularProgressButton;
import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

public class EditHeadActivity$$ViewBinder<T extends EditHeadActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the quoted field name if the view id is absent, and castView
        // then casts the view to the field's declared type.
        view = (View) finder.findRequiredView(source, R.id.edit_head_activity_img, "field 'headImg'");
        
        target.headImg = finder.castView(view, R.id.edit_head_activity_img, "field 'headImg'");
        
        view = (View) finder.findRequiredView(source, R.id.edit_head_activity_double_circularBtn, "field 'circularBtn'");
        
        target.circularBtn = finder.castView(view, R.id.edit_head_activity_double_circularBtn, "field 'circularBtn'");
       
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.headImg = null;
        target.circularBtn = null;
    }
}
