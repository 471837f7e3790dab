/*
 * Shows the title bar, inflates the about layout into its content area, then labels it with the
 * app name and the installed version name.
 */
package cn.lorvaria.spiritgobox;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlePage("关于");
		View.inflate(this, R.layout.about, (ViewGroup) findViewById(R.id.content));
		String versionName = "";
		try {
			// If the lookup fails, versionName stays empty and the label is the name with a
			// trailing space.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name) + " "
				+ versionName);
	}
}
