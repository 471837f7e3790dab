/*
 * Turns JSON responses into the app's data lists. getTujianData is the core article parser:
 * getNewsRaidersData pairs its list with the next-page flag, and getBannerData reshapes the same
 * list into banners, so all three read the same "data" array fields. getAppListData parses the
 * store list on its own.
 */
package cn.lorvaria.spiritgobox.util;

import cn.lorvaria.spiritgobox.data.AppListItemData;
import cn.lorvaria.spiritgobox.data.BannerData;
import cn.lorvaria.spiritgobox.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the portal's answers: {"next": bool, "data": [article, ...]} for the article lists and
 * {"data": [app, ...]} for the app store.
 */
public class NetAddress {

	/**
	 * Returns {Boolean next, List<NewsRaiders> items}.
	 */
	public static Object[] getNewsRaidersData(JSONObject response) {
		// A missing "next" reads as false.
		return new Object[] { response.optBoolean("next"), getTujianData(response) };
	}

	public static List<NewsRaiders> getTujianData(JSONObject response) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray data = response.optJSONArray("data");
		// A missing or non-array "data" leaves the list empty rather than failing.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			list.add(new NewsRaiders(item.optString("aid"), item.optString("title"),
					item.optString("litpic"), item.optString("pubdate")));
		}
		return list;
	}

	public static List<BannerData> getBannerData(JSONObject response) {
		List<BannerData> list = new ArrayList<BannerData>();
		for (NewsRaiders item : getTujianData(response)) {
			list.add(new BannerData(item.getAid(), item.getTitle(), item.getLitpic()));
		}
		return list;
	}

	public static List<AppListItemData> getAppListData(JSONObject response) {
		List<AppListItemData> list = new ArrayList<AppListItemData>();
		JSONArray data = response.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// Missing fields default to 0 or the empty string, since the opt getters do not throw.
			list.add(new AppListItemData(item.optInt("id"), item.optString("name"),
					item.optString("icon"), item.optString("token")));
		}
		return list;
	}
}
