/*
 * Pins the lenient JSON helpers: GetJsonStatu's reading of the status field, GetString's fallback
 * to empty text, and JsonTransfer.fromJson's conversion of the data field, or of a named key, into
 * a typed Gson list, giving null when it fails.
 */
package com.belrero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.gson.reflect.TypeToken;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilTest {

	/**
	 * Field names match the JSON keys so Gson fills them by reflection; being a static nested
	 * class, it needs no outer instance to be created.
	 */
	static class Item {
		String id;
		String name;
	}

	@Test
	public void statusOkInAnyCaseIsSuccess() throws Exception {
		// Status is matched without regard to case; a missing status, or a null object, counts as
		// failure.
		assertTrue(JsonUtil.GetJsonStatu(new JSONObject("{\"status\":\"OK\"}")));
		assertTrue(JsonUtil.GetJsonStatu(new JSONObject("{\"status\":\"ok\"}")));
		assertFalse(JsonUtil.GetJsonStatu(new JSONObject("{\"status\":\"error\",\"msg\":\"x\"}")));
		assertFalse(JsonUtil.GetJsonStatu(new JSONObject("{\"msg\":\"x\"}")));
		assertFalse(JsonUtil.GetJsonStatu(null));
	}

	@Test
	public void getStringNeverReturnsNull() throws Exception {
		JSONObject json = new JSONObject("{\"a\":null,\"n\":12,\"arr\":[1,2],\"s\":\"x\"}");
		// The cast selects the JSONObject overload; the Map overload is the one checked at the
		// end.
		assertEquals("", JsonUtil.GetString((JSONObject) null, "s"));
		assertEquals("", JsonUtil.GetString(json, "missing"));
		// JSON null gives "" rather than "null", while numbers and arrays come back as their JSON
		// text, for example 12 gives "12" and [1,2] gives "[1,2]".
		assertEquals("", JsonUtil.GetString(json, "a"));
		assertEquals("12", JsonUtil.GetString(json, "n"));
		assertEquals("[1,2]", JsonUtil.GetString(json, "arr"));
		assertEquals("x", JsonUtil.GetString(json, "s"));
		assertEquals("", JsonUtil.GetString(new java.util.HashMap<String, String>(), "fav"));
	}

	@Test
	public void fromJsonParsesDataOrTheGivenKey() throws Exception {
		JSONObject reply = new JSONObject("{\"status\":\"ok\",\"data\":[{\"id\":\"1\",\"name\":\"G15\"},{\"id\":\"2\",\"name\":\"G25\"}]}");
		// The anonymous TypeToken subclass keeps List<Item> available at runtime, so Gson builds
		// Item objects rather than maps.
		List<Item> items = JsonTransfer.fromJson(reply, new TypeToken<List<Item>>() {}.getType());
		assertEquals(2, items.size());
		assertEquals("G25", items.get(1).name);

		JSONObject data = new JSONObject("{\"eventnow\":[{\"id\":\"7\"}],\"eventother\":null}");
		// With a key given, no status field is needed: this object has none and still parses.
		List<Item> now = JsonTransfer.fromJson(data, new TypeToken<List<Item>>() {}.getType(), "eventnow");
		assertEquals("7", now.get(0).id);
		// A JSON null under the key gives null.
		assertNull(JsonTransfer.fromJson(data, new TypeToken<List<Item>>() {}.getType(), "eventother"));
	}

	@Test
	public void fromJsonGivesNullOnAFailedReply() throws Exception {
		assertNull(JsonTransfer.fromJson(null, new TypeToken<List<Item>>() {}.getType()));
		// An error status, or a data value that is a string when a list is expected, gives null
		// instead of an exception.
		assertNull(JsonTransfer.fromJson(new JSONObject("{\"status\":\"error\"}"), new TypeToken<List<Item>>() {}.getType()));
		assertNull(JsonTransfer.fromJson(new JSONObject("{\"status\":\"ok\",\"data\":\"none\"}"), new TypeToken<List<Item>>() {}.getType()));
	}
}
