/*
 * Login form activity. onCreate refills the fields from the SysParam preferences and logs in at
 * once when auto login is saved with a user and a password. attemptLogin checks the network, saves
 * the form and starts SplashActivity for a result. onActivityResult opens ECarMain with the
 * returned customer id and closes the form. onCreateDialog builds the offline prompt as dialog 1.
 */
package com.synedex.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.synedex.baidu.utils.LogTag;

/**
 * The launcher: user, password and auto login. The login itself runs in SplashActivity, which
 * returns the customer id for ECarMain.
 */
public class LoginActivity extends Activity {

	private EditText userEdit;
	private EditText passwordEdit;
	private CheckBox autoLoginCheck;
	private Button loginButton;
	private SharedPreferences sysPrefs;

	/**
	 * Output goes through the app logger under the ECarLogin tag, so the log settings can switch
	 * it on and off with the other tags.
	 */
	private static void logDebug(String msg) {
		ECarApp.getInstance().getLogger().debug(LogTag.ECarLogin, msg);
	}

	/**
	 * Offline, only the no-network dialog is shown. Otherwise the form is saved in "SysParam" and
	 * SplashActivity logs in with it.
	 */
	final void attemptLogin() {
		if (!ECarApp.getInstance().getNetworkMonitor().isConnected()) {
			// showDialog lets onCreateDialog build the prompt once and reuse it. While offline
			// nothing is saved or sent.
			showDialog(1);
			return;
		}
		String user = userEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		logDebug("attemptLogin user=" + user);

		// The form is stored before the request, so the next start refills these values even if
		// this login then fails.
		SharedPreferences.Editor editor = sysPrefs.edit();
		editor.putString("UserName", user);
		editor.putString("Password", password);
		editor.putBoolean("AutoLogin", autoLoginCheck.isChecked());
		editor.commit();

		Intent intent = new Intent(this, SplashActivity.class);
		// The credentials also go as extras, because SplashActivity reads them from its intent and
		// not from the preferences.
		intent.putExtra("UserName", user);
		intent.putExtra("Password", password);
		// The request code is 1, but onActivityResult checks only the result code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The main screen is already up (e.g. opened from the download notification).
		if (ECarApp.getInstance().isInitialized()) {
			// The return stops the rest of onCreate, which would otherwise inflate a form for a
			// screen that is already closing.
			finish();
			return;
		}
		setContentView(R.layout.login);
		userEdit = (EditText) findViewById(R.id.et_login_user);
		passwordEdit = (EditText) findViewById(R.id.et_login_password);
		autoLoginCheck = (CheckBox) findViewById(R.id.cb_auto_login);
		loginButton = (Button) findViewById(R.id.bt_login);

		// The preferences are kept in a field because attemptLogin writes to the same file later.
		sysPrefs = getSharedPreferences("SysParam", Context.MODE_PRIVATE);
		String user = sysPrefs.getString("UserName", "");
		String password = sysPrefs.getString("Password", "");
		boolean autoLogin = sysPrefs.getBoolean("AutoLogin", false);
		userEdit.setText(user);
		passwordEdit.setText(password);
		autoLoginCheck.setChecked(autoLogin);

		loginButton.setOnClickListener(new LoginClickListener(this));
		passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
		autoLoginCheck.setOnCheckedChangeListener(new LoginCheckedChangeListener(this));

		// Auto login needs all three conditions. For example, a saved user with an empty password
		// shows the form and waits for the button.
		if (autoLogin && user.length() > 0 && password.length() > 0) {
			attemptLogin();
		}
	}

	/**
	 * Only id 1, the no-network prompt, is built here.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this).setTitle(R.string.no_network)
					.setMessage(R.string.network_setting_confirm)
					.setPositiveButton(R.string.pub_setting, new LoginWirelessSettingsListener(this))
					.setNegativeButton(android.R.string.cancel, new LoginDialogCancelListener(this)).create();
		default:
			break;
		}
		// Any other id falls back to the Activity default.
		return super.onCreateDialog(id);
	}

	/**
	 * SplashActivity returns RESULT_OK with the customer id after a successful login.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel or a closed splash, leaves the form open for another
		// try.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent(this, ECarMain.class);
			// A RESULT_OK reply must carry a data intent, because getIntExtra is called on it
			// directly. A missing mCustomID gives 0, and ECarMain receives the value under the key
			// CustomID.
			intent.putExtra("CustomID", data.getIntExtra("mCustomID", 0));
			startActivity(intent);
			finish();
		}
	}
}
