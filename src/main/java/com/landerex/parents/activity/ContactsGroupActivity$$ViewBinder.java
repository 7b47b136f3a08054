/*
 * Attaches the view with id contactsgroudactivity_tt to ContactsGroupActivity's name field after
 * the parent class's bindings, and unbind clears that field after the parent's own unbinding.
 */
package com.landerex.parents.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.parents.R;

public class ContactsGroupActivity$$ViewBinder<T extends ContactsGroupActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails when the layout lacks this id, and the field description is used
        // in that error.
        view = finder.findRequiredView(source, R.id.contactsgroudactivity_tt, "field 'name'");
        target.name = finder.castView(view, R.id.contactsgroudactivity_tt, "field 'name'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.name = null;
    }
}
