/*
 * Stand-in for the callback type of Alibaba's feedback service, which is not served.
 */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
	void onSuccess(int unreadCount);

	void onError(int code, String info);
}
