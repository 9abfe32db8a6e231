package com.synedex.baidu;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * On the back key, cancels the dialog and closes the splash screen.
 */
final class SplashKeyListener implements DialogInterface.OnKeyListener {

	private SplashActivity activity; 

	SplashKeyListener(SplashActivity activity) {
		
		this.activity = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			dialog.cancel();
			activity.finish();
		}

		// Returning false leaves the key event unconsumed, the back key included.
		return false;
	}
}
