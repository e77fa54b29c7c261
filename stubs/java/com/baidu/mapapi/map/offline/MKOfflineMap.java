/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.offline.MKOfflineMap: the offline-map manager.
 * The city catalogue and downloads come from the backend stand-in ({zhgs.server}/map/offline/list and
 * /map/offline/download). A started download reports its progress to the listener on the main looper
 * (TYPE_DOWNLOAD_UPDATE, city id) up to 100%; the cities on the device are kept for the whole process.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	/** Bytes "received" per progress tick, and the tick period. */
	private static final int BYTES_PER_TICK = 1024 * 1024;
	private static final long TICK_MS = 200;

	/** Cities on the device: city id to its progress. */
	private static final Map<Integer, Download> LOCAL = new HashMap<Integer, Download>();

	private static class Download {
		final MKOLUpdateElement element = new MKOLUpdateElement();
		int size;
		long received;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Runnable> running = new HashMap<Integer, Runnable>();
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/** The backend's catalogue, or null when it can't be had. */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		Object data = ask("/map/offline/list", new HashMap<String, String>());
		if (!(data instanceof JSONArray))
			return null;
		return records((JSONArray) data);
	}

	private static ArrayList<MKOLSearchRecord> records(JSONArray array) {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null)
				continue;
			MKOLSearchRecord r = new MKOLSearchRecord();
			r.cityID = o.optInt("cityID");
			r.cityName = o.optString("cityName");
			r.size = o.optInt("size");
			JSONArray children = o.optJSONArray("childCities");
			if (children != null)
				r.childCities = records(children);
			list.add(r);
		}
		return list;
	}

	/** The city's offline map on this device, or null when it has none. */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		synchronized (LOCAL) {
			Download d = LOCAL.get(cityID);
			return d == null ? null : d.element;
		}
	}

	/**
	 * Starts (or resumes) the city's download. False when it is already running or complete, or the
	 * backend has no map for it.
	 */
	public boolean start(final int cityID) {
		if (running.containsKey(cityID))
			return false;
		final Download d;
		synchronized (LOCAL) {
			Download known = LOCAL.get(cityID);
			if (known != null && known.element.ratio >= 100)
				return false;
			Map<String, String> params = new HashMap<String, String>();
			params.put("cityID", String.valueOf(cityID));
			Object data = ask("/map/offline/download", params);
			if (!(data instanceof JSONObject))
				return false;
			d = known != null ? known : new Download();
			d.size = ((JSONObject) data).optInt("size");
			LOCAL.put(cityID, d);
		}
		Runnable tick = new Runnable() {
			@Override
			public void run() {
				synchronized (LOCAL) {
					d.received += BYTES_PER_TICK;
					d.element.ratio = d.size <= 0 ? 100 : (int) Math.min(100, d.received * 100 / d.size);
				}
				if (d.element.ratio < 100)
					handler.postDelayed(this, TICK_MS);
				else
					running.remove(cityID);
				if (listener != null)
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
			}
		};
		running.put(cityID, tick);
		handler.postDelayed(tick, TICK_MS);
		return true;
	}

	/** Stops the city's download where it is; true when it was running. */
	public boolean pause(int cityID) {
		Runnable tick = running.remove(cityID);
		if (tick == null)
			return false;
		handler.removeCallbacks(tick);
		return true;
	}

	/** Deletes the city's offline map (and stops its download); true when the device had it. */
	public boolean remove(int cityID) {
		pause(cityID);
		synchronized (LOCAL) {
			return LOCAL.remove(cityID) != null;
		}
	}

	/** Stops every download of this manager and drops its listener. */
	public void destroy() {
		for (Runnable tick : running.values())
			handler.removeCallbacks(tick);
		running.clear();
		listener = null;
	}

	/** Asks the backend on a background thread and waits for the answer: null when there is none. */
	private static Object ask(final String path, final Map<String, String> params) {
		FutureTask<Object> task = new FutureTask<Object>(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				return BackendStandIn.post(path, params);
			}
		});
		BackendStandIn.inBackground(task);
		try {
			return task.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			task.cancel(true);
			return null;
		}
	}
}
