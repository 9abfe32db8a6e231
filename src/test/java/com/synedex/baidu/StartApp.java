package com.synedex.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): the stand-in server, then LoginActivity under Robolectric with the
 * user and password given as -Dlogin.user and -Dlogin.password, following the activities the app
 * starts. Prints each screen's title and saves a PNG of each under target/.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.getAddress());
		LoginActivity login = submitLogin(System.getProperty("login.user", "demo"),
				System.getProperty("login.password", "demo123"));
		show(login, login.getTitle());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				shadowOf(login).peekNextStartedActivityForResult().intent).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || splash.isFinishing());
		show(splash, splash.getTitle());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
			show(dialog.getWindow().getDecorView(), "SplashDialog");
			return;
		}
		ECarMain main = openMain(login, splash);
		waitFor(() -> ECarGroupActivity.getInstance().getGroups() != null);
		show(main, ((TextView) main.findViewById(R.id.tv_title)).getText());
	}

	private static void show(Activity activity, CharSequence title) throws Exception {
		System.out.println(activity.getClass().getSimpleName() + ": " + title);
		show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
	}

	private static void show(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + file);
	}
}
