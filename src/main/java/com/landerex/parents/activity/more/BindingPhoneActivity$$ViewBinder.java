/*
 * Connects BindingPhoneActivity's phone input to its layout view through ButterKnife, after the
 * base binder has bound the shared fields, and clears that reference again on unbind.
 */
package com.landerex.parents.activity.more;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity$$ViewBinder;

public class BindingPhoneActivity$$ViewBinder<T extends BindingPhoneActivity>
        extends BaseAppCompatActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        // Fails with the quoted field name in the message if the layout has no binding_phone view.
        View view = (View) finder.findRequiredView(source, R.id.binding_phone,
                "field 'phoneEdit'");
        target.phoneEdit = finder.castView(view, R.id.binding_phone,
                "field 'phoneEdit'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.phoneEdit = null;
    }
}
