/*
 * Keeps two state flags that gate the listeners. isDropDowning blocks new pulls until
 * onDropDownComplete, and isBottomLoading blocks footer clicks until onBottomComplete, so callers
 * must call the matching complete method after each load. A pull is measured from the press
 * position, halved, and shown by padding the header.
 */
package cn.lorvaria.spiritgobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row, the pull-down indicator, and one footer button. Pulling the list
 * down past a threshold while it is at the top asks the OnDropDownListener to reload; the footer
 * asks the bottom listener for the next page while there is more.
 */
public class DropDownListView extends ListView {
	private static final int PULL_THRESHOLD_DP = 60;

	private final TextView header;
	private final Button footer;
	private OnDropDownListener onDropDownListener;
	private OnClickListener onBottomListener;
	private boolean dropDownStyle = true;
	private boolean isDropDowning;
	private boolean isBottomLoading;
	private boolean hasMore = true;
	/**
	 * Y of the press that started a pull, or -1 when that press was not at the top.
	 */
	private float downY = -1;

	public interface OnDropDownListener {
		void onDropDown();
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		// Header and footer are added as unselectable rows, so the adapter's first item sits at
		// list position 1.
		addHeaderView(header, null, false);
		footer = new Button(context);
		footer.setText("加载更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isBottomLoading && onBottomListener != null) {
					isBottomLoading = true;
					footer.setText("加载中…");
					onBottomListener.onClick(v);
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
		this.onDropDownListener = onDropDownListener;
	}

	public void setOnBottomListener(OnClickListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	public void setDropDownStyle(boolean dropDownStyle) {
		this.dropDownStyle = dropDownStyle;
	}

	public void setOnBottomStyle(boolean onBottomStyle) {
		footer.setVisibility(onBottomStyle ? View.VISIBLE : View.GONE);
	}

	/**
	 * Without more, the footer says so and no longer responds.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		footer.setEnabled(hasMore);
		footer.setText(hasMore ? "加载更多" : "没有更多了");
	}

	public void onBottomComplete() {
		isBottomLoading = false;
		// Reapplies the current hasMore to restore the footer text after the loading label.
		setHasMore(hasMore);
	}

	public void onDropDownComplete(String label) {
		isDropDowning = false;
		header.setPadding(0, 0, 0, 0);
		header.setText(label);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dropDownStyle && !isDropDowning && onDropDownListener != null) {
			// Example: a 200 px drag gives 100. At density 2 the threshold is 120 px, so the pull
			// is not yet past it.
			float pulled = downY < 0 ? 0 : (ev.getY() - downY) / 2;
			boolean pastThreshold = pulled > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A press lower in the list stores -1, so that drag scrolls normally and no pull
				// is measured.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pulled > 0) {
					header.setPadding(0, (int) pulled, 0, 0);
					header.setText(pastThreshold ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				header.setPadding(0, 0, 0, 0);
				// ACTION_CANCEL resets the header without reloading.
				if (pastThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					isDropDowning = true;
					header.setText("加载中…");
					onDropDownListener.onDropDown();
				}
				break;
			}
		}
		// Always passes the event on, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}
}
