/*
 * Receives the device login result for the splash screen and hands it to that screen.
 */
package com.synedex.baidu;

import com.synedex.baidu.model.DeviceStatusListener;

final class LoginResultListener implements DeviceStatusListener {

	private SplashActivity activity;
	
	LoginResultListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	public final void onFailure() {
		
		if (activity != null) {
			// A failed login shows dialog 1 on the splash screen.
			activity.showDialog(1);		
		} else {
			// With no splash screen attached, a failure is only logged.
			SplashActivity.log("Test:error");
		}
		
	}

	/**
	 * The flag and id are stored on the activity before handleLoginResult is called, so both are
	 * already set when it runs; with no activity the result is only logged.
	 */
	public final void onStatus(boolean loginSuccess, int customId) {
		
		if (activity != null) {
			
			activity.loginSuccess = loginSuccess;
			activity.customId = customId;
			
			SplashActivity.log("mloginSucess=" + activity.loginSuccess + ", mCustomID=" + activity.customId);
			activity.handleLoginResult();	
			
		} else {
			SplashActivity.log("Test:error1");
		}
	}
}
