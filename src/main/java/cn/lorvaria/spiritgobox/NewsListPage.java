package cn.lorvaria.spiritgobox;

import android.os.Bundle;

import cn.lorvaria.spiritgobox.fragment.NewsListPageFragment;

/**
 * The articles of one type: the int extra "typeid", titled by the String extra "title".
 */
public class NewsListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage(getIntent().getStringExtra("title"));
		// After a restore the fragment manager re-adds the saved fragment, so adding again would
		// stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content,
					new NewsListPageFragment(getIntent().getIntExtra("typeid", 0))).commit();
		}
	}
}
