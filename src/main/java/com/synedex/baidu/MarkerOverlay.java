/*
 * Keeps one map marker per item and reports marker taps to the map activity by index. Items are
 * appended with addItem, and the base overlay reads them back through createItem and size after
 * each populate call, so list order is the tap index.
 */
package com.synedex.baidu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

final class MarkerOverlay extends ItemizedOverlay {

	/**
	 * Raw list of OverlayItem; index i here is the index passed to createItem and onTap.
	 */
	ArrayList items;

	private Paint paint;
	private ECarMapActivity mapActivity;
	/**
	 * Starts at -1 and rises by one per addItem, so after n additions it is n - 1, the index of
	 * the newest item.
	 */
	private int lastIndex;
	private GeoPoint lastPoint;

	public MarkerOverlay(ECarMapActivity mapActivity, Drawable drawable) {

		// Bounding the drawable bottom-center puts the marker's lower edge on its geo point.
		super(ItemizedOverlay.boundCenterBottom(drawable));

		items = new ArrayList();
		paint = new Paint();
		lastIndex = -1;
		this.mapActivity = mapActivity;
	}

	public static Drawable withBottomCenterBounds(Drawable drawable) {

		return ItemizedOverlay.boundCenterBottom(drawable);
	}

	public void refresh() {

		populate();
	}

	public void addItem(OverlayItem overlayItem, GeoPoint geoPoint) {
		
		lastPoint = geoPoint;
		items.add(overlayItem);
		lastIndex++;

		// populate makes the base overlay re-read size and createItem; without it the new item is
		// not shown.
		populate();
	}

	protected OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		
		// The caller's shadow flag is replaced by false on every pass.
		super.draw(canvas, mapView, false);
	}

	public OverlayItem getFocus() {
		
		return super.getFocus();
	}

	protected boolean hitTest(OverlayItem overlayItem, Drawable drawable, int x, int y) {
		
		return super.hitTest(overlayItem, drawable, x, y);
	}

	protected boolean onTap(int i) {
		
		// A negative index is reported as not handled; an index past the list still returns true
		// but changes nothing.
		if (i < 0){
			return false;
		}
		
		if (items != null && items.size() > i) {
			
			this.setFocus((OverlayItem) items.get(i));
			mapActivity.selectTrack(i);

		}
		
		return true;
	}

	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		
		return super.onTap(geoPoint, mapView);
	}

	public void setDrawFocusedItem(boolean bool) {
		
		super.setDrawFocusedItem(bool);
	}

	protected void setLastFocusedIndex(int index) {
		
		super.setLastFocusedIndex(index);
	}

	public int size() {
		
		return items.size();
	}

}
