package cn.lorvaria.spiritgobox;

import android.app.Application;
import android.content.Context;

import cn.trinea.android.common.service.impl.ImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object: holds the request queue and the image cache that every screen shares.
 */
public class MainApplication extends Application {
	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE;
	public static Context gApp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in the application's onCreate, which runs before any activity is created, so screens
		// can read these statics.
		gApp = this;
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache();
	}
}
