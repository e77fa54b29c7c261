package com.belrero.gst.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;

public class RoadStationSiteMDLTest {

	@Test
	public void theIdStringsOfALinePointComeAsLists() {
		RoadStationSiteMDL site = new Gson().fromJson("{\"poiid\":\"7\",\"name\":\"A\",\"miles\":\"12.5\","
				+ "\"eventids\":\"123/1006001,130/1006002\",\"servicepoiids\":\"31/32\",\"sidecctvids\":\"5,6\",\"vmsids\":\"\"}",
				RoadStationSiteMDL.class);
		assertEquals(7, site.getPoiId());
		assertEquals(12.5, site.getMiles(), 0);
		assertEquals(Arrays.asList("123/1006001", "130/1006002"), site.getEventIds());
		assertEquals(Arrays.asList("31", "32"), site.getServicePoiIds());
		assertEquals(Arrays.asList("5", "6"), site.getSideCCTVIds());
		assertTrue(site.getVMSIds().isEmpty());
		assertEquals("", site.getTrafficColorCode());
	}
}
