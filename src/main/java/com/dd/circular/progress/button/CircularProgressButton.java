package com.dd.circular.progress.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The button this package's callers import, served by the CircularProgressButton library
 * (com.dd.CircularProgressButton, circular-progress-button 1.1.3).
 */
public class CircularProgressButton extends com.dd.CircularProgressButton {

    public CircularProgressButton(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument constructor, so this is what lets XML declare the
     * button.
     */
    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
