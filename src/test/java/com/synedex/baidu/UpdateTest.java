package com.synedex.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.synedex.baidu.download.DownloadThread;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Issue 9: the daily update check, the offer, the download with its notification and the install intent. */
public class UpdateTest extends AppTestBase {
	private static final File APK = new File("/sdcard/Update.apk");

	@Before
	public void removeOldPackage() {
		APK.delete();
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static String registerDate() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SysParam", Context.MODE_PRIVATE)
				.getString("RegisterDate", "");
	}

	private static boolean offerShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && RuntimeEnvironment.getApplication()
				.getString(R.string.new_version_please_download).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static int downloadLogs(String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownFile"))
			n += item.msg.equals(text) ? 1 : 0;
		return n;
	}

	private static boolean downloadThreadAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof DownloadThread)
				return true;
		return false;
	}

	@Test
	public void newerPackageIsOfferedDownloadedAndOpened() throws Exception {
		ECarMain main = login("demo", "demo123");
		waitFor(UpdateTest::offerShown);
		assertEquals(today(), registerDate());
		// An earlier, larger package is left over: the download must leave exactly the server's bytes.
		Files.write(APK.toPath(), new byte[123457]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Runs the main looper one message at a time, noting each text the notification shows.
		List<String> shown = new ArrayList<>();
		Intent install = null;
		for (int i = 0; i < 400 && install == null; i++) {
			while (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				Notification notification = notifications().getNotification(3);
				if (notification != null)
					shown.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
			for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;)
				install = Intent.ACTION_VIEW.equals(next.getAction()) ? next : install;
			Thread.sleep(25);
		}
		assertNotNull("no install intent", install);
		assertEquals("Downloaded 0%", shown.get(0));
		assertNull(notifications().getNotification(3));
		assertEquals(Uri.fromFile(APK), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (InputStream in = new URL(server.getAddress() + "/Update.apk").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(APK.toPath()));
		}
	}

	@Test
	public void cancelLeavesItAndTheSameDayAsksNoMore() throws Exception {
		login("demo", "demo123");
		waitFor(UpdateTest::offerShown);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offerShown());
		assertEquals(0, downloadLogs("DownloadTask--start"));
		assertEquals(today(), registerDate());

		// The app opened again the same day: the group list loads, and no register request goes out.
		Robolectric.buildActivity(ECarMain.class, new Intent().putExtra("CustomID", 1001)).setup().get();
		ECarGroupActivity group = ECarGroupActivity.getInstance();
		assertNull(group.registerRequest);
		waitFor(() -> group.getGroups() != null && group.mapRequest == null);
		assertFalse(offerShown());
	}

	@Test
	public void packageNotNewerIsNotOffered() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.synedex.baidu").versionCode = 2;
		login("demo", "demo123");
		waitFor(() -> today().equals(registerDate()));
		assertFalse(offerShown());
	}

	@Test
	public void serverErrorIsRetriedEveryMinuteThenGivenUp() throws Exception {
		ECarMain main = login("demo", "demo123");
		waitFor(UpdateTest::offerShown);
		server.failStatus = 500;
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int attempt = 1; attempt <= 5; attempt++) {
			final int failed = attempt;
			waitFor(() -> downloadLogs("thread error") == failed && !downloadThreadAlive());
			assertNull(notifications().getNotification(3));
			// the next attempt comes a minute later, not sooner
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
			assertEquals(failed, downloadLogs("DownloadTask--start"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(attempt < 5 ? failed + 1 : 5, downloadLogs("DownloadTask--start"));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(5, downloadLogs("thread error"));
		assertEquals(5, downloadLogs("DownloadTask--start"));
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;)
			assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
	}

	@Test
	public void packageOfUnknownLengthIsAFailedAttempt() throws Exception {
		login("demo", "demo123");
		waitFor(UpdateTest::offerShown);
		server.packageLengthUnknown = true;
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> downloadLogs("thread error") == 1 && !downloadThreadAlive());
	}
}
