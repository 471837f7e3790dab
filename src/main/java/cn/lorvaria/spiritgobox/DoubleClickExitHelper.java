/*
 * Tracks back presses with one flag. The first press sets it, shows a toast and schedules a
 * runnable that clears it after 2000 ms; a second press while it is set finishes the activity.
 */
package cn.lorvaria.spiritgobox;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back must be pressed twice within two seconds to leave the activity.
 */
public class DoubleClickExitHelper {
	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean isOnKeyBacking;

	private final Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
		}
	};

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false so the caller can handle them.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		if (isOnKeyBacking) {
			mHandler.removeCallbacks(onBackTimeRunnable);
			mActivity.finish();
		} else {
			isOnKeyBacking = true;
			Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(onBackTimeRunnable, 2000);
		}
		return true;
	}
}
