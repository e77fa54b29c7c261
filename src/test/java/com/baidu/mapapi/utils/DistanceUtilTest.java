package com.baidu.mapapi.utils;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

public class DistanceUtilTest {

	@Test
	public void givesGreatCircleDistanceInMetres() {
		// London to Paris is about 344 km along the great circle
		double d = DistanceUtil.getDistance(new LatLng(51.5074, -0.1278), new LatLng(48.8566, 2.3522));
		assertEquals(344000, d, 1500);
	}
}
