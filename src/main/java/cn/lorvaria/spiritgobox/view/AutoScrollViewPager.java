/*
 * Drives paging with one main-thread runnable that advances one page and reposts itself every
 * interval. startAutoScroll clears any pending post before posting, so only one chain runs. Touch
 * handling removes the chain on a press and restarts it on release. isStopByTouch marks that the
 * touch, not the caller, paused it.
 */
package cn.lorvaria.spiritgobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval once started, pausing while it is
 * touched when asked to.
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean stopScrollWhenTouch;
	private boolean isAutoScroll;
	private boolean isStopByTouch;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With fewer than two pages nothing moves, but the chain keeps posting.
			if (getAdapter() != null && getAdapter().getCount() > 1)
				setCurrentItem(getCurrentItem() + 1, true);
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	/**
	 * A running carousel waits the new interval from now on.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
		if (isAutoScroll)
			startAutoScroll();
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			// Pausing only while already scrolling keeps a touch from starting a carousel that was
			// never started.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				isAutoScroll = false;
				handler.removeCallbacks(scrollTask);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
