package cn.lorvaria.spiritgobox.util;

import android.content.Context;

import cn.lorvaria.spiritgobox.data.NewsRaiders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The collected articles, newest first, kept as {"data": [article, ...]} under "collect" in the
 * app's "pokemongobox" preferences, the portal's list format.
 */
public class CollectManager {
	private static final String KEY = "collect";

	public static List<NewsRaiders> getCollectList(Context context) {
		try {
			// A missing key reads as "{}", which gives an empty list; unparsable JSON also gives
			// an empty list.
			return NetAddress.getTujianData(new JSONObject(context.getSharedPreferences(
					"pokemongobox", Context.MODE_PRIVATE).getString(KEY, "{}")));
		} catch (JSONException e) {
			return new ArrayList<NewsRaiders>();
		}
	}

	/**
	 * Removes news when an article with its aid is collected, else collects it first in the list.
	 * Returns whether it is collected now.
	 */
	public static boolean toggle(Context context, NewsRaiders news) {
		List<NewsRaiders> list = getCollectList(context);
		boolean collected = true;
		// Every entry with the same aid is removed, so duplicates are cleared by one toggle.
		for (Iterator<NewsRaiders> it = list.iterator(); it.hasNext();) {
			if (it.next().getAid().equals(news.getAid())) {
				it.remove();
				collected = false;
			}
		}
		if (collected)
			list.add(0, news);
		JSONArray data = new JSONArray();
		try {
			for (NewsRaiders item : list) {
				data.put(new JSONObject().put("aid", item.getAid()).put("title", item.getTitle())
						.put("litpic", item.getLitpic()).put("pubdate", item.getPubdate()));
			}
		} catch (JSONException e) {
			// The names are constants and the values strings, so put is not expected to throw
			// here.
			throw new IllegalStateException(e);
		}
		// commit returns after the write, so a following getCollectList sees the new list.
		context.getSharedPreferences("pokemongobox", Context.MODE_PRIVATE).edit()
				.putString(KEY, "{\"data\":" + data + "}").commit();
		return collected;
	}
}
