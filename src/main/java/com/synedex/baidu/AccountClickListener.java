/*
 * Opens the account screen with request code 1, so the more screen receives its result, such as
 * the code 2 set on logout.
 */
package com.synedex.baidu;

import android.content.Intent;
import android.view.View;

final class AccountClickListener implements View.OnClickListener {

	private ECarMoreActivity activity;
	
	AccountClickListener(ECarMoreActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		
		Intent intent = new Intent();
		intent.setClass(activity, ECarAccountActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
