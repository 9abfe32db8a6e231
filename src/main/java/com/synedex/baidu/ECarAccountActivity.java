package com.synedex.baidu;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.synedex.baidu.template.ECarBaseTitleAcy;

import java.io.UnsupportedEncodingException;

public class ECarAccountActivity extends ECarBaseTitleAcy {
	private TextView nameText;
	private TextView idText;
	private TextView typeText;
	private Button loginButton;
	private int accountType;

	/**
	 * Fills in the name, customer id and account type from the live group screen. Nothing is
	 * changed and only an error is logged when that screen or the name or id views are absent.
	 */
	private void updateAccountData() {
		if (nameText != null && idText != null
				&& ECarGroupActivity.getInstance() != null) {
			// Null until the customer info has arrived: the name is then empty.
			String name = ECarGroupActivity.getInstance().getCustomName();
			if (name == null) {
				name = "";
			}
			nameText.setText(name);
			try {
				// Count non-zero bytes of the UTF-16 form (after the BOM) to truncate long names
				byte[] bt = name.getBytes("Unicode");
				int nameCount = 0;
				int nameIndex = 0;
				// Stops at the first point where 26 non-zero bytes have been seen. A name whose
				// characters have two non-zero UTF-16 bytes each reaches this after 13 characters.
				for (int i = 2; i < bt.length; i++) {
					if (bt[i] != 0) {
						nameCount++;
						if (i % 2 == 0 || bt[i - 1] == 0) {
							nameIndex++;
						}
					}

					if (nameCount >= 26) {
						nameText.setTextSize(20.0f);
						name = name.substring(0, nameIndex) + "...";
						break;
					} else {
						nameText.setTextSize(20.0f);
					}
				}
				nameText.setText(name);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			idText.setText(String.valueOf(ECarGroupActivity.getInstance()
					.getCustomId()));
			try {
				// A null or non-numeric customer type throws NumberFormatException and falls back
				// to 8, so it is shown as an end user.
				accountType = Integer.valueOf(ECarGroupActivity.getInstance()
						.getCustomType());
			} catch (NumberFormatException e) {
				accountType = 8;
			}

			// Only 8 (end user) and 4 (dealer) have labels; any other parsed number shows the
			// read-error text.
			if (accountType == 8) {
				typeText.setText(getResources().getString(R.string.type_enduser));
			} else if (accountType == 4) {
				typeText.setText(getResources().getString(R.string.type_dealer));
			} else {
				typeText.setText(getResources().getString(R.string.type_read_error));
			}

		} else {
			Log.e("ECarAccountActivity", "initAccountData error");
		}
	}

	@Override
	protected final void onTitleAction(int id) {
		switch (id) {
			case 1:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ecar_account);
		setTitleText(getResources().getString(R.string.account_message));
		setBackButtonBackground();
		this.hideSaveButton();
		nameText = (TextView) findViewById(R.id.user_name);
		idText = (TextView) findViewById(R.id.user_id);
		typeText = (TextView) findViewById(R.id.user_type);
		loginButton = (Button) findViewById(R.id.bt_account_login);
		updateAccountData();
		loginButton.setOnClickListener(new LogoutClickListener(this));
	}

	@Override
	protected void onDestroy() {
		Log.e("ECarAccountActivity", "ECarAccountActivity destroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Refreshes on every return to this screen, so the first showing loads the data twice:
		// once here and once in onCreate.
		updateAccountData();
		super.onResume();
	}
}
