package cn.lorvaria.spiritgobox;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Base of every screen. Screens below the home page show the title_page layout: a back button and
 * a title over the content area R.id.content.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Replaces the whole content view, so subclasses call it before adding their own views to
	 * R.id.content.
	 */
	protected void setTitlePage(String title) {
		setContentView(R.layout.title_page);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
