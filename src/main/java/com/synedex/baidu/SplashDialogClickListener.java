package com.synedex.baidu;

import android.content.DialogInterface;

/**
 * Dialog button handler: any button cancels the dialog and then closes the splash screen.
 */
final class SplashDialogClickListener implements DialogInterface.OnClickListener {

	private SplashActivity activity;
	
	SplashDialogClickListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {

		dialog.cancel();
		activity.finish();
	}
}
