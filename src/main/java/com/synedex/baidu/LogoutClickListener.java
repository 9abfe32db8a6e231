/*
 * Logs the user out: marks the app uninitialized, turns off auto login, and closes the account
 * screen with result code 2.
 */
package com.synedex.baidu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

final class LogoutClickListener implements View.OnClickListener {

	private ECarAccountActivity activity;

	LogoutClickListener(ECarAccountActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {

		ECarApp.instance.setInitialized(false);

		SharedPreferences.Editor editor = activity.getSharedPreferences(
				"SysParam", Activity.MODE_PRIVATE)
				.edit();
		// commit writes the "AutoLogin" flag synchronously, so it is stored before the screen
		// finishes.
		editor.putBoolean("AutoLogin", false);
		editor.commit();

		activity.setResult(2);
		activity.finish();
	}
}
