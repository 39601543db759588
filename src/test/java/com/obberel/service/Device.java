package com.obberel.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.toolbox.Volley;
import com.obberel.service.base.BaseApplication;
import com.obberel.service.module.user.UserLoginActivity_;
import com.obberel.service.volleyutil.RequestManager;
import com.obberel.service.widget.DialogTips;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import com.alibaba.fastjson.JSONArray;

import server.Backend;

/**
 * Runs the app as a device would: the host (Robolectric) has made the Application from the
 * manifest; this opens the launcher activity and each activity the app starts, lets the clock
 * run, and draws screens to PNG files. The backend stand-in serves the app at the URL of the
 * setting server.url.
 */
public class Device {

	public static Backend backend;

	/**
	 * Starts the backend stand-in once for each Robolectric sandbox (one per graphics mode) and
	 * points the app at it; each call gives it its starting data again.
	 */
	public static void startBackend() throws IOException {
		if (backend == null) {
			backend = Backend.start(0);
		}
		System.setProperty("server.url", backend.url());
		backend.reset();
	}

	public final Application app = RuntimeEnvironment.getApplication();
	public Activity current;

	/**
	 * A new device: the session that BaseApplication keeps in static fields (which outlive the
	 * Application that Robolectric makes anew for each test), DialogTips' one dialog and the
	 * network queue are forgotten, as after a restart.
	 */
	public Device() {
		for (String field : new String[] { "userName", "password", "token", "userInfo", "reflushPageInfo" }) {
			forget(BaseApplication.class, field);
		}
		forget(DialogTips.class, "dialogTips");
		BaseApplication.activitys.clear();
		// A request whose reply was due on an earlier test's main looper never finishes, and
		// Volley holds back every later request to the same URL behind it.
		RequestManager.mRequestQueue.stop();
		RequestManager.mRequestQueue = Volley.newRequestQueue(app);
	}

	private static void forget(Class<?> type, String field) {
		try {
			Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in on the login screen and returns the screen the app opens then. */
	public Activity login(String account, String password) {
		open(new Intent(app, UserLoginActivity_.class));
		type(R.id.login_phone, account);
		type(R.id.login_pwd, password);
		click(R.id.btn_next);
		return waitForNext();
	}

	/** Types into the edit field that the view with this id is or holds. */
	public void type(int id, String text) {
		EditText field = editText(current.findViewById(id));
		field.setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view with this id on the current screen. */
	public void click(int id) {
		current.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app to start a screen (a reply may have to come first), and opens it. */
	public Activity waitForNext() {
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return follow();
	}

	/** A content provider of the device's (contacts, pictures) that a test fills: it only answers queries. */
	public abstract static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** What the backend stand-in keeps under this key. */
	public static JSONArray stored(String key) {
		return backend.store().getJSONArray(key);
	}

	/** The text of the last toast shown. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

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

	/**
	 * Returns from the current screen, which the app has closed, to the screen that started it for
	 * a result, handing that one the result the current screen set.
	 */
	public Activity back(Activity caller) {
		ShadowActivity shadow = shadowOf(current);
		shadowOf(caller).receiveResult(current.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		current = caller;
		return caller;
	}
}
