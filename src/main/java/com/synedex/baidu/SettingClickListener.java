/*
 * Opens the settings screen from the more screen when clicked, as a plain start with no result
 * expected.
 */
package com.synedex.baidu;

import android.content.Intent;
import android.view.View;

final class SettingClickListener implements View.OnClickListener {

	private ECarMoreActivity activity;
	
	SettingClickListener(ECarMoreActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		
		activity.startActivity(new Intent(activity, ECarSetttingActivity.class));
	}
}
