/*
 * The host's part under Robolectric (the phone's part): launching a screen, following the screens the app
 * starts (an activity declared singleTask comes back rather than twice), letting the main looper and the background
 * tasks run, and reading what a screen shows.
 * Used by the start and by the tests.
 */
package com.taldano.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.bean.LoginBean;
import com.taldano.tiku.engine.inter.LoginEngine;
import com.taldano.tiku.utils.BeanFactory;
import com.taldano.tiku.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Host {

	private Host() {
	}

	/** The live activities launched here (in this test's application), in launch order. */
	private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

	/**
	 * Starts an activity through its whole start (create, start, resume, visible) and lets it settle. As a phone does,
	 * an activity declared singleTask that is still live is not created again: those launched above it finish, and it
	 * gets the intent (onNewIntent) and comes to the front.
	 */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		}
		phone();
		launched.removeIf(c -> c.get().isFinishing() || c.get().getApplication() != RuntimeEnvironment.getApplication());
		ActivityInfo info = new Intent(RuntimeEnvironment.getApplication(), type)
				.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
		// Only singleTask is followed here. A singleTop activity already on top gets a second
		// instance, while Android hands it the intent through onNewIntent. Intent flags such as
		// FLAG_ACTIVITY_CLEAR_TOP are ignored too, while Android finishes the activities above the
		// target.
		for (int i = 0; info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < launched.size(); i++) {
			if (launched.get(i).get().getClass() == type) {
				while (launched.size() > i + 1) {
					launched.remove(launched.size() - 1).get().finish();
				}
				launched.get(i).pause().newIntent(intent).resume();
				settle();
				return type.cast(launched.get(i).get());
			}
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(controller);
		settle();
		return controller.get();
	}

	/** Sets the phone's network as a phone since Android 4.0 reports it: background data on (Robolectric starts off). */
	public static void phone() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setBackgroundDataSetting(true);
	}

	/** Waits until the app asks to start a screen, then launches it. */
	public static Activity nextScreen(long millis) {
		if (!waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, millis)) {
			throw new AssertionError("no screen started");
		}
		return next();
	}

	/** Whether a toast with this text shows within five seconds. */
	public static boolean toastIs(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** Launches the screen that the app last asked to start (from any activity), or null if none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper (and so background tasks' results) until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets background tasks finish and their results reach the screen (about half a second of quiet). */
	public static void settle() {
		waitFor(() -> false, 500);
	}

	/** Runs the main looper's clock forward, for delayed posts and countdowns. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The visible text of a screen, one line a text view, top to bottom. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Clicks the view with this id on the screen and lets the app react. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/**
	 * Logs a user in for a test: adds the user on the server, logs in through the app's own LoginEngine and sets
	 * CommonParams as LoginActivity does on success. Returns the uuid.
	 */
	public static String login(String phone, String password) {
		StubServer.start().accounts.addUser(phone, password);
		LoginEngine engine = BeanFactory.getClass(LoginEngine.class);
		LoginBean bean = engine.getLoginBean(phone, password,
				SystemUtils.getDeviceId(RuntimeEnvironment.getApplication()));
		if (bean == null || !bean.isTrue) {
			throw new IllegalStateException("login failed: " + (bean == null ? "no answer" : bean.msg));
		}
		CommonParams.setLoginState(bean.uuid, phone, true);
		return bean.uuid;
	}
}
