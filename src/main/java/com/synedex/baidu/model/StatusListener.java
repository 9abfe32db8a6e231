package com.synedex.baidu.model;

public interface StatusListener{

	public abstract void onStart();
	public abstract void onResult(final int errorCode, final int dataSize, final String description, final String key);

}
