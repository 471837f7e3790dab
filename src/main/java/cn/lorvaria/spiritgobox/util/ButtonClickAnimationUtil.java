/*
 * Plays a 200 ms scale pulse on both axes, from 1 to 0.9 and back to 1. The given ClickAnimation
 * is called only from onAnimationEnd, so the action runs after the pulse finishes.
 */
package cn.lorvaria.spiritgobox.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Shrinks a tapped view briefly and hands the click on when the animation ends.
 */
public class ButtonClickAnimationUtil {

	public interface ClickAnimation {
		void onClick(View v);
	}

	public static void animateClickView(final View view, final ClickAnimation clickAnimation) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f));
		animator.setDuration(200);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled animation also reaches onAnimationEnd, so the click still fires.
				clickAnimation.onClick(view);
			}
		});
		animator.start();
	}
}
