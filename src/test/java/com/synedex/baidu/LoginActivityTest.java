/*
 * Checks that a fully set-up LoginActivity has initialised the app's logger and network monitor
 * and shows the user, password, auto-login and login controls, with login enabled.
 */
package com.synedex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Builds the activity alone, without AppTestBase's login helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void startShowsTheLoginForm() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(ECarApp.getInstance().getLogger());
		assertNotNull(ECarApp.getInstance().getNetworkMonitor());
		// Each control of the form must be visible.
		for (int id : new int[] { R.id.et_login_user, R.id.et_login_password, R.id.cb_auto_login, R.id.bt_login }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertTrue(activity.findViewById(R.id.bt_login).isEnabled());
	}
}
