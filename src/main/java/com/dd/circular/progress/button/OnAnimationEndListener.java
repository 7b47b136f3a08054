/*
 * Callback with no arguments for signalling that an animation has ended.
 */
package com.dd.circular.progress.button;

interface OnAnimationEndListener {
    void onAnimationEnd();
}
