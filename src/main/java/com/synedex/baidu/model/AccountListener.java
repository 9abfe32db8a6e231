package com.synedex.baidu.model;

public interface AccountListener {

	public abstract void onAccount(final String newVersion, final String apkUrl, final boolean displayAd);
	
}
