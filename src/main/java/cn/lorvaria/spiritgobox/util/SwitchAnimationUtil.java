package cn.lorvaria.spiritgobox.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Brings a view's children in one after another.
 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		FLIP_HORIZON
	}

	/**
	 * FLIP_HORIZON turns each child of root in around its vertical axis, 100 ms after the one
	 * before it.
	 */
	public void startAnimation(View root, AnimationType type) {
		// root must be a ViewGroup; any other view throws ClassCastException.
		ViewGroup group = (ViewGroup) root;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// At 90 degrees a child is edge-on and unseen until its turn. With 4 children the last
			// starts at 300 ms and ends at 600 ms.
			child.setRotationY(90);
			child.animate().rotationY(0).setStartDelay(i * 100).setDuration(300);
		}
	}
}
