/*
 * Reacts to marker focus on the map overlay. Any focus change hides and clears the open popup. A
 * newly focused item then gets a popup at coordinates parsed from its title and snippet.
 */
package com.synedex.baidu;

import android.view.View;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;

final class MarkerFocusListener implements ItemizedOverlay.OnFocusChangeListener {
    private ECarMapActivity mapActivity;

    MarkerFocusListener(final ECarMapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onFocusChanged(final ItemizedOverlay itemizedOverlay, final OverlayItem overlayItem) {
        // The popup is cleared even when focus moves to nothing, so unfocusing a marker closes it.
        if (this.mapActivity.popupView != null) {
            this.mapActivity.popupView.setVisibility(View.GONE);
            this.mapActivity.clearPopup();
        }
        if (overlayItem != null) {
            // The title ends with ",<longitude>", the snippet holds the latitude
            final String title = overlayItem.getTitle().trim();
            // Only the text after the first comma is parsed. Example: "Car A,116.4" gives 116.4. A
            // title without a comma is parsed whole, because indexOf returns -1. Non-numeric text
            // throws NumberFormatException.
            final double longitude = Double.valueOf(title.substring(title.indexOf(",") + 1, title.length()));
            final double latitude = Double.valueOf(overlayItem.getSnippet().trim());
            this.mapActivity.showPopupAt(latitude, longitude, true);
        }
    }
}
