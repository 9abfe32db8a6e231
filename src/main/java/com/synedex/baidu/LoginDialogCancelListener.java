/*
 * Dialog button handler for the login screen that only cancels its dialog, closing it with no
 * further action.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class LoginDialogCancelListener implements DialogInterface.OnClickListener {
    	private LoginActivity activity;
    	
    	LoginDialogCancelListener(final LoginActivity parent) {
    		activity = parent;    		
    	}
        @Override
        public final void onClick(final DialogInterface dialog, final int id) {
        	dialog.cancel();
        }
    }
