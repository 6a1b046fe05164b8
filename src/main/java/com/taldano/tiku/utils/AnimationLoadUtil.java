/*
 * Plays two view animations. One spins a view a full turn while scaling it, then closes the screen
 * that hosts it when the animation ends. The other slides a title in from its right edge while
 * fading it in. Both methods are static and keep no state between calls.
 */
package com.taldano.tiku.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.taldano.tiku.activity.MainImageActivity;

public class AnimationLoadUtil {

	@SuppressLint("NewApi")
	public static void ScAnimation(final View view, long duration) {
		// Removing the click listener means further taps on the view do nothing while it animates
		// out.
		view.setOnClickListener(null);
			AnimationSet animationSet = new AnimationSet(true);
			RotateAnimation ra = new RotateAnimation(0, 360);
			// The scale targets are the view's current X and Y rotation angles, not sizes, so a
			// view with both rotations at 0 shrinks from full size down to nothing.
			ScaleAnimation sa = new ScaleAnimation(1, view.getRotationX(), 1, view.getRotationY());
			animationSet.addAnimation(ra);			
			animationSet.addAnimation(sa);
			
			animationSet.setDuration(duration);
			// Fill-after keeps the final frame on screen until the activity finishes, instead of
			// snapping back.
			animationSet.setFillAfter(true);
			view.startAnimation(animationSet);
			
			// The end callback casts the view's context to MainImageActivity, so this method only
			// works on views that live inside that activity.
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					((MainImageActivity)view.getContext()).finish();
				}
			});
	}

	public static void setTitleAnimaition(View titleView) {
		AnimationSet animationSet = new AnimationSet(true);
		// The slide starts offset by the view's own width; a view not yet laid out has width 0, so
		// it only fades from 20% to full opacity. Both parts last 500 ms.
		TranslateAnimation tlam = new TranslateAnimation(titleView.getWidth(),0,0,0);
		tlam.setDuration(500);
		AlphaAnimation apam = new AlphaAnimation(0.2f, 1.0f);
		apam.setDuration(500);
		animationSet.addAnimation(tlam);
		animationSet.addAnimation(apam);
		// setAnimation only attaches the set; it starts when the view is next drawn.
		titleView.setAnimation(animationSet);
	}

}
