package cn.lorvaria.spiritgobox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.Launcher;
import portal.PortalServer;

/** Starts screens as the app does, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static String portalPort;

	@Before
	public void startPortal() throws Exception {
		PortalServer.start();
		// Read after start, so it holds the port start leaves in http.proxyPort. online() puts it
		// back after every test, undoing offline().
		portalPort = System.getProperty("http.proxyPort");
		// Reset here because one test sets 3 unread.
		FeedbackAPI.setUnreadCount(0);
	}

	@After
	public void online() {
		System.setProperty("http.proxyPort", portalPort);
	}

	/** The network goes down until the test ends: the proxy moves to a port that nothing listens on. */
	static void offline() throws IOException {
		// Port 0 binds a free port. Closing the socket leaves nothing listening there, so requests
		// through the proxy are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	static PackageInfo packageInfo() {
		// This mutable info is what the package manager hands the app. Changing versionCode or
		// metadata here changes what the app reads.
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
	}

	static void setChannel(String channel) {
		packageInfo().applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts MainPage and waits for its banner and first news page. */
	static MainPage startMain() throws InterruptedException {
		MainPage main = start(MainPage.class, null);
		ListView list = (ListView) main.findViewById(R.id.listview);
		ViewPager banner = (ViewPager) main.findViewById(R.id.tuijian_pager);
		Launcher.runUntil(() -> rows(list) > 0 && banner.getAdapter() != null);
		return main;
	}

	/** The activity the app asked to start last, started. */
	static <T extends Activity> T follow(Class<T> screen) {
		// Consumes the intent. A second call returns the one after it, or null.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps MainPage's menu button and returns the popup it opens. */
	static PopupWindow openPopup(MainPage main) {
		main.findViewById(R.id.btn_mode).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The list's footer button. */
	static Button footer(ListView list) {
		// The footer is the adapter's last position. A header or footer row's view comes back as
		// that view itself, so clicks reach the list's own button.
		return (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Article rows, without the list's header and footer. */
	static int rows(ListView list) {
		// DropDownListView adds one header and one footer, so a page of 10 articles gives a count
		// of 12.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	/** Gives outstanding requests half a second to answer. */
	static void settle() throws InterruptedException {
		// 25 rounds of 20 ms real time. Each round runs due main-looper tasks, so answers from the
		// network thread get delivered.
		for (int i = 0; i < 25; i++) {
			idleFor(0);
			Thread.sleep(20);
		}
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger pulls the list down by dy pixels (up for a negative dy) from its top and lets go. */
	static void pullDown(AbsListView list, float dy) {
		long t = SystemClock.uptimeMillis();
		// The last MOVE and the UP share a y, so the release sees the full pull. dy 400 goes 10,
		// 143.3, 276.7, 410, 410 in 200 ms steps.
		float[] ys = { 10, 10 + dy / 3, 10 + dy * 2 / 3, 10 + dy, 10 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, actions[i], 50, ys[i], 0));
	}
}
