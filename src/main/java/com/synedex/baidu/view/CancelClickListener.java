/*
 * Handles the negative button of the device selection dialog by creating a dialog from that
 * dialog's stored builder and dismissing it.
 */
package com.synedex.baidu.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	private ExpandableSelectDialog dialog; 

	CancelClickListener(ExpandableSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dlg, int whichbutton) {
		this.dialog.builder.create().dismiss();
	}
}
