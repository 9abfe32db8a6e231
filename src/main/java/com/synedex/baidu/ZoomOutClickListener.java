/*
 * Zoom-out button of the Baidu map. It reads the current zoom level, lowers it by one through the
 * MapController while it is above level 3, and sets the selected state of both zoom buttons to
 * match.
 */
package com.synedex.baidu;

import android.view.View;

import com.baidu.mapapi.MapController;

final class ZoomOutClickListener implements View.OnClickListener {

	/** The lowest zoom level of the Baidu map. */
	private static final int MIN_ZOOM_LEVEL = 3;

	private ECarMapActivity activity;

	ZoomOutClickListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		
		int currentLevel = activity.mapView.getZoomLevel();
		
		// At minimum zoom the level is left unchanged and only the zoom-down button is marked
		// selected.
		if(currentLevel <= MIN_ZOOM_LEVEL){
			
			activity.zoomUpButton.setSelected(false);
			activity.zoomDownButton.setSelected(true);
			
		}else{
			// Above the minimum both buttons are cleared, so a zoom-down button marked at the
			// minimum resets once zooming out is possible again.
			activity.zoomUpButton.setSelected(false);
			activity.zoomDownButton.setSelected(false);
			
			MapController mapController = activity.mapView.getController();
			// Each click zooms out one level, e.g. 16 to 15.
			mapController.setZoom(currentLevel-1);
		}
	}
}
