/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something drawn on a BaiduMap, which
 * can be hidden or removed.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;
	volatile boolean visible = true;

	public void remove() {
		BaiduMap m = map;
		if (m != null)
			m.removeOverlay(this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		BaiduMap m = map;
		if (m != null)
			m.changed();
	}

	public boolean isVisible() {
		return visible;
	}
}
