/*
 * Draws the current position as a translucent blue accuracy circle with an opaque blue outline and
 * the location icon centred on it. The caller sets the point and radius in metres through
 * setLocation. Each draw projects the point to pixels with the projection captured at construction
 * and converts the radius at the current zoom, so both follow map moves.
 */
package com.synedex.baidu.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.synedex.baidu.R;

public final class LocationOverlay extends Overlay {

    public LocationOverlay(MapView mapView, Projection projection,
            Context context) {
        paint = new Paint();
        screenPoint = new Point();
        m_projection = projection;
        m_mapView = mapView;
        // Icon is always null here, since field initializers run first, so the bitmap is decoded
        // once per overlay.
        if (icon == null)
            icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.mylocation);
        radiusPixels = projection.metersToEquatorPixels(radiusMeters);
    }

    private MapView m_mapView = null;
    private Paint paint = null;
    private Point screenPoint = null;
    private Projection m_projection = null;
    private Bitmap icon = null;
    private GeoPoint point;
    private float radiusMeters = 0.0f;
    private float radiusPixels = 0.0f;

    /**
     * Frees the icon bitmap; draw needs it, so detach the overlay first.
     */
    public final void recycle() {
        paint = null;
        screenPoint = null;

        if (icon != null) {
            icon.recycle();
            icon = null;
        }
    }

    public final void setLocation(GeoPoint geopoint, float radius) {
        point = geopoint;
        radiusMeters = radius;
    }

    @Override
    public final void draw(final Canvas canvas, final MapView mapView,
            final boolean shadow) {
        super.draw(canvas, mapView, shadow);
        paint.setAntiAlias(true);
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        m_projection.toPixels(point, screenPoint);

        // Recomputed on every draw because pixels per metre change with zoom; the constructor's
        // value uses radius 0.
        radiusPixels = m_projection.metersToEquatorPixels(radiusMeters);
        paint.setARGB(30, 0, 0, 255);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2.0F);
        canvas.drawCircle(screenPoint.x, screenPoint.y, radiusPixels, paint);
        // SetColor replaces the alpha as well, so the outline is opaque blue over the 30-alpha
        // fill.
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        canvas.drawCircle(screenPoint.x, screenPoint.y, radiusPixels, paint);
        // Subtracting half the size centres the icon; a 32-pixel icon at x 100 is drawn from x 84.
        canvas.drawBitmap(icon, screenPoint.x - icon.getWidth() / 2,
                screenPoint.y - icon.getHeight() / 2, paint);
        canvas.restore();
    }
}
