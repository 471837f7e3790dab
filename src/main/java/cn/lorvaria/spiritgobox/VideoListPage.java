package cn.lorvaria.spiritgobox;

import android.os.Bundle;

import cn.lorvaria.spiritgobox.fragment.VideoFragment;

/**
 * The video grid of the type in the int extra "sid", titled by the String extra "title".
 */
public class VideoListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage(getIntent().getStringExtra("title"));
		if (savedInstanceState == null) {
			VideoFragment fragment = new VideoFragment();
			Bundle args = new Bundle();
			// The "sid" extra is handed to the fragment under "typeid"; arguments are kept when
			// the fragment is recreated.
			args.putInt("typeid", getIntent().getIntExtra("sid", 0));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}
}
