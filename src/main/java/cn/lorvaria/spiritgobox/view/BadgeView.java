package cn.lorvaria.spiritgobox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count drawn over a corner of a target view. The target is moved into a FrameLayout that takes
 * its place and holds the badge too.
 */
public class BadgeView extends TextView {
	/** Positions 1 to 4: top left, top right, bottom left, bottom right. */
	private static final int[] GRAVITIES = { Gravity.TOP | Gravity.LEFT,
			Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT,
			Gravity.BOTTOM | Gravity.RIGHT };

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setPadding(8, 0, 8, 0);
		setVisibility(View.GONE);
		// target must already sit in a ViewGroup and have layout params. The container takes the
		// target's index and params, so the parent lays it out as before. Inside, the target keeps
		// its width and height, and the badge becomes the container's second child, drawn over it.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setBadgePosition(int position) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITIES[position - 1];
		requestLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(20);
		background.setColor(color);
		setBackground(background);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
