/*
 * Handles the result of loading the device group list for the group screen. On failure it empties
 * the list, shows the error dialog only while the group tab is current, and stops the device-info
 * request. On success it sorts each group's devices by status rank and stores the groups in the
 * activity and, if one exists, in the map activity. It then expands the first group and chains the
 * next requests: it stops the device-info request and starts the map request, then starts the
 * register request.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.DeviceGroup;
import com.synedex.baidu.model.TrackListListener;

import java.util.Collections;
import java.util.LinkedList;

final class GroupLoadListener implements TrackListListener {
    	private ECarGroupActivity activity;
    	
    	GroupLoadListener(final ECarGroupActivity parent) {
    		activity = parent;
    	}
    	
		@Override
		public final void onFailure() {
			activity.dismissDialogs();
			activity.clearGroups();
	        activity.refreshAdapter();
	        
	        final ECarMain main = ECarMain.getInstance();
			// The error dialog only appears while the group tab is current; on other tabs a
			// failure just empties the list.
			if (main != null && main.isCurrentTab(MainTab.GROUP)) {
	        	activity.errorDialog.show();
			}
        	if (activity.deviceInfoRequest != null) {
        		activity.deviceInfoRequest.stop();
        	}
		}
		
		@Override
		public final void onListLoaded(final LinkedList groups) {
			activity.clearGroups();
			DeviceStatusComparator comparator = 
				new DeviceStatusComparator(activity);
			
			for(int index = 0; index < groups.size(); index++) {
				DeviceGroup group = (DeviceGroup)groups.get(index);
				// Each group is sorted in place, so anything reading group.devices sees devices in
				// status order.
				Collections.sort(group.devices, comparator);
			}
			
			activity.groups = groups;

        	// The map activity receives the same list object as the group activity.
        	if(groups != null && ECarMapActivity.getInstance() != null)
        		ECarMapActivity.getInstance().setGroups(activity.groups);
			activity.refreshAdapter();
			activity.groupList.expandGroup(0);
			activity.refreshExpandedGroups();
			
        	// load tracker device informations
        	if (activity.deviceInfoRequest != null) {
        		activity.deviceInfoRequest.stop();
        		activity.startMapRequest();
        	}        	
        	
        	if (activity.registerRequest != null) {
        		activity.registerRequest.start();
        	}        	    	        	        	
		}     	
    }
