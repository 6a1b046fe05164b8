package com.taldano.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taldano.stub.Host;
import com.taldano.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 2: the launcher start comes to the guide, and the version check reached the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartLandsOnGuide() {
		StubServer server = HomeScreens.fresh();
		server.requests.clear();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		assertEquals(SplashActivity.class.getName(), launcher);
		Host.launch(SplashActivity.class, main.setClassName(RuntimeEnvironment.getApplication(), launcher));
		assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
		assertEquals(GuideFirstActivity.class, Host.next().getClass());
		assertTrue(server.requests.contains("/checkUpdate.json"));
	}
}
