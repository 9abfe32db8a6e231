package com.synedex.baidu;

import com.synedex.baidu.model.StatusListener;

final class GroupDataRefreshListener implements StatusListener {
    	private ECarGroupActivity activity;
    	
    	GroupDataRefreshListener(final ECarGroupActivity parent) {
    		activity = parent;
    	}
    	@Override
    	public final void onFailure() {
    		if (activity.zoneRequest != null) {
        		activity.zoneRequest.stop();
        		activity.updateStatusDisplay();
        	}
    	}
		@Override
		public final void onResult(
				final int deviceId, 
				final int groups, 
				final String status,
				final String version) {
			
			activity.deviceId = deviceId;
			activity.groupCount = groups;
			activity.statusText = status;
			activity.versionText = version;
    		
    		if (activity.zoneRequest != null) {
        		activity.zoneRequest.stop();
        		activity.updateStatusDisplay();
        	}
		}    	
    }
