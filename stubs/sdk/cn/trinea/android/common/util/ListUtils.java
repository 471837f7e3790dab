/*
 * Replacement for Trinea's android-common ListUtils, which is not served.
 */
package cn.trinea.android.common.util;

import java.util.List;

public class ListUtils {

	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
