// Stand-in for TileView's MarkerEventListener: a marker view was tapped.
package com.qozix.tileview.markers;

import android.view.View;

public interface MarkerEventListener {

	/** x and y: the tap in scaled map pixels */
	void onMarkerTap(View view, int x, int y);
}
