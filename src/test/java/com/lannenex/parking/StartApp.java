/*
 * Launches SplashActivity under Robolectric, waits for the first activity it starts, launches that
 * activity with the same intent and prints the visible text of whichever screen it ends on. It
 * checks nothing, so it only shows which screen the app reaches.
 */
package com.lannenex.parking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannenex.parking.ui.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Starts the launcher hosted by Robolectric against the server
 * that -Dparking.host names, follows the screens it opens and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// setup() takes the splash screen through create, start and resume, so whatever it
		// schedules on the main looper is already queued.
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls for up to 500 rounds of 20 ms (about 10 seconds plus idling time). Each round runs
		// the queued main-looper work and then takes the next recorded activity start.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// A started intent without a component cannot be turned into a class below, so it is
			// dropped and the wait goes on.
			if (next != null && next.getComponent() == null) {
				next = null;
			}
		}
		if (next != null) {
			// Only this one step is followed. A screen that this activity starts in turn is not
			// launched, and the printout names this activity.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		StringBuilder out = new StringBuilder("Screen reached: " + screen.getClass().getName() + "\n");
		print(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void print(View view, StringBuilder out) {
		// A view that is not VISIBLE (INVISIBLE or GONE) returns before its children are visited,
		// so a hidden container hides all the text inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews with non-empty text are printed, in depth-first order, one per line in
		// brackets.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  [").append(((TextView) view).getText()).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
