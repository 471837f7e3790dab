/*
 * Covers MainPage: the rotating banner, the paged news list with its pull header and footer, the
 * popup menu and its rows, update checks, login state, feedback badges, the back-to-exit rule and
 * the image cache saved on destroy. Each test starts the page through AppTestBase.startMain(),
 * which waits for the banner and the first page, and then drives the main looper with idleFor or
 * runUntil, so timed work such as banner moves runs at known moments. Channel behaviour is set
 * through setChannel() and version checks through the package info's versionCode, and the next
 * startMain() call picks up the changed values.
 */
package cn.lorvaria.spiritgobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Launcher;

public class MainPageTest extends AppTestBase {

	/**
	 * Picks the banner page now shown by matching getCurrentItem() against the page index each
	 * child stores under the R.string.tag key, rather than by child position; gives null if no
	 * child matches.
	 */
	private static View bannerPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Integer.valueOf(pager.getCurrentItem()).equals(pager.getChildAt(i).getTag(R.string.tag)))
				return pager.getChildAt(i);
		return null;
	}

	@Test
	public void startShowsBannerMenuAndFirstNewsPage() throws Exception {
		// RuntimeEnvironment.getApplication() being MainApplication shows that the app's own
		// application class runs in these tests.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		MainPage main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.tuijian_pager);
		assertEquals("精灵宝可梦GO皮卡丘捕捉攻略",
				((TextView) bannerPage(pager).findViewById(R.id.tv_bannertitle)).getText().toString());
		assertEquals(10, rows((ListView) main.findViewById(R.id.listview)));
		assertEquals(View.GONE, main.findViewById(R.id.progress_list).getVisibility());
		assertEquals("每日更新", ((TextView) ((ViewGroup) main.findViewById(R.id.layout_1)).getChildAt(0)).getText());
		// layout_8 stays invisible on the default channel; OtherScreensTest shows that the lenovo
		// channel makes it visible.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_8).getVisibility());
	}

	@Test
	public void bannerMovesEveryFiveSecondsAndPausesWhileTouched() throws Exception {
		MainPage main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.tuijian_pager);
		RadioGroup dots = (RadioGroup) main.findViewById(R.id.radioGroup1);
		// Waits up to 5 s for the first automatic move, whenever its timer started, so the later
		// steps count from a known moment.
		for (int i = 0; i < 50 && pager.getCurrentItem() == 0; i++)
			idleFor(100);
		assertEquals(1, pager.getCurrentItem());
		// Nothing changes 4.9 s after the move, and 0.2 s later the page advances: the period is 5
		// s, and the radio group's checked dot follows the page.
		idleFor(4900);
		assertEquals(1, pager.getCurrentItem());
		idleFor(200);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.id.radio2, dots.getCheckedRadioButtonId());
		long t = SystemClock.uptimeMillis();
		// While a finger is down the rotation stops, so 6 s pass with no move; after the finger
		// lifts, the next move comes within 5.1 s.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idleFor(6000);
		assertEquals(2, pager.getCurrentItem());
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		idleFor(5100);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(R.id.radio3, dots.getCheckedRadioButtonId());
	}

	@Test
	public void tappingABannerOpensItsArticle() throws Exception {
		ViewPager pager = (ViewPager) startMain().findViewById(R.id.tuijian_pager);
		// idleFor(5100) lets a timed move happen; the page then shown links to article 103, and
		// tapping its image starts NewsDetailActivity with that article's id, title and image.
		idleFor(5100);
		bannerPage(pager).findViewById(R.id.tuijian_header_img).performClick();
		Intent detail = nextStarted();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("aid"));
		assertEquals("口袋妖怪go新版本快龙刷新点曝光", detail.getStringExtra("title"));
		assertEquals("http://img.portal.example/103.png", detail.getStringExtra("litpic"));
	}

	@Test
	public void newsListPagesFromFooterAndOpensRows() throws Exception {
		ListView list = (ListView) startMain().findViewById(R.id.listview);
		Button footer = footer(list);
		// The footer shows its loading text as soon as it is clicked, before any reply. The home
		// list has 13 articles, so the second page adds 3 and the footer becomes a disabled end
		// marker.
		footer.performClick();
		assertEquals("加载中…", footer.getText());
		Launcher.runUntil(() -> rows(list) == 13);
		assertEquals(13, rows(list));
		assertEquals("没有更多了", footer.getText());
		assertFalse(footer.isEnabled());

		// Position 0 is the pull header and starts nothing; position 2 is the second article, aid
		// 102.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		assertNull(nextStarted());
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		Intent detail = nextStarted();
		assertEquals("102", detail.getStringExtra("aid"));
		assertEquals("超梦进化所需糖果一览", detail.getStringExtra("title"));
		assertEquals("http://img.portal.example/102.png", detail.getStringExtra("litpic"));
	}

	@Test
	public void pullDownPastThresholdReloadsFirstPage() throws Exception {
		ListView list = (ListView) startMain().findViewById(R.id.listview);
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		footer(list).performClick();
		Launcher.runUntil(() -> rows(list) == 13);
		// A 100-pixel pull stays under the refresh threshold and a 400-pixel pull passes it;
		// released past it, the header shows the loading text at once, before any reply.
		pullDown(list, 100);
		assertFalse(header.getText().toString().equals("加载中…"));
		pullDown(list, 400);
		assertEquals("加载中…", header.getText().toString());
		Launcher.runUntil(() -> rows(list) == 10);
		assertEquals(10, rows(list));
		// After a good refresh the header shows the update time as MM-dd HH:mm:ss, and the list is
		// back to its first 10 rows.
		assertTrue(header.getText().toString().matches("更新于\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("加载更多", footer(list).getText());

		// Offline, the refresh toasts the network failure and resets the header; a footer click
		// then fails as well and only puts the footer back to its load-more text, keeping the 10
		// rows.
		offline();
		pullDown(list, 400);
		Launcher.runUntil(() -> ShadowToast.showedToast("网络连接失败，请检查网络是否正常"));
		assertEquals("下拉刷新", header.getText().toString());
		footer(list).performClick();
		Launcher.runUntil(() -> footer(list).getText().equals("加载更多"));
		assertEquals("加载更多", footer(list).getText());
		assertEquals(10, rows(list));
	}

	@Test
	public void searchButtonAndSearchTextOpenSearchPage() throws Exception {
		MainPage main = startMain();
		// The search button and the search text field both start SearchPage with the same default
		// type, 35891, under the key typeid.
		for (int id : new int[] { R.id.btn_search, R.id.searched }) {
			main.findViewById(id).performClick();
			Intent search = nextStarted();
			assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
			assertEquals(35891, search.getIntExtra("typeid", 0));
			assertEquals("typeid", search.getStringExtra("type"));
		}
	}

	@Test
	public void popupTogglesAndItsRowsOpenTheirScreens() throws Exception {
		MainPage main = startMain();
		PopupWindow pop = openPopup(main);
		assertTrue(pop.isShowing());
		// A second click on the menu button while the popup shows closes it; its content view can
		// still be used afterwards to click rows.
		main.findViewById(R.id.btn_mode).performClick();
		assertFalse(pop.isShowing());
		View window = pop.getContentView();

		window.findViewById(R.id.pop_share).performClick();
		Intent chooser = nextStarted();
		// Sharing goes through a chooser that wraps an ACTION_SEND intent whose text names the
		// app.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("口袋妖怪GO盒子"));
		window.findViewById(R.id.pop_collect).performClick();
		assertEquals(CollectListPage.class.getName(), nextStarted().getComponent().getClassName());
		window.findViewById(R.id.pop_about).performClick();
		assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void checkUpdateOffersNewerVersionElseSaysCurrent() throws Exception {
		MainPage main = startMain();
		// Clears any dialog left by the start-up update check, so the dialog awaited next is the
		// one this click opens.
		ShadowAlertDialog.reset();
		View window = openPopup(main).getContentView();
		window.findViewById(R.id.pop_update).performClick();
		Launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增收藏功能，修复已知问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idleFor(0) runs posted work, so the ACTION_VIEW intent for the download URL is recorded
		// before it is read.
		idleFor(0);
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://api.portal.example/download/spiritgobox-1.1.apk", download.getDataString());

		// With versionCode raised to 2, the portal's release is no longer newer than the app, so
		// the same row only toasts that the app is current.
		packageInfo().versionCode = 2;
		window.findViewById(R.id.pop_update).performClick();
		Launcher.runUntil(() -> ShadowToast.showedToast("已经是最新版本"));
		assertTrue(ShadowToast.showedToast("已经是最新版本"));
	}

	@Test
	public void updateCheckAtStartFollowsChannel() throws Exception {
		// On the default channel the start-up check shows an update dialog by itself. With
		// versionCode 2 it shows neither a dialog nor a toast, unlike the menu row, and on the
		// baidu channel no dialog appears even for version 1.
		startMain();
		Launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		ShadowAlertDialog.reset();
		packageInfo().versionCode = 2;
		startMain();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, ShadowToast.shownToastCount());

		packageInfo().versionCode = 1;
		setChannel("baidu");
		startMain();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoutRowFollowsStoredUidAndLoginBroadcast() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// uid 5 in the pokemongobox preferences counts as logged in, which makes the logout row
		// and its divider line visible.
		app.getSharedPreferences("pokemongobox", Context.MODE_PRIVATE).edit().putInt("uid", 5).commit();
		MainPage main = startMain();
		View window = openPopup(main).getContentView();
		View logon = window.findViewById(R.id.pop_logon);
		assertEquals(View.VISIBLE, logon.getVisibility());
		// Logging out writes uid -1 and an empty name, hides the row and the divider, and toasts.
		logon.performClick();
		assertEquals(-1, app.getSharedPreferences("pokemongobox", Context.MODE_PRIVATE).getInt("uid", 0));
		assertEquals("", app.getSharedPreferences("pokemongobox", Context.MODE_PRIVATE).getString("name", null));
		assertEquals(View.GONE, logon.getVisibility());
		assertEquals(View.GONE, window.findViewById(R.id.iv_line).getVisibility());
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());

		// The local cn.lorvaria.LOGIN broadcast shows the row again; LocalBroadcastManager
		// delivers through the main looper, hence idleFor(0).
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
		idleFor(0);
		assertEquals(View.VISIBLE, logon.getVisibility());
		assertEquals(View.VISIBLE, window.findViewById(R.id.iv_line).getVisibility());
	}

	@Test
	public void gameRecommendationFollowsChannel() throws Exception {
		// The game row depends on the channel: it is hidden by default, it opens GGWebActivity on
		// a fixed page under jifeng, and under sm it shows but starts nothing.
		View row = openPopup(startMain()).getContentView().findViewById(R.id.pop_gametuij);
		assertEquals(View.GONE, row.getVisibility());

		setChannel("jifeng");
		row = openPopup(startMain()).getContentView().findViewById(R.id.pop_gametuij);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		Intent web = nextStarted();
		assertEquals(GGWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("游戏推荐", web.getStringExtra("webtitle"));
		assertEquals("http://h5game.gfan.com/html.php?gid=7", web.getStringExtra("weburl"));

		setChannel("sm");
		row = openPopup(startMain()).getContentView().findViewById(R.id.pop_gametuij);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		assertNull(nextStarted());
	}

	@Test
	public void unreadFeedbackShowsBadgesUntilSeen() throws Exception {
		// The unread count is set before the page starts, so the page shows it once started;
		// AppTestBase sets it back to 0 before each test.
		FeedbackAPI.setUnreadCount(3);
		MainPage main = startMain();
		View btnMode = main.findViewById(R.id.btn_mode);
		// The badge is the second child of the button's parent. Opening the popup hides it, the
		// popup's feedback row shows a badge of its own, and clicking that row hides that one too.
		TextView modeBadge = (TextView) ((ViewGroup) btnMode.getParent()).getChildAt(1);
		assertEquals("3", modeBadge.getText().toString());
		assertTrue(modeBadge.isShown());
		View feedback = openPopup(main).getContentView().findViewById(R.id.pop_feedback);
		assertFalse(modeBadge.isShown());
		TextView badge = (TextView) ((ViewGroup) feedback.getParent()).getChildAt(1);
		assertEquals("3", badge.getText().toString());
		assertTrue(badge.isShown());
		feedback.performClick();
		assertFalse(badge.isShown());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainPage main = startMain();
		// Back toasts and opens a two-second window. A second press 2.1 s later falls outside it
		// and only opens a new window, which is why a third press 1.9 s after that finishes the
		// page.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		idleFor(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		idleFor(1900);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void destroySavesTheImageCache() throws Exception {
		ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listview);
		// Waits until the first article row (child 1, after the header) has a decoded bitmap, so
		// the cache has something to save.
		Launcher.runUntil(() -> list.getChildCount() > 1 && ((ImageView) list.getChildAt(1)
				.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);
		// Destroying the page must write the cache to image_cache.db, where the query counts the
		// rows tagged IMAGE_CACHE.
		controller.destroy();
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("image_cache.db", 0, null);
		try (Cursor images = db.rawQuery("SELECT url FROM images WHERE tag = ?", new String[] { "IMAGE_CACHE" })) {
			assertTrue(images.getCount() > 0);
		}
	}
}
