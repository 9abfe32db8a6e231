// Stand-in for the Baidu Maps SDK, written for this project: one marked point of an ItemizedOverlay.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	/** The item's own marker; null means the overlay's default marker. */
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
