package com.obberel.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.Backend;

/**
 * Runs the app as a device would: the host (Robolectric) has made the Application from the
 * manifest; this opens the launcher activity and each activity the app starts, lets the clock
 * run, and draws screens to PNG files. The backend stand-in serves the app at the URL of the
 * setting server.url.
 */
public class Device {

	static Backend backend;

	/** Starts the backend stand-in once for the JVM and points the app at it. */
	public static void startBackend() throws IOException {
		if (backend == null) {
			backend = Backend.start(0);
			System.setProperty("server.url", backend.url());
		}
	}

	public final Application app = RuntimeEnvironment.getApplication();
	public Activity current;

	/** Opens the activity that the manifest names as the launcher. */
	public Activity launch() {
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and resumes the activity the intent names, as the system does. */
	public Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, intent).setup().get();
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the next activity the app has started, or returns null when it started none. */
	public Activity follow() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : open(next);
	}

	/** Lets the clock run on for the given time, running what falls due on the main thread. */
	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main thread, where the network replies arrive, until the condition holds. */
	public void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
