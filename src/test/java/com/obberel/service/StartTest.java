/*
 * Checks the launch sequence on a new device: the loading screen, then the guide, whose last page
 * leads to login, and a second launch on the same device going straight to login.
 */
package com.obberel.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obberel.service.module.GuidActivity_;
import com.obberel.service.module.LoadingActivity_;
import com.obberel.service.module.user.UserLoginActivity_;

/** The app starts: the first launch shows the guide, whose last page opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsTheGuideThenLogin_laterLaunchShowsLogin() throws Exception {
		Device.startBackend();
		Device device = new Device();
		assertEquals(LoadingActivity_.class, device.launch().getClass());
		// The loading screen moves on after a delay, so the test idles 2.5 seconds before
		// following it.
		device.idle(2500);
		Activity guide = device.follow();
		assertEquals(GuidActivity_.class, guide.getClass());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guids);
		// The guide's pages run from index 0 to 2; clicking the view of page 2 opens login.
		pages.setCurrentItem(2);
		device.idle(500);
		pages.getChildAt(2).performClick();
		assertEquals(UserLoginActivity_.class, device.follow().getClass());

		// The same device launches again and skips the guide, so the guide shows only on the first
		// launch.
		device.launch();
		device.idle(2500);
		assertEquals(UserLoginActivity_.class, device.follow().getClass());
	}
}
