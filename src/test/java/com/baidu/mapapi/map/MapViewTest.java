package com.baidu.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapViewTest {

	@Test
	public void tapOnVisibleMarkerGoesToMarkerListenerElseToMapListener() {
		MapView view = new MapView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		BaiduMap map = view.getMap();
		LatLng centre = new LatLng(30.25, 120.17);
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(centre));
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(centre));

		final List<Object> clicks = new ArrayList<Object>();
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker m) {
				clicks.add(m);
				return true;
			}
		});
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				clicks.add(point);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});

		tap(view, 240, 395); // on the icon, which stands on the point at the centre
		tap(view, 240, 200); // open map, north of the centre
		marker.setVisible(false);
		tap(view, 240, 395);

		assertEquals(3, clicks.size());
		assertSame(marker, clicks.get(0));
		LatLng north = (LatLng) clicks.get(1);
		assertEquals(120.17, north.longitude, 1e-6);
		assertTrue(north.latitude > 30.25);
		assertTrue(clicks.get(2) instanceof LatLng);
	}

	private static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
