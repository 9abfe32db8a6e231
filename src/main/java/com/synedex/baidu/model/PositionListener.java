/*
 * Receives the address text of a position lookup, or a failure with no details.
 */
package com.synedex.baidu.model;

public interface PositionListener {
	public abstract void onSuccess(String address);

	public abstract void onFailure();
}
