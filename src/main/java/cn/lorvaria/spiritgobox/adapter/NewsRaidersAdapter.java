/*
 * Binds a list of NewsRaiders to ListView rows and wires that ListView's item clicks to open
 * NewsDetailActivity for the tapped entry. It matches MainNewsRaidersAdapter line for line apart
 * from the row layout it inflates. The constructor installs the click listener, so the adapter
 * must be built with the ListView it serves; each row gets a replaced title, a formatted date and
 * a thumbnail.
 */
package cn.lorvaria.spiritgobox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.spiritgobox.MainApplication;
import cn.lorvaria.spiritgobox.NewsDetailActivity;
import cn.lorvaria.spiritgobox.R;
import cn.lorvaria.spiritgobox.data.NewsRaiders;
import cn.lorvaria.spiritgobox.util.StringUtils;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter {

	private List<NewsRaiders> list;
	private Context context;
	private int type;
	
	public NewsRaidersAdapter(Activity activity,final List<NewsRaiders> list,final ListView listView,int type) {
		super();
		this.context = activity;
		this.list = list;
		this.type=type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Header and footer rows come through the ListView's wrapping adapter with id -1,
            	// so taps on them open nothing.
            	if (id == -1) {  
                    return; 
                }
            	
            	NewsRaiders newsRaiders;
            	// Skip the header row when one is present
            	if(listView.getHeaderViewsCount()==0){
            		newsRaiders = list.get(position);
            	}else{
            		// The position counts header rows; subtracting one assumes a single header, so
            		// with one header a tap at position 3 opens list entry 2.
            		newsRaiders = list.get(position-1);
            	}
            	Intent intent = new Intent(context, NewsDetailActivity.class);  
                Bundle data = new Bundle();
                // Same extra keys as the banner pager; the title goes out as stored, without the
                // on-screen replacements.
                data.putString("aid", newsRaiders.getAid());  
                data.putString("title", newsRaiders.getTitle());  
                data.putString("litpic", newsRaiders.getLitpic());  
                intent.putExtras(data);
                context.startActivity(intent);
            }         
        }); 
	}



	public int getCount() {
		// A null list reads as empty, so the ListView never asks getView for a row and list.get
		// there is not reached.
		return null != list ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != list ? list.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so only header and footer rows reach the click listener
		// with -1.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewsRaiders news = list.get(position);
		View rootView = convertView;
		// Only a missing convertView is inflated; a recycled row still shows its last entry until
		// every field below is rebound.
		if (rootView == null) {
			rootView = View.inflate(context, R.layout.news_list_item, null);
		}
		
		TextView tvtitle = ViewHolder.get(rootView, R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rootView, R.id.tv_newsraiders_date);
		ImageView iv_icon=ViewHolder.get(rootView, R.id.iv_icon);
		if(type==1){
			String title=news.getTitle();
			// Covers each of the four upper- and lower-case forms of the phrase's two Latin
			// letters, replacing them with one fixed spelling.
			title=title.replace("口袋妖怪GO", "精灵宝可梦GO");
			title=title.replace("口袋妖怪Go", "精灵宝可梦GO");
			title=title.replace("口袋妖怪gO", "精灵宝可梦GO");
			title=title.replace("口袋妖怪go", "精灵宝可梦GO");
			tvtitle.setText(title);
		} else{
			String title=news.getTitle();
			title=title.replace("口袋妖怪GO", "精灵宝可梦GO");
			title=title.replace("口袋妖怪Go", "精灵宝可梦GO");
			title=title.replace("口袋妖怪gO", "精灵宝可梦GO");
			title=title.replace("口袋妖怪go", "精灵宝可梦GO");
			tvtitle.setText(title);
		}
		// The pubdate is passed to StringUtils.friendly_time2 and its result is shown as the row's
		// date.
		tvdate.setText(StringUtils.friendly_time2(news.getPubdate()));
		// The placeholder goes first, so a recycled row without a picture URL keeps no earlier image.
		iv_icon.setImageResource(R.color.image_placeholder);
		if(news.getLitpic()!=null){
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
		}
		return rootView;

	}
	
}
