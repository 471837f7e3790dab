package cn.lorvaria.spiritgobox.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/**
	 * The application's meta-data value under name, or null when there is none.
	 */
	public static String getMetaValue(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A value such as "91" is stored as a number, so it is read as an object.
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * A Unix time in seconds as "刚刚", "N分钟前", "N小时前", "N天前" within a week, else "MM-dd".
	 */
	public static String friendly_time2(String pubdate) {
		// Seconds become milliseconds; a non-numeric pubdate throws NumberFormatException.
		long time = Long.parseLong(pubdate) * 1000;
		// A time in the future gives a negative count and shows as "刚刚".
		long seconds = (System.currentTimeMillis() - time) / 1000;
		if (seconds < 60)
			return "刚刚";
		if (seconds < 3600)
			return seconds / 60 + "分钟前";
		if (seconds < 86400)
			return seconds / 3600 + "小时前";
		// Example: 200000 seconds is under 604800, so it shows as 2天前.
		if (seconds < 7 * 86400)
			return seconds / 86400 + "天前";
		// Formatted in the device's default time zone.
		return new SimpleDateFormat("MM-dd").format(new Date(time));
	}
}
