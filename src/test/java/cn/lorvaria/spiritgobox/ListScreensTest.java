/*
 * Drives the list screens end to end under Robolectric: each test starts an activity through
 * AppTestBase, lets the portal server answer by running the main looper through Launcher.runUntil,
 * and then checks row counts, header and footer texts, toasts and the intents the screens fire.
 * Row counts come from rows(), which leaves out the list's header and footer, so they count
 * articles only. Some tests cut the network with offline(), which stays in force until the @After
 * in AppTestBase restores the proxy port; one test drops the active network info instead. The
 * collection test relies on CollectListPage showing, once it is resumed, changes made while it was
 * stopped.
 */
package cn.lorvaria.spiritgobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.spiritgobox.data.NewsRaiders;
import cn.lorvaria.spiritgobox.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portal.Launcher;

/** NewsListPage, NewsDetailActivity, CollectListPage, VideoListPage and SearchPage. */
public class ListScreensTest extends AppTestBase {

	/**
	 * Builds the intent NewsDetailActivity reads: the aid plus a title and image URL derived from
	 * it, so aid 102 gives the title 标题102, which the collection test later finds in the list
	 * item.
	 */
	private static NewsDetailActivity openDetail(String aid) {
		return start(NewsDetailActivity.class, new Intent().putExtra("aid", aid)
				.putExtra("title", "标题" + aid).putExtra("litpic", "http://img.portal.example/" + aid + ".png"));
	}

	@Test
	public void categoryTileOpensListThatPagesToItsLastArticle() throws Exception {
		// layout_1 is the home menu tile for this category; idleFor(300) moves the main looper
		// forward so that any delayed start from the click is recorded before follow() takes it.
		startMain().findViewById(R.id.layout_1).performClick();
		idleFor(300);
		NewsListPage page = follow(NewsListPage.class);
		assertEquals("每日更新", ((TextView) page.findViewById(R.id.tv_title)).getText());
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Paging trace for this category: the first page gives 10 rows, one footer click adds 10
		// more, and the second click adds only 5, so 25 is the last article and the footer turns
		// into a disabled end marker.
		Launcher.runUntil(() -> rows(list) == 10);
		footer(list).performClick();
		Launcher.runUntil(() -> rows(list) == 20);
		footer(list).performClick();
		Launcher.runUntil(() -> rows(list) == 25);
		assertEquals(25, rows(list));
		assertEquals("没有更多了", footer(list).getText());
		assertFalse(footer(list).isEnabled());
		// A 400-pixel pull goes past the refresh threshold (MainPageTest shows that 100 does not),
		// so the list falls back to its first 10 rows and the footer can load again.
		pullDown(list, 400);
		Launcher.runUntil(() -> rows(list) == 10);
		assertEquals(10, rows(list));
		assertEquals("加载更多", footer(list).getText());
		// Type id 99999 has no articles on the portal server; the expected toast repeats the title
		// passed in the intent, and the progress bar must be hidden.
		NewsListPage empty = start(NewsListPage.class, new Intent().putExtra("typeid", 99999).putExtra("title", "精灵分布"));
		Launcher.runUntil(() -> ShadowToast.showedToast("没有精灵分布"));
		assertTrue(ShadowToast.showedToast("没有精灵分布"));
		assertEquals(View.GONE, empty.findViewById(R.id.progress_list).getVisibility());
	}

	@Test
	public void recreatedListsKeepTheirTypeAndEndAPullDownWithoutNetwork() throws Exception {
		// recreate() destroys and rebuilds each activity, so getting 10 rows afterwards shows that
		// the typeid and the other extras survive recreation.
		ListView news = (ListView) Robolectric.buildActivity(NewsListPage.class, new Intent()
				.putExtra("typeid", 37633).putExtra("title", "每日更新")).setup().recreate().get()
				.findViewById(R.id.listview);
		ListView found = (ListView) Robolectric.buildActivity(SearchPage.class, new Intent()
				.putExtra("typeid", 35891).putExtra("type", "typeid")).setup().recreate().get()
				.findViewById(R.id.listview_raiders);
		// Waiting for both lists in one condition lets the requests of the two screens run in the
		// same looper passes.
		Launcher.runUntil(() -> rows(news) == 10 && rows(found) == 10);
		assertEquals(10, rows(news));
		assertEquals(10, rows(found));
		// From here on the proxy points at a closed port until the test ends, so both refreshes
		// fail.
		offline();
		pullDown(news, 400);
		pullDown(found, 400);
		Launcher.runUntil(() -> ShadowToast.showedToast("没有每日更新") && ShadowToast.showedToast("没有攻略"));
		// Position 0 is the pull header; after the failed refresh it must be back at its idle text
		// and not stay on the loading text.
		assertEquals("下拉刷新", ((TextView) news.getAdapter().getView(0, null, news)).getText());
		assertEquals("下拉刷新", ((TextView) found.getAdapter().getView(0, null, found)).getText());
	}

	@Test
	public void detailShowsBodyAndCollectToggles() throws Exception {
		ListView list = (ListView) startMain().findViewById(R.id.listview);
		// Position 1 is the first article, because position 0 is the list header; performItemClick
		// calls the list's listener with that position and id.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		NewsDetailActivity detail = follow(NewsDetailActivity.class);
		assertEquals("口袋妖怪GO皮卡丘捕捉攻略", ((TextView) detail.findViewById(R.id.tv_title)).getText());
		TextView body = (TextView) detail.findViewById(R.id.tv_body);
		// The body loads after the screen starts, so the test waits for its text before comparing
		// the whole trimmed text.
		Launcher.runUntil(() -> body.getText().toString().contains("皮卡丘的详细介绍"));
		assertEquals("皮卡丘的详细介绍。", body.getText().toString().trim());
		// The same button toggles: the first click stores the article and the second removes it,
		// each with its own toast.
		detail.findViewById(R.id.btn_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn_collect).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailOfAMissingArticleReportsFailure() throws Exception {
		// Aid 999999 is not on the portal server, and the expected result is the generic
		// network-failure toast rather than an empty page.
		openDetail("999999");
		Launcher.runUntil(() -> ShadowToast.showedToast("网络连接失败，请检查网络是否正常"));
		assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络是否正常"));
	}

	@Test
	public void collectionsListNewestFirstAndFollowTheDetailScreen() throws Exception {
		openPopup(startMain()).getContentView().findViewById(R.id.pop_collect).performClick();
		// The intent from the popup's collect row is built into a controller by hand, so the test
		// can drive pause, stop and resume itself.
		ActivityController<CollectListPage> collect = Robolectric.buildActivity(CollectListPage.class,
				nextStarted()).setup();
		ListView list = (ListView) collect.get().findViewById(R.id.list);
		assertEquals(View.VISIBLE, collect.get().findViewById(R.id.empty).getVisibility());

		// The collection screen is stopped while the detail screens change the collection, as when
		// the user goes to a detail page and comes back.
		collect.pause().stop();
		openDetail("105").findViewById(R.id.btn_collect).performClick();
		// A second of idle time between the two saves gives them different times; the list is
		// expected newest first, which puts 102 at the top.
		idleFor(1000);
		openDetail("102").findViewById(R.id.btn_collect).performClick();
		collect.restart().start().resume();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, collect.get().findViewById(R.id.empty).getVisibility());
		assertEquals("标题102", ((NewsRaiders) list.getAdapter().getItem(0)).getTitle());
		// The row's date goes through the relative-time formatting, so a save made during the test
		// reads as just now.
		assertEquals("刚刚", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_newsraiders_date)).getText());
		// The adapter here has no header, so position 1 is the older entry, 105.
		list.performItemClick(null, 1, 1);
		assertEquals("105", nextStarted().getStringExtra("aid"));

		collect.pause().stop();
		// Clicking collect on an article that is already saved removes it, which leaves only 105
		// after the resume.
		openDetail("102").findViewById(R.id.btn_collect).performClick();
		collect.restart().start().resume();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("105", ((NewsRaiders) list.getAdapter().getItem(0)).getAid());
	}

	@Test
	public void rowDatesNameRecentTimesElseTheDay() {
		// friendly_time2 takes seconds since the epoch as a string. Traced cases: 59 s back is
		// just now, 150 s gives 2 minutes, 3 h 5 s gives 3 hours, 6 days 5 s gives 6 days, and 8
		// days falls back to that day's month-day.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", StringUtils.friendly_time2(String.valueOf(now - 59)));
		assertEquals("2分钟前", StringUtils.friendly_time2(String.valueOf(now - 150)));
		assertEquals("3小时前", StringUtils.friendly_time2(String.valueOf(now - 3 * 3600 - 5)));
		assertEquals("6天前", StringUtils.friendly_time2(String.valueOf(now - 6 * 86400 - 5)));
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date((now - 8 * 86400) * 1000)),
				StringUtils.friendly_time2(String.valueOf(now - 8 * 86400)));
	}

	@Test
	public void videoTileOpensGridThatPagesAndOpensDetail() throws Exception {
		// layout_3 is the video tile; its grid shows 20 items a page, and the loading row stays
		// visible while more may come.
		startMain().findViewById(R.id.layout_3).performClick();
		idleFor(300);
		VideoListPage page = follow(VideoListPage.class);
		assertEquals("精彩视频", ((TextView) page.findViewById(R.id.tv_title)).getText());
		GridView grid = (GridView) page.findViewById(R.id.grid_synthesis);
		Launcher.runUntil(() -> grid.getAdapter() != null);
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_loading).getVisibility());
		// Selecting the last item and then pulling up (a negative dy) leaves the grid at its end,
		// which is what asks for the next page.
		grid.setSelection(19);
		idleFor(100);
		pullDown(grid, -100);
		Launcher.runUntil(() -> grid.getAdapter().getCount() == 40);
		// settle() gives any further request half a second to land, so the count still being 40
		// shows that one scroll asks for only one page.
		settle();
		assertEquals(40, grid.getAdapter().getCount());
		grid.setSelection(39);
		idleFor(100);
		pullDown(grid, -100);
		// The third page holds a single item, 41 in all, and after that short page the loading row
		// is hidden.
		Launcher.runUntil(() -> grid.getAdapter().getCount() == 41);
		assertEquals(41, grid.getAdapter().getCount());
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());
		// The detail intent must carry the aid, title and image URL of the adapter item at the
		// clicked position.
		grid.performItemClick(null, 3, 3);
		Intent detail = nextStarted();
		NewsRaiders video = (NewsRaiders) grid.getAdapter().getItem(3);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(video.getAid(), detail.getStringExtra("aid"));
		assertEquals(video.getTitle(), detail.getStringExtra("title"));
		assertEquals(video.getLitpic(), detail.getStringExtra("litpic"));
	}

	@Test
	public void videoGridWithoutNetworkShowsNoResult() throws Exception {
		// Clearing the active network info makes the connectivity check report no network, unlike
		// offline(), which leaves it in place and breaks the proxy instead.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The sid goes in directly; without a network the no-result layout takes the grid's place.
		VideoListPage page = start(VideoListPage.class, new Intent().putExtra("sid", 35899));
		View noResult = page.findViewById(R.id.synthesis_none_result_layout);
		Launcher.runUntil(() -> noResult.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, noResult.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.grid_synthesis).getVisibility());
	}

	@Test
	public void searchFromMainPageFindsAChineseKeyword() throws Exception {
		// The search screen opened from the home page lists 10 rows of its default type before any
		// keyword is typed.
		startMain().findViewById(R.id.btn_search).performClick();
		SearchPage search = follow(SearchPage.class);
		ListView list = (ListView) search.findViewById(R.id.listview_raiders);
		Launcher.runUntil(() -> rows(list) == 10);
		((EditText) search.findViewById(R.id.et_keyword)).setText("攻略");
		search.findViewById(R.id.btn_search).performClick();
		// The keyword search gives 5 matches; positions 1 to 5 skip the header at 0, and every
		// title must contain the keyword.
		Launcher.runUntil(() -> rows(list) == 5);
		assertEquals(5, rows(list));
		for (int i = 1; i <= 5; i++)
			assertTrue(((NewsRaiders) list.getItemAtPosition(i)).getTitle().contains("攻略"));
	}

	@Test
	public void searchWithoutMatchesSaysSo() throws Exception {
		// A keyword search under typeid 99999 finds nothing, so the screen toasts and hides its
		// progress bar.
		SearchPage search = start(SearchPage.class, new Intent().putExtra("typeid", 99999).putExtra("type", "typeid"));
		((EditText) search.findViewById(R.id.et_keyword)).setText("没有攻略");
		search.findViewById(R.id.btn_search).performClick();
		Launcher.runUntil(() -> ShadowToast.showedToast("没有攻略"));
		assertTrue(ShadowToast.showedToast("没有攻略"));
		assertEquals(View.GONE, search.findViewById(R.id.progress_list_raiders).getVisibility());
	}
}
