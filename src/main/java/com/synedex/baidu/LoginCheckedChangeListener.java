/*
 * Checked-state listener for a compound button on the login screen; its handler is empty, so
 * toggling the button does nothing here.
 */
package com.synedex.baidu;

import android.widget.CompoundButton;

final class LoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    	private LoginActivity activity;

    	LoginCheckedChangeListener(final LoginActivity parent) {
    		activity = parent;
    	}
    	
    	@Override
    	public final void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
    	}
    }
