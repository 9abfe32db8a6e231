// Stand-in for the Baidu Maps SDK, written for this project. A plain linear projection: the centre
// of the view is the map centre and both axes are linear in E6 degrees, at 256 * 2^zoom pixels per
// 360 degrees (no Mercator stretch).
package com.baidu.mapapi;

import android.graphics.Point;

public final class Projection {

	/** Equator length in metres. */
	private static final double EQUATOR_METERS = 40075016.686;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldPixels() {
		return 256.0 * (1 << mapView.getZoomLevel());
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double pixelsPerE6 = worldPixels() / 360E6;
		out.x = mapView.getWidth() / 2
				+ (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6);
		out.y = mapView.getHeight() / 2
				- (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6);
		return out;
	}

	GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double e6PerPixel = 360E6 / worldPixels();
		return new GeoPoint(
				center.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2) * e6PerPixel),
				center.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) * e6PerPixel));
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters * worldPixels() / EQUATOR_METERS);
	}
}
