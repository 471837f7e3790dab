/*
 * Stand-in for Baidu's statistics SDK (com.baidu.mobstat.StatService): the served mtj-sdk lacks
 * the Fragment overloads the app calls. It only logs the page events.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {

	public static void onResume(Context context) {
		Log.i("StatService", "stand-in: onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("StatService", "stand-in: onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Fragment fragment) {
		Log.i("StatService", "stand-in: onResume " + fragment.getClass().getSimpleName());
	}

	public static void onPause(Fragment fragment) {
		Log.i("StatService", "stand-in: onPause " + fragment.getClass().getSimpleName());
	}
}
