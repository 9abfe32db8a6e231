/*
 * Named group of devices built by DeviceInfoLoader while parsing a reply.
 */
package com.synedex.baidu.model;

import java.util.LinkedList;

public final class DeviceGroup {
	public int status = 0;
	public int groupId = 0;
	public String groupName = null;
	public LinkedList<CarInfo> devices = null;
	private DeviceInfoLoader owner = null;

	public DeviceGroup(DeviceInfoLoader owner, int id, String name) {
		this.owner = owner;
		this.groupId = id;
		this.groupName = name;
		// Starts empty; DeviceInfoLoader appends every parsed device whose groupId selects this
		// group.
		this.devices = new LinkedList<CarInfo>();
	}
}
