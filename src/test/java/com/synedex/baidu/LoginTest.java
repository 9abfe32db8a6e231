/*
 * Logs in through AppTestBase's helpers and checks each outcome. Success opens ECarMain with the
 * customer's id and groups, and a wrong password shows the login_error dialog, whose dismissal
 * cancels the splash and returns to the form. A stopped server shows login_failed, and a saved
 * auto-login signs in on the next start without typing.
 */
package com.synedex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.synedex.baidu.model.DeviceGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

	@Test
	public void rightPasswordOpensTheMainScreenAndFillsTheGroupList() throws Exception {
		ECarMain main = login("demo", "demo123");
		// Demo's customer id as set on the main screen.
		assertEquals(1001, main.customId);
		waitFor(() -> ECarGroupActivity.getInstance().getGroups() != null);
		// The default group and the customer's two groups, holding only its own five vehicles.
		int vehicles = 0;
		for (DeviceGroup group : ECarGroupActivity.getInstance().getGroups()) {
			vehicles += group.devices.size();
		}
		assertEquals(3, ECarGroupActivity.getInstance().getGroups().size());
		assertEquals(5, vehicles);
	}

	@Test
	public void wrongPasswordShowsDialogTwoAndClosingItReturnsToTheForm() throws Exception {
		LoginActivity login = submitLogin("demo", "wrong");
		// Follows the splash screen until the error dialog appears.
		SplashActivity splash = followSplash(login, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> splash.isFinishing());
		// Delivers the splash's result to the form by hand, as Robolectric does not pass it back
		// itself.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(),
				shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
		// The cancelled result leaves the form open and starts no other activity.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noServerShowsDialogOne() throws Exception {
		// Stopping the server first makes the login request fail to connect.
		server.stop();
		LoginActivity login = submitLogin("demo", "demo123");
		followSplash(login, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void savedAutoLoginLogsInWithoutTyping() throws Exception {
		LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) form.findViewById(R.id.et_login_user)).setText("dealer");
		((EditText) form.findViewById(R.id.et_login_password)).setText("dealer456");
		((CheckBox) form.findViewById(R.id.cb_auto_login)).setChecked(true);
		// Logging in with auto-login checked saves the dealer's credentials.
		form.findViewById(R.id.bt_login).performClick();

		// A fresh form reads the saved credentials and goes straight through the splash to the
		// main screen with the dealer's customer id.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(2002, openMain(next, followSplash(next, null)).customId);
	}
}
