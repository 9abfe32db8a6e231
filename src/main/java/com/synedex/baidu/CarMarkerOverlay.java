/*
 * Draws one vehicle marker on a Baidu map overlay by projecting its stored geographic position to
 * screen pixels through the map activity's shared projection. With a known heading it draws a
 * circle sized by zoom level and an arrow rotated to that heading; without one it draws a plain
 * location icon. The projection, matrix, bitmaps and map view all belong to the map activity,
 * which must have them set before the overlay is drawn.
 */
package com.synedex.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

final class CarMarkerOverlay extends Overlay {
    	private GeoPoint position;
    	/**
    	 * -1 means no heading is known; any value of 0 or more selects the rotated-arrow branch in
    	 * draw.
    	 */
    	private int heading = -1;
    	private int offset = 0;
    	private Bitmap rotatedIcon = null;
    	private Paint paint = new Paint();
    	private ECarMapActivity mapActivity;
    	
    	public CarMarkerOverlay(final ECarMapActivity activity, 
    			final GeoPoint geoPosition, final int angle) {
    		mapActivity = activity;
    		position = geoPosition;
    		heading = angle;
    	}
    	
    	@Override
    	public final void draw(final Canvas canvas, final MapView view, 
    			final boolean shadow) {
    		super.draw(canvas, view, shadow);
    		Point devicePosition = new Point();
    		paint.setAntiAlias(true);
    		// Paired with canvas.restore() at the end of draw.
    		canvas.save();
    		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
    		Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    		
    		mapActivity.projection.toPixels(position, devicePosition);
    		if (heading >= 0) {
    			paint.setColor(Color.BLUE);
    			paint.setStyle(Paint.Style.STROKE);
    			paint.setStrokeWidth(2);   	
    			
    			// The circle radius grows with zoom: at zoom level 12 it is 24 pixels.
    			canvas.drawCircle(devicePosition.x, devicePosition.y, 
    					mapActivity.mapView.getZoomLevel() * 2, paint);
    			mapActivity.matrix.setRotate(heading);
    			
    			// The rotated bitmap from the previous frame is recycled before a new one is made,
    			// so each draw in this branch holds only one rotated copy of the arrow.
    			if (rotatedIcon != null) {
    				if(!rotatedIcon.isRecycled()) {
    					rotatedIcon.recycle();
    				}
    				
    				rotatedIcon = null;
    			}

    			if(rotatedIcon == null) {
    				rotatedIcon = Bitmap.createBitmap(
    						mapActivity.arrowBitmap, 0, 0, 
    						mapActivity.arrowBitmap.getWidth(), 
    						mapActivity.arrowBitmap.getHeight(), 
    						mapActivity.matrix, true);
    			}
    			// Subtracting half the bitmap size centres the icon on the projected point; a
    			// 40x40 icon at pixel (100,200) is drawn from (80,180). The rotated bitmap's own
    			// size is used because rotation can enlarge its bounding box beyond the source
    			// arrow.
    			canvas.drawBitmap(rotatedIcon, devicePosition.x - 
    			(rotatedIcon.getWidth() / 2), devicePosition.y - 
    			(rotatedIcon.getHeight() / 2), paint);

    		} else {
    			canvas.drawBitmap(mapActivity.locationBitmap, 
    				devicePosition.x - 
    				(mapActivity.locationBitmap.getWidth() / 2),
    				devicePosition.y - 
    				(mapActivity.locationBitmap.getHeight() / 2),
    				paint);
    		}
    		canvas.restore();
    	}
    }
