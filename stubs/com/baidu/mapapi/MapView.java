// Stand-in for the Baidu Maps SDK, written for this project. No tiles and no network: the view is a
// plain ground colour with the overlays drawn on it in list order, and child views placed at their
// map points. Zoom levels run from 3 to 18; the map starts at level 12 over Beijing.
package com.baidu.mapapi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM_LEVEL = 3;
	static final int MAX_ZOOM_LEVEL = 18;

	/** A child placed with its alignment point (a Gravity combination) at point, shifted by x, y pixels. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private volatile GeoPoint center = new GeoPoint(39915000, 116404000);
	private volatile int zoomLevel = 12;
	private boolean satellite = false;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM_LEVEL;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		postInvalidate();
	}

	GeoPoint getMapCenter() {
		return center;
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		mapMoved();
	}

	int setZoomLevel(int level) {
		zoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, level));
		mapMoved();
		return zoomLevel;
	}

	/** Places the children again and redraws, on the main thread. */
	private void mapMoved() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			requestLayout();
			invalidate();
		} else {
			post(new Runnable() {
				public void run() {
					mapMoved();
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point at = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.point != null) {
					projection.toPixels(params.point, at);
					x = at.x;
					y = at.y;
				}
				x += params.x;
				y += params.y;
				int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					x -= width / 2;
				} else if (horizontal == Gravity.RIGHT) {
					x -= width;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					y -= height / 2;
				} else if (vertical == Gravity.BOTTOM) {
					y -= height;
				}
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF3A4A3A : 0xFFEAE6DC);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** A tap goes to the overlays, topmost first, until one handles it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
			Overlay[] layers = overlays.toArray(new Overlay[0]);
			for (int i = layers.length - 1; i >= 0; i--) {
				if (layers[i].onTap(point, this)) {
					break;
				}
			}
			invalidate();
		}
		return true;
	}
}
