/*
 * Handles the four main toolbar buttons: live tracking of one car, monitoring of all cars, history
 * playback and the more tab. The first three share the same gates in order: network available,
 * otherwise dialog 1; a non-empty group list, otherwise an empty notice; and, for tracking and
 * history, a chosen and valid car from the group screen. Passing them changes the main screen's
 * tab and mode before a track starts or the time dialog opens.
 */
package com.synedex.baidu;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.LinkedList;

final class ToolbarClickListener implements View.OnClickListener {

	private ECarMain mainActivity; 
	
	ToolbarClickListener(ECarMain mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	public final void onClick(View view) {
		
		// Both values are read once per click from the group screen, before the clicked button is
		// known.
		LinkedList groups = 
				ECarGroupActivity.getInstance().getGroups();
		int selectedDeviceId = ECarGroupActivity.getInstance().getSelectedDeviceId();
		
		switch (view.getId()) {

		case R.id.toolbar_car_tracking:
			if (!ECarMain.isNetworkAvailable()) {
				mainActivity.showDialog(1);
			} else {
				if (groups == null || groups.size() == 0) {
					ToastHelper.show(mainActivity,
							mainActivity.getResources().getString(
									R.string.information_empty),
							Toast.LENGTH_SHORT);

				} else {
					 
					// A selected device id of -1 means no car is chosen, so the user is asked to pick
					// one.
					if(ECarGroupActivity.getInstance() != null && selectedDeviceId == -1) {
						ToastHelper.show(mainActivity,
								mainActivity.getResources().getString(
										R.string.choose_car_tracking),
								Toast.LENGTH_SHORT);
						
					} else if (ECarGroupActivity.getInstance() != null
							&& !ECarGroupActivity.getInstance().isSelectedValid()) {
						// A car is chosen but it is not valid.
						// MonitorModeClickListener is what sets that flag.
						ToastHelper.show(mainActivity,
								mainActivity.getResources().getString(
										R.string.no_car_tracking),
								Toast.LENGTH_SHORT);
						
					} else {
						
						// Tab, title icon and mode change even when the map screen is absent and
						// no track starts.
						mainActivity.switchTab(MainTab.MAP);
						mainActivity.updateTitleIcon(MonitorMode.SingleMonitorMode);
						mainActivity.setMonitorMode(MonitorMode.SingleMonitorMode);
						
						if (ECarMapActivity.getInstance() != null && ECarGroupActivity.getInstance() != null) { 
							
							// Any pending auto restart is cleared and the device id reloaded
							// before the single track starts.
							ECarMapActivity.getInstance().clearAutoRestart();
							
							ECarMapActivity.getInstance().loadDeviceId();
							// The id is read again from the group activity, not from the cached
							// selectedDeviceId.
							mainActivity.startSingleTrack(
									ECarGroupActivity.getInstance().getSelectedDeviceId(),
									ECarMapActivity.getInstance().getMapType(),
									mainActivity.getTrackInterval()
							);
						}
					}
				}
			}
			
			break;
		case R.id.toolbar_car_monitoring:
			 
			if (!ECarMain.isNetworkAvailable()) {
				mainActivity.showDialog(1);
			} else {
				
				if (groups == null || groups.size() == 0) {
					ToastHelper.show(mainActivity,
							mainActivity.getResources().getString(
									R.string.information_empty),
							Toast.LENGTH_SHORT);

				} else {
					Log.e("testECarMain", "ECarMapActivity.getInstance() " + ECarMapActivity.getInstance());
					mainActivity.switchTab(MainTab.MAP);
					mainActivity.updateTitleIcon(MonitorMode.AllMonitorMode);
					mainActivity.setMonitorMode(MonitorMode.AllMonitorMode);
					
					// Monitoring needs no chosen car; it starts with the custom id and the
					// preference interval rather than the track interval.
					if (ECarMapActivity.getInstance() != null) {
						ECarMapActivity.getInstance().clearAutoRestart();
						Log.e("testECarMain", "mCustomID=" + mainActivity.customId);
						mainActivity.startAllTrack(
								mainActivity.getCustomId(),
								ECarMapActivity.getInstance().getMapType(),
								mainActivity.getPrefInterval()
						);
					}
				}
			}
			
			break;
		case R.id.toolbar_car_history:
			
			if (!ECarMain.isNetworkAvailable()) {
				mainActivity.showDialog(1);
			} else {
				if (groups == null || groups.size() == 0) {
					ToastHelper.show(mainActivity,
							mainActivity.getResources().getString(
									R.string.information_empty),
							Toast.LENGTH_SHORT);

				} else {
					
					if(ECarGroupActivity.getInstance() != null && selectedDeviceId == -1) {
						ToastHelper.show(mainActivity,
								mainActivity.getResources().getString(
										R.string.choose_car_historyplay),
								Toast.LENGTH_SHORT);
					} 
					
					else if (ECarGroupActivity.getInstance() != null
							&& !ECarGroupActivity.getInstance().isSelectedValid()) {
						ToastHelper.show(mainActivity,
								mainActivity.getResources().getString(
										R.string.no_car_historyplay),
								Toast.LENGTH_SHORT);
					}
					
					else {
						
						// History opens time dialog 0 instead of starting playback here.
						mainActivity.showTimeDialog(0);
					}
				}
			}
			
			break;
		case R.id.toolbar_car_more:
			
			// The more tab opens without the network or group checks.
			mainActivity.switchTab(MainTab.MORE);
			
			break;
		}
	}
}
