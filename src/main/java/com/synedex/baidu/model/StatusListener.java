package com.synedex.baidu.model;

/**
 * Reports a failure, or the version, custom id, name and type of an account.
 */
public interface StatusListener{

	public abstract void onFailure();
	public abstract void onResult(final int version, final int customId, final String customName, final String customType);

}
