/*
 * Turns the groups confirmed in the selection popup into the saved device id list and restarts
 * all-car tracking with it.
 */
package com.synedex.baidu;

import android.view.View;

import com.synedex.baidu.model.DeviceGroup;
import com.synedex.baidu.view.SelectionListener;

import java.util.List;

final class TrackIdsListener implements SelectionListener {

	private ECarMapActivity activity;

	TrackIdsListener(ECarMapActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemsConfirmed(List list) {
		
		activity.popupView.setVisibility(View.GONE);
		String deviceIds = null;
		
		for (int i = 0, groupSize = list.size(); i < groupSize; i++) {
			for (int j = 0; j < ((DeviceGroup) list.get(i)).devices.size(); j++) {
				
				// Appends each checked device id with a trailing comma; devices 12 and 20 checked,
				// others not, give "12,20,".
				deviceIds = ((DeviceGroup) list.get(i)).devices.get(j).checked
								? deviceIds == null 
										? ((DeviceGroup) list.get(i)).devices.get(j).deviceId + ","
										: deviceIds + ((DeviceGroup) list.get(i)).devices.get(j).deviceId + ","
								: deviceIds;
			}
		}
		// With nothing checked, "-1," is saved in place of an empty list.
		activity.saveDeviceIds(deviceIds == null ? "-1," : deviceIds);
		// Overlays are cleared before all-car tracking starts again.
		activity.clearOverlays();
		activity.startAllTrack();
	}
}
