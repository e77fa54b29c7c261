/*
 * Checks ObjectHelper's text conversions, which give 0 for text that is not a number and null for
 * text that is not a date, and checks that NumberUtil.round rounds half up.
 */
package com.belrero.zhgs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;

public class ObjectHelperTest {

	@Test
	public void aGeoPointTakesTheLatitudeFirst() {
		GeoPoint p = ObjectHelper.Convert2GeoPoint("30.25", "120.5");
		// E6 means degrees times one million: 30.25 gives 30250000.
		assertEquals(30250000, p.getLatitudeE6());
		assertEquals(120500000, p.getLongitudeE6());
	}

	@Test
	public void textThatIsNoNumberOrDateGivesZeroOrNull() {
		assertEquals(12, ObjectHelper.Convert2Int("12"));
		assertEquals(0, ObjectHelper.Convert2Int("abc"));
		assertEquals(0f, ObjectHelper.Convert2Float(null), 0f);
		assertEquals(0d, ObjectHelper.Convert2Double(""), 0d);
		// Converting a date to text and back with the same pattern is expected to give the same
		// string.
		assertNull(ObjectHelper.Convert2Date("soon"));
		assertEquals("2026-12-16 03:19:53", ObjectHelper.Convert2String(
				ObjectHelper.Convert2Date("2026-12-16 03:19:53"), "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void roundingGoesHalfUp() {
		assertEquals(12.3, NumberUtil.round(12.345, 1), 0);
		// 2.25 is exact in binary, so half up gives 2.3, where half even would give 2.2.
		assertEquals(2.3, NumberUtil.round(2.25, 1), 0);
		// The double for 1.005 lies just below 1.005, so 1.01 comes out only if the rounding works
		// from its decimal text.
		assertEquals(1.01, NumberUtil.round(1.005, 2), 0);
	}
}
