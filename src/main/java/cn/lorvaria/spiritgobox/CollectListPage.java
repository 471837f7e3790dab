/*
 * Lists the collected articles through the shared article adapter. The list is rebuilt from
 * storage on every resume, so changes made in the detail screen show on return.
 */
package cn.lorvaria.spiritgobox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.lorvaria.spiritgobox.adapter.NewsRaidersAdapter;
import cn.lorvaria.spiritgobox.util.CollectManager;

/**
 * The collected articles, newest first, read again each time the screen is shown.
 */
public class CollectListPage extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage("我的收藏");
		View.inflate(this, R.layout.collect_list, (ViewGroup) findViewById(R.id.content));
		listView = (ListView) findViewById(R.id.list);
		// With no collected articles the empty view shows instead of the list.
		listView.setEmptyView(findViewById(R.id.empty));
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.setAdapter(new NewsRaidersAdapter(this, CollectManager.getCollectList(this),
				listView, 0));
	}
}
