/*
 * Dialog button handler that only dismisses the dialog it was clicked in, leaving the owning
 * activity open.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private ECarMapActivity activity = null;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	DismissDialogListener(ECarMapActivity activity) {
		this.activity = activity;
	}
}
