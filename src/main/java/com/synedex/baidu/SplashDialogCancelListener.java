/*
 * Dialog button handler that cancels the dialog and then closes the splash screen, whichever
 * button was pressed.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class SplashDialogCancelListener implements DialogInterface.OnClickListener {

	private SplashActivity activity;
	
	SplashDialogCancelListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {

		dialog.cancel();
		activity.finish();
	}
}
