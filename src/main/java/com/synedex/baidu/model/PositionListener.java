package com.synedex.baidu.model;

public abstract interface PositionListener {
	public abstract void onSuccess(String paramString);

	public abstract void onFailure();
}
