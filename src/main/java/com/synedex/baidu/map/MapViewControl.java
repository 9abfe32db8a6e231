/*
 * Creates the location and line overlays lazily, keeps one of each and updates them in place, so
 * the same objects can stay on the map. It forwards the location-button visibility and queries to
 * the SingerLinearlayout singleton. ClearOverlays frees both and forgets them, so the next update
 * builds fresh ones; release also saves the location switch state.
 */
package com.synedex.baidu.map;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;

// 地图视图控制
public final class MapViewControl {
    private MapView mapView = null;
    private Context context = null;
    private Projection projection = null;
    private LocationOverlay locationOverlay = null;
    private LineOverlay lineOverlay = null;

    public MapViewControl(MapView view, Context ctx) {
        Log.i("MapViewControlFactory", "new is MapViewControl. ");
        mapView = view;
        context = ctx;
        // Taken once here and handed to every LocationOverlay this control creates.
        projection = mapView.getProjection();
    }
    // 设置图标可见
    public static void setSingerVisible(boolean visible) {
        // Needs a SingerLinearlayout already inflated, as this method and the two queries below
        // use its latest instance.
        if (visible)
            SingerLinearlayout.getInstance().show();
        else
            SingerLinearlayout.getInstance().hide();
    }
    // 是否位置位于视图中心
    public static boolean isLocationTracking() {
        return SingerLinearlayout.getInstance().isLocationTracking();
    }
    // 是否位置标志为活动
    public static boolean isLocationOn() {
        return SingerLinearlayout.getInstance().isLocationOn();
    }
    // 取得位置标志图层
    public final Overlay getLocationOverlay() {
        return locationOverlay;
    }
    // 更新位置标志
    public final Overlay updateLocationOverlay(GeoPoint location, float radius) {
        // Later calls return the same overlay object, so adding it to the map once is enough.
        if (locationOverlay == null)
            locationOverlay = new LocationOverlay(mapView, projection, context);
        locationOverlay.setLocation(location, radius);
        return locationOverlay;
    }
    // 更新连线标志图层
    public final Overlay updateLineOverlay(GeoPoint start, GeoPoint end) {
        if (lineOverlay == null)
            lineOverlay = new LineOverlay();
        lineOverlay.startPoint = start;
        lineOverlay.endPoint = end;
        return lineOverlay;
    }
    // 取得连线标志图层
    public final Overlay getLineOverlay() {
        return lineOverlay;
    }
    // 清除图层
    public final void clearOverlays() {
        if (locationOverlay != null)
            locationOverlay.recycle();
        locationOverlay = null;
        if (lineOverlay != null)
            lineOverlay.clear();
        lineOverlay = null;
    }
    // 释放资源
    public final void release() {
        clearOverlays();
        SingerLinearlayout.getInstance().saveState();
    }
}
