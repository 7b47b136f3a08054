/*
 * Binds PreformanceActivity's grid, user icon, name and class views to their layout views through
 * ButterKnife, reusing one local variable for each lookup, after the base binder has bound the
 * shared fields. unbind clears all four so the activity stops referencing the views.
 */
package com.landerex.parents.activity.more;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

public class PreformanceActivity$$ViewBinder<T extends PreformanceActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // Each findRequiredView fails with the quoted field name if that id is missing from the
        // layout. castView then converts the result to the field's type, so a view of the wrong
        // class also fails here.
        view = (View) finder.findRequiredView(source, R.id.preformance_gridView, "field 'gridView'");
        
        target.gridView = finder.castView(view, R.id.preformance_gridView, "field 'gridView'");
        
        view = (View) finder.findRequiredView(source, R.id.preformance_usericon, "field 'userIcon'");
        
        target.userIcon = finder.castView(view, R.id.preformance_usericon, "field 'userIcon'");
        
        view = (View) finder.findRequiredView(source, R.id.preformance_name, "field 'userName'");
        
        target.userName = finder.castView(view, R.id.preformance_name, "field 'userName'");
        
        view = (View) finder.findRequiredView(source, R.id.preformance_class, "field 'userClass'");
        
        target.userClass = finder.castView(view, R.id.preformance_class, "field 'userClass'");
       
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.gridView = null;
        target.userIcon = null;
        target.userName = null;
        target.userClass = null;
    }
}
