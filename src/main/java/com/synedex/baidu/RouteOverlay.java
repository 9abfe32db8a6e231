/*
 * Draws one green line segment on the map between two geo points set by setEndpoints. Each draw
 * projects both points to screen pixels again through the map activity's projection, so the line
 * follows panning and zooming, and the segment is skipped when its endpoints fall off screen as
 * tested below.
 */
package com.synedex.baidu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

final class RouteOverlay extends Overlay {

	/**
	 * Stroke width 3 with anti-aliasing; its color is set to green in setEndpoints.
	 */
	private Paint linePaint;

	private Point endPixel;

	private Point startPixel;

	private GeoPoint endPoint;
	
	private GeoPoint startPoint;
	
	private ECarMapActivity activity;

	public RouteOverlay(ECarMapActivity activity) {
		super();
		
		this.activity = activity;

		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			linePaint.setStrokeWidth(3f);
			linePaint.setAntiAlias(true);
		}

		startPixel = new Point();
		endPixel = new Point();
	}

	/**
	 * Must be called before the overlay is first drawn, since draw projects both points.
	 */
	public final void setEndpoints(GeoPoint startPoint, GeoPoint endPoint) {
		
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		linePaint.setColor(Color.GREEN);
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
		
		super.draw(canvas, mapView, shadow);

		canvas.save();
		
		// The two pixel Points are reused across draws; toPixels writes the projected positions
		// into them.
		activity.projection.toPixels(startPoint, startPixel);
		activity.projection.toPixels(endPoint, endPixel);

		// skip segments that lie fully off screen or have zero length
		if (((startPixel.x < 0 || startPixel.x > activity.screenWidth || startPixel.y < 0 || startPixel.y > activity.screenHeight) && 
				(endPixel.x < 0 || endPixel.x > activity.screenWidth || endPixel.y < 0 || endPixel.y > activity.screenHeight) && 
				 startPixel.x <= activity.screenWidth && 
				 startPixel.y <= activity.screenHeight && 
				(endPixel.x <= activity.screenWidth && endPixel.y <= activity.screenHeight || startPixel.x >= 0 && startPixel.y >= 0 && endPixel.x >= 0 && endPixel.y >= 0)) ||
				  Math.abs(endPixel.x - startPixel.x) <= 0 && Math.abs(endPixel.y - startPixel.y) <= 0) {
			
		} else if (activity.screenWidth < 480 && activity.screenHeight <= 800) {
			canvas.drawLine(startPixel.x, startPixel.y, endPixel.x, endPixel.y, linePaint);
		} else {
			canvas.drawLine(startPixel.x, startPixel.y, endPixel.x, endPixel.y, linePaint);
		}
		
		// restore pairs with the save above, leaving the canvas state as the map view had it.
		canvas.restore();
	}
}
