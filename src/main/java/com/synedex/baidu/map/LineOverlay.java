/*
 * Draws one red, partly transparent, 3-pixel line between two geographic points, converting both
 * to screen pixels on every draw so the line follows panning and zoom. MapViewControl sets
 * startPoint and endPoint directly.
 */
package com.synedex.baidu.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;

public final class LineOverlay extends Overlay {

    public LineOverlay() {
        startPixel = new Point();
        endPixel = new Point();
        // Field initializers run before the constructor body, so paint is always null here and the
        // paint is always built.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(3.0f);
            paint.setAlpha(192);
        }
    }

    private Paint paint = null;
    private Point startPixel = null;
    private Point endPixel = null;
    private Projection m_projection = null;

    GeoPoint startPoint = null;

    GeoPoint endPoint = null;

    /**
     * Draw needs the paint and pixel points, so remove the overlay from the map before calling
     * this.
     */
    public final void clear() {
        startPixel = null;
        endPixel = null;
        paint = null;
        startPoint = null;
        endPoint = null;
    }

    @Override
    public final void draw(final Canvas canvas, final MapView mapView,
            final boolean shadow) {
        super.draw(canvas, mapView, shadow);
        paint.setAntiAlias(true);
        canvas.save();
        m_projection = mapView.getProjection();
        m_projection.toPixels(startPoint, startPixel);
        m_projection.toPixels(endPoint, endPixel);
        canvas.drawLine(startPixel.x, startPixel.y, endPixel.x, endPixel.y,
                paint);
        canvas.restore();
    }
}
