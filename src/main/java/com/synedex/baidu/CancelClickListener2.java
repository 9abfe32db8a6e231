package com.synedex.baidu;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
    private ECarMain mainActivity;

    CancelClickListener2(final ECarMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
