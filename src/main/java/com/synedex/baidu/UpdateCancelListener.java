/*
 * A cancel button handler for the update prompt that only cancels the dialog.
 */
package com.synedex.baidu;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    private UpdateResultHandler resultHandler;

    UpdateCancelListener(final UpdateResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
