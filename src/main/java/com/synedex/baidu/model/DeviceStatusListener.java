package com.synedex.baidu.model;

public interface DeviceStatusListener {

	public abstract void onFinish();
	
	public abstract void onStatus(final boolean loginSuccess, final int customId);
	
	
}
