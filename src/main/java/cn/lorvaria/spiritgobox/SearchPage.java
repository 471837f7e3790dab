/*
 * Hosts a HotRoleFragment in the search_result container and hands it the trimmed keyword on each
 * search click. The fragment is added only on a fresh start, since the fragment manager restores
 * it after recreation. The click handler looks it up by container id rather than holding a
 * reference.
 */
package cn.lorvaria.spiritgobox;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.lorvaria.spiritgobox.fragment.HotRoleFragment;

/**
 * Searches the titles of one type. The String extra "type" names the int extra that holds the
 * type's id.
 */
public class SearchPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage("搜索");
		View.inflate(this, R.layout.search_page, (ViewGroup) findViewById(R.id.content));
		final EditText etKeyword = (EditText) findViewById(R.id.et_keyword);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.search_result, new HotRoleFragment(
					getIntent().getIntExtra(getIntent().getStringExtra("type"), 0))).commit();
		}
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HotRoleFragment) getSupportFragmentManager().findFragmentById(R.id.search_result))
						.setParams(etKeyword.getText().toString().trim());
			}
		});
	}
}
