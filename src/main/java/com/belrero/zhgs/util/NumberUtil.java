package com.belrero.zhgs.util;

import java.math.BigDecimal;

/**
 * Number rounding for display.
 */
public class NumberUtil {

	/**
	 * Rounds half up to the given number of decimals: round(12.345, 1) is 12.3, round(0.25, 1) is
	 * 0.3. The value is taken as its decimal text, so 1.005 rounds to 1.01.
	 */
	public static double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
}
