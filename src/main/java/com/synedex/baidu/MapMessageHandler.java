/*
 * Runs UI work on the map activity's thread in response to numbered messages. Message 1 redraws
 * the map view. Message 2 re-selects the track at selectedIndex and focuses the matching overlay
 * item. Message 3 refreshes the group list. Messages are ignored entirely once the activity's
 * uiHandler is null.
 */
package com.synedex.baidu;

import android.os.Handler;
import android.os.Message;

final class MapMessageHandler extends Handler {
    private ECarMapActivity mapActivity;

    MapMessageHandler(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void handleMessage(final Message message) {
        // A null uiHandler skips both the switch and the call to super.
        if (this.mapActivity.uiHandler != null) {
            switch (message.what) {
                case 1: {
                    this.mapActivity.mapView.invalidate();
                    break;
                }
                case 2: {
                    // The mode may have changed since the message was sent.
                    if (!this.mapActivity.isSelectionShown())
                        break;
                    ECarMapActivity.logInfo("show!!!");
                    // selectedIndex is used both as the track to select and as the overlay item
                    // position, so the two must line up.
                    this.mapActivity.selectTrack(this.mapActivity.selectedIndex);
                    this.mapActivity.deviceOverlay.setFocus(this.mapActivity.deviceOverlay.getItem(this.mapActivity.selectedIndex));
                    break;
                }
                case 3: {
                    // The group list may not exist yet, in which case there is nothing to refresh.
                    if (ECarGroupActivity.getInstance() != null) {
                        ECarGroupActivity.getInstance().refreshAdapter();
                        break;
                    }
                    break;
                }
            }
            super.handleMessage(message);
        }
    }
}
