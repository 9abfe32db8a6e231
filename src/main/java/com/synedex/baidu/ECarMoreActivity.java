/*
 * MORE tab screen. Account and settings rows get their own listeners, and the about row is handled
 * by this activity's onClick. After the account flow returns, onActivityResult turns a logout
 * result into stopping tracking, showing the login form and closing the main screen.
 */
package com.synedex.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The MORE tab: account, settings and about. The account screen returns result 2 after a logout.
 */
public class ECarMoreActivity extends Activity implements View.OnClickListener {

	/**
	 * Only the about row registers this activity as its listener, so the clicked view is not
	 * checked.
	 */
	@Override
	public void onClick(View view) {
		// The about row.
		startActivity(new Intent(this, ECarAboutActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecar_more);
		findViewById(R.id.more_account).setOnClickListener(new AccountClickListener(this));
		findViewById(R.id.more_setting).setOnClickListener(new SettingClickListener(this));
		findViewById(R.id.more_about).setOnClickListener(this);
	}

	/**
	 * Request 1 with result 2 is a logout: tracking stops, the login form opens and the main
	 * screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code is ignored. The branch expects ECarMain.getInstance()
		// to be non-null, because it calls it twice without a check.
		if (requestCode == 1 && resultCode == 2) {
			ECarMain.getInstance().stopTracking();
			startActivity(new Intent(this, LoginActivity.class));
			ECarMain.getInstance().finish();
		}
	}
}
