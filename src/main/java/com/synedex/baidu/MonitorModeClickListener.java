/*
 * Jumps from a car row to that car on the map, in the main screen's current monitoring mode. The
 * row view carries the car's id, status and validity as tags; on click these are stored as the
 * group screen's selection, which the toolbar later checks before tracking or history playback.
 */
package com.synedex.baidu;

import android.view.View;

import com.synedex.baidu.utils.DeviceStatus;

final class MonitorModeClickListener implements View.OnClickListener {

	private CarListAdapter adapter;
	
	MonitorModeClickListener(CarListAdapter adapter) {

		this.adapter = adapter;
	}
	
	public void onClick(View view) {
		
		// Each tag must be set on the view with the matching key and type; a missing tag makes
		// these unboxing casts throw NullPointerException.
		final int deviceId = (Integer) view.getTag(R.id.rl_carMap);
		final DeviceStatus deviceStatus = (DeviceStatus) view.getTag(R.id.car_icon);
		boolean validated = (Boolean) view.getTag(R.id.tv_carName);
		
		// Nothing happens when the main screen or its mode is absent.
		if (ECarMain.getInstance() != null && ECarMain.getInstance().getMonitorMode() != null) {
			
			// The handled cases differ only in the title icon, which matches the current mode;
			// StopSingleMonitory has no case, so clicks in that mode do nothing.
			switch (ECarMain.getInstance().getMonitorMode()) {
			
			case SingleMonitorMode:
				ECarMain.getInstance().switchTab(MainTab.MAP);
				ECarMain.getInstance().updateTitleIcon(MonitorMode.SingleMonitorMode);
				// The map is focused on the car before the selection is stored on the group
				// screen.
				ECarMapActivity.getInstance().focusTrack(deviceId);
				adapter.groupActivity.setSelectedDeviceId(deviceId);
				adapter.groupActivity.setSelectedStatus(deviceStatus);
				adapter.groupActivity.setSelectedValid(validated);

				break;
			case HistoryMonitorMode:
				ECarMain.getInstance().switchTab(MainTab.MAP);
				ECarMain.getInstance().updateTitleIcon(MonitorMode.HistoryMonitorMode);
				ECarMapActivity.getInstance().focusTrack(deviceId);
				adapter.groupActivity.setSelectedDeviceId(deviceId);
				adapter.groupActivity.setSelectedStatus(deviceStatus);
				adapter.groupActivity.setSelectedValid(validated);

				break;
			case AllMonitorMode:
				ECarMain.getInstance().switchTab(MainTab.MAP);
				ECarMain.getInstance().updateTitleIcon(MonitorMode.AllMonitorMode);
				ECarMapActivity.getInstance().focusTrack(deviceId);
				adapter.groupActivity.setSelectedDeviceId(deviceId);
				adapter.groupActivity.setSelectedStatus(deviceStatus);
				adapter.groupActivity.setSelectedValid(validated);

				break;
			case StopAllMonitorMode:
				ECarMain.getInstance().switchTab(MainTab.MAP);
				ECarMain.getInstance().updateTitleIcon(MonitorMode.StopAllMonitorMode);
				ECarMapActivity.getInstance().focusTrack(deviceId);
				adapter.groupActivity.setSelectedDeviceId(deviceId);
				adapter.groupActivity.setSelectedStatus(deviceStatus);
				adapter.groupActivity.setSelectedValid(validated);

				break;
			}
		}
		
	}
	
}
