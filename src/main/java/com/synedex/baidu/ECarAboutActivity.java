/*
 * Shows the about screen under the shared title bar. The back action (id 1) closes it, the save
 * button is hidden, and two labels show the app version and a fixed release date.
 */
package com.synedex.baidu;

import android.os.Bundle;
import android.widget.TextView;

import com.synedex.baidu.template.ECarBaseTitleAcy;

public class ECarAboutActivity extends ECarBaseTitleAcy {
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
		setContentLayout(R.layout.ecar_about);
		setTitleText(getResources().getString(R.string.about_title));
		setBackButtonBackground();
		this.hideSaveButton();
		TextView textView = (TextView) this.findViewById(R.id.about_version);
		// getVersionName returns an empty string when the package lookup fails, so the label then
		// ends in " V" alone.
		textView.setText(this.getString(R.string.about_version) + " V"
				+ ECarApp.getInstance().getVersionName());

		textView = (TextView) this.findViewById(R.id.about_releasedate);
		textView.setText(this.getString(R.string.about_releasedate)
				+ " 2013-06-18");
	}
}
