/*
 * Static helpers that run one-shot property animations on views through the nineoldandroids
 * animator classes. They cover fades, fade combined with shrink or grow, and a paired move in
 * which one view dims, shrinks and rises while a second view rises with it. Each call builds and
 * starts new animator sets and returns nothing to cancel them with.
 */
package com.landerex.parents.utils;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimatorUtils {
	
	public static void show(View view){
		show(view, 700);
	}
	
	public static void show(View view,long duration){
		AnimatorSet set = new AnimatorSet();
		// The three keyframes fall at start, midpoint and end, so opacity reaches 1 halfway (350
		// ms at the default 700) and holds there.
		set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f,1f,1f));
		set.setDuration(duration);
		set.start();
	}
	
	public static void hide(View view){
		AnimatorSet set = new AnimatorSet();
		// Reaches full transparency halfway through the 700 ms and stays there.
		set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f,0f,0f));
		set.setDuration(700);
		set.start();
	}
	
	public static void scaleHide(View view){
		AnimatorSet set = new AnimatorSet();
		// Shrinks to a tenth of full size, not to zero, while fading out.
		set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f,0f,0f),
				ObjectAnimator.ofFloat(view, "scaleX", 1f,0.1f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f,0.1f));
		set.setDuration(700);
		set.start();
	}
	
	public static void scaleShow(View view){
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f,1f,1f),
				ObjectAnimator.ofFloat(view, "scaleX", 0.1f,1f),
				ObjectAnimator.ofFloat(view, "scaleY", 0.1f,1f));
		set.setDuration(700);
		set.start();
	}
	
	public static void moveTop(View view,View otherView){
		AnimatorSet set = new AnimatorSet();
		// Offsets use the view's current height with integer division: a 300 px view rises 100 px
		// while otherView rises 150 px. A height of 0 before layout means no movement.
		set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f,0.5f,0.5f),
				ObjectAnimator.ofFloat(view, "scaleX", 1f,0.6f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f,0.6f),
				ObjectAnimator.ofFloat(view, "translationY", 0f,-view.getHeight()/3));
		set.setDuration(700);
		set.start();
		
		AnimatorSet set2 = new AnimatorSet();
		set2.playTogether(ObjectAnimator.ofFloat(otherView, "translationY", 0f,-view.getHeight()/2));
		set2.setDuration(700);
		set2.start();
	}
	
	/**
	 * Reverses moveTop from the same offsets, so it assumes the view still has the height it had
	 * when moveTop ran.
	 */
	public static void moveB(View view,View otherView){
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.5f,1f,1f),
				ObjectAnimator.ofFloat(view, "scaleX", 0.6f,1f),
				ObjectAnimator.ofFloat(view, "scaleY", 0.6f,1f),
				ObjectAnimator.ofFloat(view, "translationY", -view.getHeight()/3,0f));
		set.setDuration(700);
		set.start();
		
		AnimatorSet set2 = new AnimatorSet();
		set2.playTogether(ObjectAnimator.ofFloat(otherView, "translationY", -view.getHeight()/2, 0f));
		set2.setDuration(700);
		set2.start();
	}
}
