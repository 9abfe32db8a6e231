/*
 * Reports a failure, or whether login succeeded and for which custom id.
 */
package com.synedex.baidu.model;

public interface DeviceStatusListener {

	public abstract void onFailure();
	
	public abstract void onStatus(final boolean loginSuccess, final int customId);
	
	
}
