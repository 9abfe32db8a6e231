/*
 * A dialog button handler that closes its dialog by cancelling it and then dismissing it.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    private ECarMain mainActivity;

    DialogDismissListener(final ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
        dialogInterface.dismiss();
    }
}
