/*
 * Plain set of package-visible int fields, one per device attribute, tied to the DeviceInfoLoader
 * that created it.
 */
package com.synedex.baidu.model;

final class DeviceInfoHolder {
	private DeviceInfoLoader source;
	int deviceId;
	int deviceName;
	int imei;
	int iconType;
	int deviceType;
	int validated;
	int carNumber;
	int groupId;

	DeviceInfoHolder(DeviceInfoLoader loader) {
		this.source = loader;
	}

}
