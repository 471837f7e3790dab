/*
 * Replacement for Trinea's android-common ImageCache, which is not served: downloads and decodes
 * images off the main thread, keeps them in memory and sets them on their views on the main
 * thread; saveDataToDb writes the kept images to SQLite under a tag.
 */
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
	private final Map<String, Bitmap> images = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>());
	/** The URL each view waits for, so a reused row shows only its latest image. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shows the image of url on imageView, at once when it is kept, else once downloaded. False
	 * for an empty url.
	 */
	public boolean get(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0)
			return false;
		wanted.put(imageView, url);
		Bitmap bitmap = images.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return true;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null)
					return;
				images.put(url, loaded);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
		return true;
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes every kept image as PNG into the app's image_cache database under tag.
	 */
	public void saveDataToDb(Context context, String tag) {
		SQLiteDatabase db = context.openOrCreateDatabase("image_cache.db", Context.MODE_PRIVATE, null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS images (tag TEXT, url TEXT, image BLOB, PRIMARY KEY (tag, url))");
			synchronized (images) {
				for (Map.Entry<String, Bitmap> entry : images.entrySet()) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, png);
					db.execSQL("INSERT OR REPLACE INTO images VALUES (?, ?, ?)",
							new Object[] { tag, entry.getKey(), png.toByteArray() });
				}
			}
		} finally {
			db.close();
		}
	}
}
