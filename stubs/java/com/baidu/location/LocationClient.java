/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. Once started it hands its
 * listeners, on the main looper, what Android's LocationManager knows: the newer of the GPS and network
 * providers' last known fixes (locType TypeGpsLocation / TypeNetWorkLocation), or a fix of locType
 * TypeCriteriaException with no position when neither has one. When the option asks for an address, the
 * city of the point is fetched from the backend stand-in
 * ({zhgs.server}/map/geocoder) on a background thread before the listeners are called. With a scan span
 * of 1000 ms or more it locates again every span while started; requestLocation locates once more.
 * Coordinates are handed on as LocationManager has them (no datum conversion).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BackendStandIn;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	/** The last point geocoded and its city. */
	private String geocodedKey;
	private String geocoded;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			locate();
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null)
			this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started)
			return 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				locate();
			}
		});
		return 0;
	}

	private void locate() {
		final BDLocation location = lastKnown();
		if (!option.needAddress || location.getLocType() == BDLocation.TypeCriteriaException) {
			deliver(location);
			return;
		}
		BackendStandIn.inBackground(new Runnable() {
			@Override
			public void run() {
				location.city = geocodeCity(location.getLatitude(), location.getLongitude());
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(location);
					}
				});
			}
		});
	}

	private void deliver(BDLocation location) {
		if (!started)
			return;
		for (BDLocationListener l : listeners)
			l.onReceiveLocation(location);
	}

	private BDLocation lastKnown() {
		BDLocation result = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return result;
		Location best = null;
		String bestProvider = null;
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
					bestProvider = provider;
				}
			} catch (SecurityException e) {
				// no permission for this provider: it knows nothing we may read
			} catch (IllegalArgumentException e) {
				// no such provider on this device
			}
		}
		if (best == null)
			return result;
		result.setLatitude(best.getLatitude());
		result.setLongitude(best.getLongitude());
		result.setSpeed(best.getSpeed());
		result.setDirection(best.getBearing());
		result.setRadius(best.getAccuracy());
		result.setLocType(LocationManager.GPS_PROVIDER.equals(bestProvider) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation);
		return result;
	}

	/** The point's city, or null when the backend gives none. */
	private String geocodeCity(double lat, double lng) {
		String key = lat + "," + lng;
		synchronized (this) {
			if (key.equals(geocodedKey))
				return geocoded;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", String.valueOf(lat));
		params.put("lng", String.valueOf(lng));
		Object data;
		try {
			data = BackendStandIn.post("/map/geocoder", params);
		} catch (IOException e) {
			return null;
		}
		if (!(data instanceof JSONObject))
			return null;
		String city = ((JSONObject) data).optString("city", null);
		synchronized (this) {
			geocodedKey = key;
			geocoded = city;
		}
		return city;
	}
}
