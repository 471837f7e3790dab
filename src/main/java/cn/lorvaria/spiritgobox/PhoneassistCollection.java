/*
 * Inflates an app list into the title page and fills it asynchronously. One request to the store's
 * list URL goes on the shared Volley queue, NetAddress.getAppListData turns the JSON answer into
 * item data, and the response callback sets a PhoneassistAdapter on the list. On failure only a
 * toast is shown and the list gets no adapter.
 */
package cn.lorvaria.spiritgobox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.lorvaria.spiritgobox.adapter.PhoneassistAdapter;
import cn.lorvaria.spiritgobox.util.NetAddress;
import cn.lorvaria.spiritgobox.util.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The app store's recommended games, each with a download button.
 */
public class PhoneassistCollection extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage("游戏推荐");
		View.inflate(this, R.layout.app_list, (ViewGroup) findViewById(R.id.content));
		final ListView listView = (ListView) findViewById(R.id.list);
		MainApplication.queue.add(new JsonObjectRequest(
				"http://marketapi.appstore.example/index.php?m=android&a=lists", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Volley delivers responses on the main thread, so the adapter can be set
						// here directly.
						listView.setAdapter(new PhoneassistAdapter(PhoneassistCollection.this,
								NetAddress.getAppListData(response)));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(PhoneassistCollection.this, "网络连接失败，请检查网络是否正常");
					}
				}));
	}
}
