// Stand-in for the Baidu Maps SDK, written for this project: moves and zooms its MapView. There is
// no animation: animateTo sets the centre at once.
package com.baidu.mapapi;

public final class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	/** Clamps the level to [MapView.MIN_ZOOM_LEVEL, getMaxZoomLevel()] and returns the level set. */
	public int setZoom(int level) {
		return mapView.setZoomLevel(level);
	}

	/** Moves the centre by x, y pixels (positive x east, positive y south). */
	public void scrollBy(int x, int y) {
		mapView.setMapCenter(mapView.getProjection().fromPixels(
				mapView.getWidth() / 2 + x, mapView.getHeight() / 2 + y));
	}
}
