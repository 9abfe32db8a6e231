/*
 * Handles the result of the user-info request for the group screen. On success it first copies
 * version and customer fields into the activity. On either outcome it stops the request and
 * refreshes the status display, but only while the request object exists.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.StatusListener;

final class GroupDataRefreshListener implements StatusListener {
    	private ECarGroupActivity activity;
    	
    	GroupDataRefreshListener(final ECarGroupActivity parent) {
    		activity = parent;
    	}
    	@Override
    	public final void onFailure() {
    		if (activity.userInfoRequest != null) {
        		activity.userInfoRequest.stop();
        		activity.updateStatusDisplay();
        	}
    	}
		@Override
		public final void onResult(
				final int version, 
				final int customId, 
				final String customName,
				final String customType) {
			
			activity.version = version;
			activity.customId = customId;
			activity.customName = customName;
			activity.customType = customType;
    		
    		if (activity.userInfoRequest != null) {
        		activity.userInfoRequest.stop();
        		activity.updateStatusDisplay();
        	}
		}    	
    }
