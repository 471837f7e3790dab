package cn.lorvaria.spiritgobox.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that animates its pages with a transition effect while paging.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/** The incoming and outgoing pages shrink towards half size away from the centre. */
		ZoomIn
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Position 0 gives scale 1, ±0.5 gives 0.75, and 1 or beyond stays at 0.5.
				float scale = 1 - Math.min(1, Math.abs(position)) / 2;
				page.setScaleX(scale);
				page.setScaleY(scale);
			}
		});
	}
}
