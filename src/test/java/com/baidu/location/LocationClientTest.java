package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationClientTest {

	@Test
	public void deliversLocationManagersNewestFixWhileStarted() {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location network = new Location(LocationManager.NETWORK_PROVIDER);
		network.setLatitude(30.0);
		network.setLongitude(120.0);
		network.setTime(1000);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(30.2741);
		gps.setLongitude(120.1551);
		gps.setSpeed(25f);
		gps.setBearing(90f);
		gps.setAccuracy(8f);
		gps.setTime(2000);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

		LocationClient client = new LocationClient(app);
		final List<BDLocation> got = new ArrayList<BDLocation>();
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				got.add(location);
			}
		});
		client.setLocOption(new LocationClientOption());
		client.start();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, got.size());
		BDLocation fix = got.get(0);
		assertEquals(30.2741, fix.getLatitude(), 1e-9);
		assertEquals(120.1551, fix.getLongitude(), 1e-9);
		assertEquals(25f, fix.getSpeed(), 0);
		assertEquals(90f, fix.getDirection(), 0);
		assertEquals(8f, fix.getRadius(), 0);
		assertEquals(BDLocation.TypeGpsLocation, fix.getLocType());
		assertNull(fix.getCity()); // no address was asked for

		client.stop();
		assertEquals(1, client.requestLocation());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
	}
}
