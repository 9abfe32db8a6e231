/*
 * Holds one device's fields in public mutable fields that callers fill after construction. The
 * constructor takes the loader but stores nothing from it, so every field starts at its Java
 * default.
 */
package com.synedex.baidu.model;

import com.synedex.baidu.utils.DeviceStatus;

/**
 * One device of the customer, as DeviceInfoLoader reads it from the device list. status is set by
 * the group list from the latest positions; checked is the selection in the device dialog.
 */
public final class CarInfo {
	/**
	 * DoubleTapListener compares cars by this id.
	 */
	public int deviceId;
	public String deviceName;
	public String imei;
	public String iconType;
	public String deviceType;
	public boolean validated;
	public String carNumber;
	public int groupId;
	public DeviceStatus status;
	public boolean checked;

	public CarInfo(DeviceInfoLoader loader) {
	}
}
