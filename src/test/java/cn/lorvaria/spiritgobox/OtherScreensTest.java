/*
 * Checks the screens reached from MainPage's menu and tiles: the app list with its download links,
 * the web page, the about text and the second page of the home menu. Rows that depend on the
 * channel are set up with setChannel() before startMain(), so the page already has the channel
 * when it starts.
 */
package cn.lorvaria.spiritgobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import portal.Launcher;

/** PhoneassistCollection, GGWebActivity, AboutActivity and the second menu page. */
public class OtherScreensTest extends AppTestBase {

	private static View popupRow(MainPage main, int id) {
		return openPopup(main).getContentView().findViewById(id);
	}

	@Test
	public void lenovoTileAndRowOpenTheAppListWithDownloads() throws Exception {
		// On the lenovo channel the layout_8 tile shows, and both it and the popup's game row
		// start PhoneassistCollection, whose list gives 3 apps with a download button in each row.
		setChannel("lenovo");
		MainPage main = startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_8).getVisibility());
		main.findViewById(R.id.layout_8).performClick();
		idleFor(300);
		assertEquals(PhoneassistCollection.class.getName(), nextStarted().getComponent().getClassName());
		popupRow(main, R.id.pop_gametuij).performClick();
		PhoneassistCollection apps = follow(PhoneassistCollection.class);
		ListView list = (ListView) apps.findViewById(R.id.list);
		Launcher.runUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("精灵对战", ((TextView) row.findViewById(R.id.app_list_item_name_text1)).getText());
		row.findViewById(R.id.download_btn_xiazai).performClick();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://marketapi.appstore.example/index.php?m=android&a=download&aid=7&token=t7a1",
				download.getDataString());
	}

	@Test
	public void jifengRowOpensTheWebPage() throws Exception {
		setChannel("jifeng");
		popupRow(startMain(), R.id.pop_gametuij).performClick();
		GGWebActivity web = follow(GGWebActivity.class);
		assertEquals("游戏推荐", ((TextView) web.findViewById(R.id.tv_title)).getText());
		WebView view = (WebView) web.findViewById(R.id.webview);
		// The page loads the URL from its intent with JavaScript on, and its back button finishes
		// it.
		assertEquals("http://h5game.gfan.com/html.php?gid=7", shadowOf(view).getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		web.findViewById(R.id.btn_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void aboutRowShowsNameAndVersion() throws Exception {
		popupRow(startMain(), R.id.pop_about).performClick();
		AboutActivity about = follow(AboutActivity.class);
		// The about text is the app name followed by the version, 1.0 here.
		assertEquals("口袋妖怪GO盒子 1.0", ((TextView) about.findViewById(R.id.tv_about)).getText());
	}

	@Test
	public void secondMenuPageTileOpensTheAppList() throws Exception {
		MainPage main = startMain();
		((ViewPager) main.findViewById(R.id.guide_pager)).setCurrentItem(1);
		// Moving the menu pager to page 1 brings up the second set of tiles; idleFor lets the page
		// change settle before the tile is clicked.
		idleFor(300);
		ViewGroup tile = (ViewGroup) main.findViewById(R.id.layout_juesegl);
		assertEquals("角色攻略", ((TextView) tile.getChildAt(0)).getText());
		tile.performClick();
		idleFor(300);
		assertEquals(PhoneassistCollection.class.getName(), nextStarted().getComponent().getClassName());
	}
}
