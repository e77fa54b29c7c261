package com.belrero.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Elapsed time of a server date string ("yyyy-MM-dd HH:mm:ss").
 */
public class TimeUtil {

	/**
	 * "刚刚", "x分钟前", "x小时前", "x天前", "x个月前" or "x年前". A time in the future reads "刚刚".
	 * Text that is no date comes back as it is, null as "".
	 */
	public static String timeAgo(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim());
		} catch (Exception e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + "小时前";
		}
		long days = hours / 24;
		if (days < 30) {
			return days + "天前";
		}
		if (days < 365) {
			return days / 30 + "个月前";
		}
		return days / 365 + "年前";
	}
}
