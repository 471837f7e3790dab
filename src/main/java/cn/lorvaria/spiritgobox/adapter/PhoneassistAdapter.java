/*
 * Lists AppListItemData entries as rows with an icon, a name and a download button. Each bind
 * points the button at an address built by getDownloadUrl from the entry's id and token, and opens
 * it with an ACTION_VIEW intent for whichever app handles that URI.
 */
package cn.lorvaria.spiritgobox.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.spiritgobox.MainApplication;
import cn.lorvaria.spiritgobox.R;
import cn.lorvaria.spiritgobox.data.AppListItemData;

import java.util.List;

public class PhoneassistAdapter extends BaseAdapter {

	private List<AppListItemData> list;
	/**
	 * Used both to inflate rows and to start the download intent.
	 */
	private Context context;

	public PhoneassistAdapter(Context context, List<AppListItemData> list) {
		super();
		this.list = list;
		this.context = context;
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
		// Final so that the button listener below can capture the entry bound in this call.
		final AppListItemData data = list.get(position);
		View holder = convertView;
		// A row is inflated only when no recycled view is offered; otherwise the old row is
		// rebound in full below.
		if (holder == null) {
			holder = View.inflate(context, R.layout.app_list_item_view,null);
		}

		ImageView icon = ViewHolder.get(holder,R.id.app_list_item_ico_img);
		TextView txtAppName = ViewHolder.get(holder,R.id.app_list_item_name_text1);
		txtAppName.setText(data.getName());
		Button xiazai = ViewHolder.get(holder, R.id.download_btn_xiazai);
		// The placeholder goes first, so a recycled row without an image URL keeps no old icon.
		icon.setImageResource(R.color.image_placeholder);
		if(data.getImageUrl()!=null){
			MainApplication.IMAGE_CACHE.get(data.getImageUrl(), icon);
		} 
		
		// Replaced on every bind, so a recycled row's button downloads the entry it now shows, not
		// its earlier one.
		xiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(getDownloadUrl(data.getId(),data.getToken())); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				context.startActivity(intent);	
			}
		});
		return holder;

	}

	/**
	 * Appends id and token as the aid and token query values, e.g. id 42 and token abc end the
	 * address with aid=42&token=abc; the token is inserted as given.
	 */
	public static String getDownloadUrl(int id, String token) {
		return "http://marketapi.appstore.example/index.php?m=android&a=download&aid=" + id+ "&token=" + token;
	}
}
