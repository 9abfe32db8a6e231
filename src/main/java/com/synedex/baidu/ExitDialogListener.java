/*
 * Dialog button handler that cancels the dialog, then stops tracking on the main screen, then
 * finishes that screen.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private ECarMain main = null;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		main.stopTracking();
		main.finish();
	}

	ExitDialogListener(ECarMain main) {
		this.main = main;
	}

}
