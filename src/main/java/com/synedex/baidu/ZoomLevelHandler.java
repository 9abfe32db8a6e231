/*
 * Applies the map activity's stored zoom level when message 0 arrives. The map controller is used
 * only if it exists, and the level is logged either way. Other message codes are passed to the
 * base handler and otherwise ignored.
 */
package com.synedex.baidu;

import android.os.Handler;
import android.os.Message;

final class ZoomLevelHandler extends Handler {
    private ECarMapActivity mapActivity;

    ZoomLevelHandler(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void handleMessage(final Message message) {
        // The base handler runs first, before the zoom is applied.
        super.handleMessage(message);
        switch (message.what) {
            case 0: {
                // zoomLevel is read when the message is handled, not when it was sent.
                if (this.mapActivity.mapController != null) {
                    this.mapActivity.mapController.setZoom(this.mapActivity.zoomLevel);
                }
                ECarMapActivity.logDebug("level=" + this.mapActivity.zoomLevel);
                break;
            }
        }
    }
}
