package com.um.papa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a device does it: points the app at the replacement server, launches activities
 * from the intents the app starts, runs the main looper, and shows what is on screen.
 */
public final class Host {
	private static Server server;
	public static int port;

	private Host() {
	}

	/**
	 * Starts the replacement server once per JVM and points the app's servers at it. Call it from @BeforeClass:
	 * the app reads the setting when it starts, before a test's @Before runs.
	 */
	public static synchronized void startServer() throws Exception {
		if (server != null) {
			return;
		}
		server = Server.start(0);
		port = server.port();
		for (String name : new String[] { "papa.api", "papa.report" }) {
			System.setProperty(name + ".host", "127.0.0.1");
			System.setProperty(name + ".port", String.valueOf(port));
		}
		System.setProperty("papa.share.host", "http://127.0.0.1:" + port);
	}

	/** The replacement server, to read what it was sent. */
	public static Server server() {
		return server;
	}

	/** Starts the manifest's launcher activity, as the host does. */
	public static ActivityController<? extends Activity> launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Creates, shows and focuses the activity an intent names; like a device, it hands on a copy of the intent. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> start(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			controller.windowFocusChanged(true);
			idle(0);
			return controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the next activity the app asked for, or returns null when it asked for none. */
	public static ActivityController<? extends Activity> next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Runs the main looper for the given time, letting background threads post their results. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to thirty seconds of real time for a condition, running the main looper meanwhile. */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			idle(50);
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The texts of the visible text views, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Prints the activity with its texts and saves a PNG screenshot of it under target/screens. */
	public static File show(Activity activity, String name) throws Exception {
		System.out.println("[screen] " + activity.getClass().getSimpleName() + " " + texts(activity));
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		return file;
	}
}
