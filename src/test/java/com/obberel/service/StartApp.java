package com.obberel.service;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (see README): starts the backend stand-in, launches the app as a device
 * would and follows each screen it opens until it waits for the user, printing each screen's name
 * and saving it as target/screens/NAME.png; then launches it a second time, as a later start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.startBackend();
		Device device = new Device();
		for (int launch = 0; launch < 2; launch++) {
			Activity screen = device.launch();
			while (screen != null) {
				device.idle(500);
				String name = screen.getClass().getSimpleName().replace("_", "");
				System.out.println(name);
				device.screenshot(screen, name);
				device.idle(2500);
				screen = device.follow();
			}
		}
	}
}
