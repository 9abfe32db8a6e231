// Stand-in for the Baidu Maps SDK, written for this project. The conversion from WGS-84 to Baidu
// coordinates is the identity here: the point comes back unchanged, so measured offsets are 0.
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {

	public static Bundle fromWgs84ToBaidu(GeoPoint point) {
		Bundle bundle = new Bundle();
		bundle.putInt("latE6", point.getLatitudeE6());
		bundle.putInt("lngE6", point.getLongitudeE6());
		return bundle;
	}

	/** Returns null when the bundle holds no point. */
	public static GeoPoint bundleDecode(Bundle bundle) {
		if (bundle == null || !bundle.containsKey("latE6") || !bundle.containsKey("lngE6")) {
			return null;
		}
		return new GeoPoint(bundle.getInt("latE6"), bundle.getInt("lngE6"));
	}
}
