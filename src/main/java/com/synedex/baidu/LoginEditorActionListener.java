/*
 * Editor action listener for the login screen that handles no action itself.
 */
package com.synedex.baidu;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {

	private LoginActivity activity;
	
	LoginEditorActionListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returning false leaves the event unconsumed, so the editor's default action handling still
	 * runs.
	 */
	public final boolean onEditorAction(TextView textview, int id, KeyEvent keyevent) {

		return false;
	}

}
