/*
 * Feeds a banner ViewPager from a list of BannerData, binding each recycled page to a picture, a
 * title and a click that opens NewsDetailActivity. With looping on, getCount reports
 * Integer.MAX_VALUE and getPosition folds each pager position back into the list, so the view, the
 * click handler and the intent extras all read the same entry. Each bound page is tagged with its
 * raw position, which getItemPosition checks with the main page's current tab to decide whether
 * the pager rebuilds it.
 */
package cn.lorvaria.spiritgobox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.spiritgobox.MainApplication;
import cn.lorvaria.spiritgobox.MainPage;
import cn.lorvaria.spiritgobox.NewsDetailActivity;
import cn.lorvaria.spiritgobox.R;
import cn.lorvaria.spiritgobox.data.BannerData;
import cn.trinea.android.common.util.ListUtils;

import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	/**
	 * getItemPosition casts this to MainPage, so the adapter expects to be built with that
	 * activity.
	 */
	private Context context;
	private List<BannerData> imageIdList;

	/**
	 * Taken once in the constructor and used only as the divisor in getPosition, while getCount
	 * reads the list size again on each call.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Activity context, List<BannerData> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		size = ListUtils.getSize(imageIdList);
		isInfiniteLoop=false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
	}

	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// Example: with three banners, pager position 7 maps to 7 % 3 = 1, the second banner.
		return isInfiniteLoop ? position % size : position;
	}
	// Tagged pages are redrawn only while the main page shows tab 2
	@Override 
	public int getItemPosition(Object object) { 
		if(((View) object).getTag(R.string.tag)!=null){
			// POSITION_NONE makes the ViewPager drop and recreate the page on the next data-set
			// change, while POSITION_UNCHANGED keeps it as is.
			if(2==((MainPage)context).getIndex()){
				return POSITION_NONE;
			}
			return POSITION_UNCHANGED;
		} else{
			return POSITION_UNCHANGED;
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.main_banner_img, null);
			holder.imageView = (ImageView) view.findViewById(R.id.tuijian_header_img);
			holder.textTitle=(TextView) view.findViewById(R.id.tv_bannertitle);
			// The holder uses the view's default tag and the position uses the R.string.tag key,
			// so neither overwrites the other.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Image and title are read from the list index, not from the raw pager position, so both
		// stay right when looping. The placeholder goes first, so a reused page without a picture
		// URL keeps no earlier image.
		holder.imageView.setImageResource(R.color.image_placeholder);
		MainApplication.IMAGE_CACHE.get(imageIdList.get(getPosition(position)).getLitpic(), holder.imageView);
		String title=imageIdList.get(getPosition(position)).getTitle();
		// The four replacements cover every upper- and lower-case mix of the phrase's two Latin
		// letters, and the result is only displayed.
		title=title.replace("口袋妖怪GO", "精灵宝可梦GO");
		title=title.replace("口袋妖怪Go", "精灵宝可梦GO");
		title=title.replace("口袋妖怪gO", "精灵宝可梦GO");
		title=title.replace("口袋妖怪go", "精灵宝可梦GO");
		holder.textTitle.setText(title);
		// A new listener is set on every bind and captures this call's position, so a recycled
		// page opens the entry it now shows.
		holder.imageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);  
		        Bundle data = new Bundle();
		        data.putString("aid",  String.valueOf(imageIdList.get(getPosition(position)).getAid()));
		        // The title goes out as stored, without the replacements shown on screen.
		        data.putString("title",  imageIdList.get(getPosition(position)).getTitle());
		        data.putString("litpic",  imageIdList.get(getPosition(position)).getLitpic());
		        intent.putExtras(data);
		        context.startActivity(intent);
			}
		});
		view.setTag(R.string.tag, position);
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns the adapter so the call can be chained onto the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textTitle;
	}
}
