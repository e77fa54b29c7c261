package com.belrero.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Checks and formats for user input and server date strings ("yyyy-MM-dd HH:mm:ss").
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/**
	 * An 11-digit mainland mobile number starting with 13-19.
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * The date part, "2015-03-02 08:30:00" giving "2015-03-02". Text that is no date comes back
	 * as it is, null as "".
	 */
	public static String toShortDate(String str) {
		if (str == null) {
			return "";
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.format(format.parse(str.trim()));
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * A friendly time: "刚刚", "x分钟前" and "x小时前" within today, "昨天 HH:mm", "前天 HH:mm",
	 * then "MM-dd HH:mm" this year and "yyyy-MM-dd" before. Text that is no date comes back as it
	 * is, null as "".
	 */
	public static String friendly_time_2(String str) {
		if (str == null) {
			return "";
		}
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str.trim());
		} catch (Exception e) {
			return str;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		Calendar today = (Calendar) now.clone();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long dayMillis = 24L * 60 * 60 * 1000;
		if (!then.before(today)) {
			long minutes = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			}
			if (minutes < 60) {
				return minutes + "分钟前";
			}
			return minutes / 60 + "小时前";
		}
		String hm = new SimpleDateFormat("HH:mm").format(time);
		if (then.getTimeInMillis() >= today.getTimeInMillis() - dayMillis) {
			return "昨天 " + hm;
		}
		if (then.getTimeInMillis() >= today.getTimeInMillis() - 2 * dayMillis) {
			return "前天 " + hm;
		}
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(time);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}
