/*
 * Shown while a login runs. onCreate builds a LoginRequest from the intent's user and password
 * with a LoginResultListener and starts it. handleLoginResult then reads loginSuccess and either
 * posts SplashFinishRunnable or shows dialog 2. onDestroy stops the request so that it does not
 * outlive the screen.
 */
package com.synedex.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.synedex.baidu.model.LoginRequest;
import com.synedex.baidu.utils.LogTag;

/**
 * Logs in with the user and password from LoginActivity. Success returns RESULT_OK with
 * "mCustomID"; dialog 1 is a failed request, dialog 2 a wrong user or password.
 */
public class SplashActivity extends Activity {

	/**
	 * handleLoginResult reads this flag. It defaults to false, and false leads to the
	 * wrong-credentials dialog.
	 */
	boolean loginSuccess = false;
	/** The customer id of the login reply. */
	int customId = 0;

	private LoginRequest loginRequest = null;
	/**
	 * new Handler() binds to the looper of the thread that builds the activity, which is the main
	 * thread, so posted work runs there.
	 */
	private Handler handler = new Handler();

	static void log(String msg) {
		ECarApp.getInstance().getLogger().debug(LogTag.SplashActivity, msg);
	}

	final void handleLoginResult() {
		if (loginSuccess) {
			// Finishing is posted rather than done inline, so this call may come from a thread
			// other than the main one.
			handler.post(new SplashFinishRunnable(this));
		} else {
			showDialog(2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		Intent intent = getIntent();
		// The extras are the UserName and Password keys that LoginActivity puts on the intent. A
		// missing extra gives null to the request.
		loginRequest = new LoginRequest(intent.getStringExtra("UserName"), intent.getStringExtra("Password"),
				new LoginResultListener(this));
		loginRequest.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1: {
			// Dialog 1 pairs its OK button and key listener with the Splash cancel handlers.
			// Dialog 2, which handleLoginResult shows, uses its own click and back-key handlers.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.pub_error)
					.setMessage(R.string.login_failed)
					.setPositiveButton(android.R.string.ok, new SplashDialogCancelListener(this)).create();
			dialog.setOnKeyListener(new SplashKeyListener(this));
			return dialog;
		}
		case 2: {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.pub_error)
					.setMessage(R.string.login_error)
					.setPositiveButton(android.R.string.ok, new SplashDialogClickListener(this)).create();
			dialog.setOnKeyListener(new SplashBackKeyListener(this));
			return dialog;
		}
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		log("SplashActivity onDestroy");
		if (loginRequest != null) {
			// Stopping and nulling the request means a second onDestroy does nothing, and no
			// reference to the request is kept.
			loginRequest.stop();
			loginRequest = null;
		}
		super.onDestroy();
	}
}
