/*
 * Receives the outcome of registration: newest version, package location and whether ads are
 * displayed.
 */
package com.synedex.baidu.model;

public interface AccountListener {

	public abstract void onRegistered(final String newVersion, final String apkUrl, final boolean displayAd);
	
}
