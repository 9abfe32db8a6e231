/*
 * Robolectric base of the app's end-to-end tests. Each test starts a PlatformServer and publishes
 * its address as the ecar.server system property; afterwards the server is stopped and the test
 * waits for the app's own threads. The helpers chain the login flow: submitLogin fills and submits
 * the form, followSplash runs the SplashActivity it started until an answer condition holds, and
 * openMain hands back the result and builds ECarMain. login does all three.
 */
package com.synedex.baidu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import platform.PlatformServer;

/**
 * Starts the stand-in platform server for each test and points the app at it (ecar.server), and
 * drives the app as a user would: type, click, follow the activities it starts. Native graphics
 * measure text as a device does, so the screens are laid out at their real sizes (320 dp wide).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowGpsStatusLocationManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	/**
	 * The GPS device of the host: Robolectric refuses the GpsStatus calls above API 30; Android takes
	 * them from an app with this one's targetSdkVersion (10), so the GPS device here takes them too.
	 */
	@Implements(LocationManager.class)
	public static class ShadowGpsStatusLocationManager extends ShadowLocationManager {
		/**
		 * The listener is accepted but never stored, so the app's GPS status listener gets no
		 * callbacks in tests.
		 */
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		/**
		 * Removal does nothing, to match the add that stores nothing.
		 */
		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	protected PlatformServer server;

	@Before
	public void startServer() throws Exception {
		// Robolectric's ActivityThread has no system context, which ECarMain's tabs
		// (LocalActivityManager) would need with this flag on.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// The static FEATURE_FLAGS field is replaced so that the platform code reading Flags sees
		// the fake with the flag off.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		server = new PlatformServer();
		server.start(0);
		// The property is set only after the server has started and before any activity is built,
		// so the app always reads a live address.
		System.setProperty("ecar.server", server.getAddress());
	}

	@After
	public void stopServer() throws InterruptedException {
		server.stop();
		// The property is cleared so that a later test cannot reach this test's stopped server.
		System.clearProperty("ecar.server");
		// The app's threads of this test (requests, map updates, downloads) must not deliver into the next one.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith("com.synedex.baidu."))
				thread.join(10000);
	}

	/** Runs the main looper until the condition holds: the replies come from real threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 rounds with a 25 ms sleep each wait for about 10 s, plus the looper time, before the
		// test fails.
		for (int i = 0; i < 400; i++) {
			// Idling first lets main-thread work posted by the reply threads run before each
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Types user and password into the login form and presses login; returns the form. */
	protected static LoginActivity submitLogin(String user, String password) {
		// setup() runs create, start and resume, so the form is fully shown before the fields are
		// typed into.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_user)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	/** Runs the SplashActivity that the login form started, until it has answered. */
	protected static SplashActivity followSplash(LoginActivity login, Callable<Boolean> answered) throws Exception {
		// peek leaves the started intent queued, so openMain can still take it with
		// getNextStartedActivityForResult.
		Intent intent = shadowOf(login).peekNextStartedActivityForResult().intent;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		// Without a condition, the wait ends when the splash starts finishing.
		waitFor(answered == null ? () -> splash.isFinishing() : answered);
		return splash;
	}

	/** Hands SplashActivity's result back to the form and opens the ECarMain it starts. */
	protected static ECarMain openMain(LoginActivity login, SplashActivity splash) {
		ShadowActivity shadowSplash = shadowOf(splash);
		// receiveResult calls the form's onActivityResult with the splash's code and data, which
		// starts ECarMain and finishes the form.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowSplash.getResultCode(), shadowSplash.getResultIntent());
		// The started intent carries the CustomID extra set by the form, so ECarMain gets the same
		// customer id as in the app.
		return Robolectric.buildActivity(ECarMain.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Logs in through the form and returns the main screen. */
	protected static ECarMain login(String user, String password) throws Exception {
		LoginActivity login = submitLogin(user, password);
		return openMain(login, followSplash(login, null));
	}
}
