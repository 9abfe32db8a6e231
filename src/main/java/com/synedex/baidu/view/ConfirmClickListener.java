/*
 * Positive-button handler that passes the dialog's listener the same list given to create, whose
 * devices carry the checked flags set by checkbox clicks.
 */
package com.synedex.baidu.view;

import android.content.DialogInterface;

import java.util.List;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	private final List items;
	private ExpandableSelectDialog dialog; 

	ConfirmClickListener(ExpandableSelectDialog dialog,List items) {
		this.dialog = dialog;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dlg, int whichButton) {
		this.dialog.listener.onItemsConfirmed(this.items);
	}

}
