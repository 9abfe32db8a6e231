/*
 * Starts a login attempt on the login screen when the bound view is clicked.
 */
package com.synedex.baidu;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

	private LoginActivity activity;
	
	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		
		activity.attemptLogin();
	}
}
