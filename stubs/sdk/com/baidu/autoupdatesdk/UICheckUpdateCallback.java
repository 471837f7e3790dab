/*
 * Stand-in for the callback type of Baidu's app store update service, which is not served.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
