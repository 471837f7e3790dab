/*
 * Stand-in for Baidu's app store update service (com.baidu.autoupdatesdk), which is not served:
 * the store always reports that it has no update.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		// Calls back at once on the caller's thread, with no store query or dialog, unlike the
		// real SDK.
		callback.onCheckComplete();
	}
}
