/*
 * Stand-in for Alibaba's feedback service (com.alibaba.sdk.android.feedback.impl.FeedbackAPI),
 * which is not served. It holds the unread reply count itself (0 unless a test sets it through
 * setUnreadCount) and logs where the service's page would open.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
	private static int unreadCount;

	public static void setUnreadCount(int count) {
		unreadCount = count;
	}

	public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
		callback.onSuccess(unreadCount);
	}

	/** Opening the feedback page reads the replies, so none stay unread. */
	public static void openFeedbackActivity() {
		// Starts no activity, unlike the real API, which opens the feedback page.
		Log.i("FeedbackAPI", "stand-in: the feedback service's page would open here");
		unreadCount = 0;
	}
}
