/*
 * The start: runs the server replacement, launches the manifest's MAIN/LAUNCHER activity under Robolectric
 * (the host), lets the splash pass and prints the screen the app comes to. Run it with the README's start command.
 */
package com.taldano.stub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start().videos.registerMedia();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		String launcher = found.get(0).activityInfo.name;
		main.setClassName(RuntimeEnvironment.getApplication(), launcher);
		@SuppressWarnings("unchecked")
		Activity screen = Host.launch((Class<? extends Activity>) Class.forName(launcher), main);
		System.out.println("Launched " + launcher);
		Host.waitFor(() -> false, 2500);
		for (Activity next = Host.next(); next != null; next = Host.next()) {
			screen = next;
		}
		System.out.println("=== Screen: " + screen.getClass().getName() + " ===");
		System.out.print(Host.screen(screen));
		System.out.println("=== end of screen ===");
	}
}
