package com.taldano.tiku.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.taldano.stub.Host;
import com.taldano.stub.StubServer;
import com.taldano.tiku.CommonParams;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the start and home tests: a clean start and taps on subject rows. */
public final class HomeScreens {

	private HomeScreens() {
	}

	/** Starts the server, logs out and empties the app's preferences. */
	public static StubServer fresh() {
		StubServer server = StubServer.start();
		server.versions.latest = server.seed.getString("latestVersion");
		CommonParams.setLoginState(null, null, null);
		CommonParams.subjectId = 0;
		CommonParams.isBuy = false;
		// CommonParams fields are static and outlive a test, so they are reset here; commit writes
		// at once, so the next screen reads empty preferences.
		prefs().edit().clear().commit();
		return server;
	}

	public static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Runs the splash until it starts its next screen; returns that screen's intent (not launched). */
	public static Intent afterSplash() {
		Host.launch(SplashActivity.class, null);
		// The result of the wait is ignored; if the splash starts nothing within 5 s, this returns
		// null. Peeking leaves the intent queued for later checks.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Taps the expandable-list row whose text contains the given text. */
	public static void clickRow(Activity activity, ExpandableListView list, String text) {
		Host.settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (rowText(row).contains(text)) {
				// getChildAt counts only the rows on screen, so the adapter position adds the
				// first visible one: first visible 3, child 2 gives position 5.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				Host.settle();
				return;
			}
		}
		// Only rows on screen are searched; a matching row scrolled out of view ends here too.
		throw new AssertionError("no row " + text + " in " + Host.screen(activity));
	}

	/**
	 * Joins the text of the row and all nested text views depth-first with no separator, so a
	 * match may span two views.
	 */
	private static String rowText(View row) {
		StringBuilder sb = new StringBuilder();
		if (row instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) row).getText());
		}
		if (row instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
				sb.append(rowText(((android.view.ViewGroup) row).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
