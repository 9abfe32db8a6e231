/*
 * Button handler for a main-screen dialog. It cancels the dialog, so any cancel listener of that
 * dialog runs just as it would for a back press.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class MainDialogCancelListener implements DialogInterface.OnClickListener {
    private ECarMain mainActivity;

    MainDialogCancelListener(final ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
