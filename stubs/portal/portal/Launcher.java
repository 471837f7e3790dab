/*
 * The start: does a device's part and no more. It starts the portal stand-in, launches the app's
 * LAUNCHER activity through the real MainApplication under Robolectric, runs the main looper
 * until the home screen has its banner and first news page, prints what the screen shows and
 * saves it as target/main.png. Run it with: mvn -q test -Dtest=Launcher
 */
package portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.spiritgobox.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launcher {

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launch() throws Exception {
		PortalServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		ViewPager banner = (ViewPager) activity.findViewById(R.id.tuijian_pager);
		ListView news = (ListView) activity.findViewById(R.id.listview);
		runUntil(() -> banner.getAdapter() != null && news.getAdapter() != null
				&& activity.findViewById(R.id.progress_list).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		runUntil(() -> false);

		for (int i = 0; banner.getAdapter() != null && i < 5; i++) {
			View page = ((com.jakewharton.salvage.RecyclingPagerAdapter) banner.getAdapter()).getView(i, null, banner);
			System.out.println("banner: " + ((TextView) page.findViewById(R.id.tv_bannertitle)).getText());
		}
		StringBuilder menu = new StringBuilder("menu:");
		collectTexts(activity.findViewById(R.id.guide_pager), menu);
		System.out.println(menu);
		ListAdapter rows = news.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, news);
			TextView title = (TextView) row.findViewById(R.id.tv_newsraiders_title);
			if (title != null)
				System.out.println("news: " + title.getText() + "  "
						+ ((TextView) row.findViewById(R.id.tv_newsraiders_date)).getText());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/main.png");
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown())
			out.append(' ').append(((TextView) view).getText());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collectTexts(((ViewGroup) view).getChildAt(i), out);
	}
}
