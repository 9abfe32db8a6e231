// Stand-in for the Baidu Maps SDK, written for this project: a layer drawn over the MapView.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap is handled, which stops it reaching the overlays below. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
