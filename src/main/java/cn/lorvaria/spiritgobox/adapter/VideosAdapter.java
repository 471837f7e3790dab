/*
 * Binds NewsRaiders entries to cells that show a thumbnail and a title after fixed phrase
 * replacements. Unlike the news adapters, it installs no click handling and shows no date.
 */
package cn.lorvaria.spiritgobox.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.spiritgobox.MainApplication;
import cn.lorvaria.spiritgobox.R;
import cn.lorvaria.spiritgobox.data.NewsRaiders;

import java.util.List;

public class VideosAdapter extends BaseAdapter {

	private List<NewsRaiders> list;
	private Context context;
	
	/**
	 * Keeps the caller's list itself, so later changes to it appear once the adapter is notified
	 * of a data-set change.
	 */
	public VideosAdapter(Activity activity,List<NewsRaiders> list) {
		super();
		this.context = activity;
		this.list = list;
	}

	public int getCount() {
		return null != list ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != list ? list.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount guards a null list, so this runs only for positions below the list size.
		final NewsRaiders news = list.get(position);
		View rootView = convertView;
		if (rootView == null) {
			rootView = View.inflate(context, R.layout.video_list_item, null);
		}
		
		ImageView iconview = ViewHolder.get(rootView, R.id.iv_newsraiders_video_start);
		TextView tvtitle = ViewHolder.get(rootView, R.id.tv_newsraiders_video_title);
		// The thumbnail is requested even when the URL is null, unlike the news adapters. The
		// placeholder goes first, so a recycled cell without a URL keeps no earlier thumbnail.
		iconview.setImageResource(R.color.image_placeholder);
		MainApplication.IMAGE_CACHE.get(news.getLitpic(), iconview);
		String title=news.getTitle();
		// Covers each of the four upper- and lower-case forms of the phrase's two Latin letters,
		// replacing them with one fixed spelling.
		title=title.replace("口袋妖怪GO", "精灵宝可梦GO");
		title=title.replace("口袋妖怪Go", "精灵宝可梦GO");
		title=title.replace("口袋妖怪gO", "精灵宝可梦GO");
		title=title.replace("口袋妖怪go", "精灵宝可梦GO");
		tvtitle.setText(title);
		return rootView;

	}
}
