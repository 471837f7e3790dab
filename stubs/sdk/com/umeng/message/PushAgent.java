/*
 * Stand-in for Umeng's push SDK (com.umeng.message.PushAgent), whose served .aar fails the JVM's
 * bytecode verifier. It only logs: no push service is reached here.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		return instance;
	}

	public void onAppStart() {
		Log.i("PushAgent", "stand-in: onAppStart");
	}
}
