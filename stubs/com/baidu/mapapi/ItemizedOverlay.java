// Stand-in for the Baidu Maps SDK, written for this project: an overlay of marked items, each drawn
// with its own marker or the default one, with the marker's (0,0) on the item's point.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public static interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	/** Replaced whole by populate(), so it may run on another thread than draw(). */
	private volatile List<Item> items = new ArrayList<Item>();
	private Item focus;
	private OnFocusChangeListener focusListener;
	// Kept for the callers only: the stand-in draws a focused item like any other.
	private boolean drawFocusedItem = true;
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Builds the items from createItem(0 .. size() - 1). */
	protected final void populate() {
		int count = size();
		List<Item> list = new ArrayList<Item>(count);
		for (int i = 0; i < count; i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	public final Item getItem(int i) {
		return items.get(i);
	}

	public Item getFocus() {
		return focus;
	}

	/** Calls the focus listener every time, also when the item is already focused. */
	public void setFocus(Item item) {
		focus = item;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, item);
		}
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	public void setDrawFocusedItem(boolean drawFocusedItem) {
		this.drawFocusedItem = drawFocusedItem;
	}

	protected void setLastFocusedIndex(int index) {
		lastFocusedIndex = index;
	}

	/** x, y are relative to the item's point; a hit is inside the marker's bounds. */
	protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
		return marker != null && marker.getBounds().contains(hitX, hitY);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** Calls onTap(index) for the topmost item whose marker is hit and returns whether one was. */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		List<Item> list = items;
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		Point at = new Point();
		for (int i = list.size() - 1; i >= 0; i--) {
			Item item = list.get(i);
			projection.toPixels(item.getPoint(), at);
			if (hitTest(item, markerOf(item), tap.x - at.x, tap.y - at.y)) {
				onTap(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point at = new Point();
		for (Item item : items) {
			Drawable marker = markerOf(item);
			if (marker == null) {
				continue;
			}
			mapView.getProjection().toPixels(item.getPoint(), at);
			canvas.save();
			canvas.translate(at.x, at.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	private Drawable markerOf(Item item) {
		return item.marker != null ? item.marker : defaultMarker;
	}

	/** Sets the bounds so that the drawable's bottom centre is at (0,0). */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		return drawable;
	}
}
