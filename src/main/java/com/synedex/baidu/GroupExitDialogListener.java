/*
 * Dialog button handler for the group screen that only cancels its dialog when the button is
 * pressed, with no other effect.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class GroupExitDialogListener implements DialogInterface.OnClickListener {
    	private ECarGroupActivity activity;
    	
    	GroupExitDialogListener(final ECarGroupActivity parent) {
    		activity = parent;
    	}
    	
    	@Override
    	public final void onClick(final DialogInterface dialog, 
    			final int id) { 
            	dialog.cancel();
    	}
    }
