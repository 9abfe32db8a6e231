/*
 * Receives one TrackPoint's address through either PositionListener or AddressCallback. Both
 * success paths go through onAddress, which sets the point's label and then asks the map activity
 * to show that point.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.PositionListener;
import com.synedex.baidu.utils.AddressCallback;
import com.synedex.baidu.utils.TrackPoint;

/**
 * Receives the address of one track point, stores it as the point's label and shows it.
 */
final class GeoAddressCallback implements PositionListener, AddressCallback {

	private ECarMapActivity activity;
	private TrackPoint track;

	GeoAddressCallback(ECarMapActivity activity, TrackPoint track) {
		this.activity = activity;
		this.track = track;
	}

	/**
	 * The AddressCallback success path reuses onAddress, so both interfaces label and show the
	 * point the same way.
	 */
	public final void onSuccess(String address) {
		onAddress(address);
	}

	public final void onFailure() {
		// The label stays empty, so the popup keeps its loading text.
		ECarMapActivity.logDebug("address lookup failed");
	}

	public final void onAddress(String address) {
		// The label is set before showAddress, so the map reads the new text from the point.
		track.setLabel(address);
		activity.showAddress(track);
	}
}
