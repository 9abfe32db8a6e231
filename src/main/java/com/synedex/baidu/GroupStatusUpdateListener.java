/*
 * Applies per-device status updates from a batch of track data to the group screen. For each
 * TrackPoint the device id is searched across all groups; a matching device takes the new status,
 * and its group is re-sorted by status rank. After the batch the adapter is refreshed, the
 * progress dialog is cancelled and the consumed list is cleared. Finally the map request is
 * stopped and ended, which is also all that a failure does.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.CarInfo;
import com.synedex.baidu.model.TrackPlayListener;
import com.synedex.baidu.utils.DeviceStatus;
import com.synedex.baidu.utils.TrackPoint;

import java.util.Collections;
import java.util.LinkedList;

final class GroupStatusUpdateListener implements TrackPlayListener {
    	private ECarGroupActivity activity;
    	
    	GroupStatusUpdateListener(final ECarGroupActivity parent) {
    		activity = parent;
    	}
    	
    	@Override
    	public final void onFailure() {
    		if (activity.mapRequest != null) {
        		activity.mapRequest.stop();
        		activity.endMapRequest();
        	}
    	}
    	
		@Override
		public final void onIntervalChanged(final int interval) {
		}
		
		@Override
		public final void onTrackData(final LinkedList list) {
	        // find target track data and update the status display accordingly
			DeviceStatusComparator comparator = 
				new DeviceStatusComparator(activity);
	        for (int offset = 0; offset < list.size(); offset++) {
	        	int deviceId = ((TrackPoint)list.get(offset)).getDeviceId();
	        	DeviceStatus status = ((TrackPoint)list.get(offset)).getStatus();
	        	// The updated flag ends both inner loops once a device has taken the new status,
	        	// so an id that appears in several groups changes only its first match.
	        	boolean updated = false;
	        	for (int count = 0; 
	        		count < activity.groups.size() && updated == false; count++) {
	        		final LinkedList<CarInfo> devices = 
	        			activity.groups.get(count).devices;
	        		for (int index = 0; index < devices.size() && updated == false; 
		        		index++) {
		        		CarInfo carInfo = devices.get(index);
		        		if (carInfo.deviceId == deviceId) {
		        			// A device whose current status is null keeps it, and the search goes
		        			// on to later devices with the same id.
		        			if (carInfo.status != null) {
		        		    	carInfo.status = status;
		        		    	updated = true;
		        			}	        			
		        			// The group is re-sorted on every id match, even when its status was
		        			// left unchanged.
		        			Collections.sort(devices, comparator);	
		        		}
	        		}
	        	}
	        }
	        
	        activity.refreshAdapter();
	        activity.progressDialog.cancel();

            if (list != null) {
                // The caller's list is emptied in place once it has been consumed.
                list.clear();
            }
	        
	        if (activity.mapRequest != null) {
        		activity.mapRequest.stop();
        		activity.endMapRequest();
        	}
		}    	
    }
