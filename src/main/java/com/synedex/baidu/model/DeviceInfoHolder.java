package com.synedex.baidu.model;

final class DeviceInfoHolder {
	private DeviceInfoLoader source;
	int firstIndex;
	int secondIndex;
	int thirdIndex;
	int fourthIndex;
	int fifthIndex;
	int sixthIndex;
	int seventhIndex;
	int eighthIndex;

	DeviceInfoHolder(DeviceInfoLoader resolverFactory) {
		this(resolverFactory, (byte) 0);
	}

	private DeviceInfoHolder(DeviceInfoLoader resolverFactory, byte marker) {
		this.source = resolverFactory;
	}

}
