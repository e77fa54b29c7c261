/*
 * Checks that Convert2Miles turns kilometres, as a number or as text, into a kilometre+metre
 * stake, e.g. 123.4567 becomes "123+457", and that empty text stays empty.
 */
package com.belrero.zhgs.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonMethedTest {

	@Test
	public void kilometresBecomeAStake() {
		assertEquals("12+300", CommonMethed.Convert2Miles(12.3));
		assertEquals("123+457", CommonMethed.Convert2Miles(123.4567));
		assertEquals("0+050", CommonMethed.Convert2Miles("0.05"));
		assertEquals("", CommonMethed.Convert2Miles(""));
	}
}
