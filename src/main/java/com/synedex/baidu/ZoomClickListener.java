/*
 * Zooms the map in one level per click until the maximum level is reached.
 */
package com.synedex.baidu;

import android.view.View;

import com.baidu.mapapi.MapController;

final class ZoomClickListener implements View.OnClickListener {

	private ECarMapActivity activity;

	ZoomClickListener(ECarMapActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		
		int currentLevel = activity.mapView.getZoomLevel();
		
		// At the maximum only the zoom-up button is marked selected; below it, both buttons are
		// cleared and the level rises by one, such as 12 to 13.
		if(currentLevel >= activity.mapView.getMaxZoomLevel()){
			
			activity.zoomUpButton.setSelected(true);
			activity.zoomDownButton.setSelected(false);
			
		}else{
			activity.zoomUpButton.setSelected(false);
			activity.zoomDownButton.setSelected(false);
			
			MapController mapController = activity.mapView.getController();
			mapController.setZoom(currentLevel+1);
		}
	}
}
