/*
 * Adds to BackendCase the steps the account tests share: opening a screen from the main screen's
 * account tab, checking a login directly with the backend, and reading or tapping the latest
 * dialog by walking its view tree. dialogText, clickDialog, scrollWheel and pick all act on
 * ShadowDialog's latest dialog, so each must follow the tap that shows it.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.regist.view.city.WheelView;
import com.lannenex.parking.utils.MD5Uitls;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the account tests: the app's dialogs (CustomDialog, city/area wheels) and the account tab. */
public abstract class AccountCase extends BackendCase {

	/** The update prompt counts as shown, so that its dialog does not race the dialogs under test. */
	@Before
	public void updatePromptShown() {
		// JUnit runs the superclass's startBackend before this method, so this false replaces the
		// true set there.
		ParkingConfig.isUpdate = false;
	}

	/** Opens the main screen's account tab, taps the row and starts the screen it opens with the app's intent. */
	protected static <T extends Activity> T openFromAccountTab(int row, Class<T> type) throws Exception {
		// Earlier starts are dropped so that waitForStarted returns the intent sent by this tap.
		drainStarted();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		click(main, R.id.buttom_account);
		// Idling lets the account tab's content attach before the row is looked up and clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, row);
		return Robolectric.buildActivity(type, waitForStarted(type)).setup().get();
	}

	/** Forgets the activities started so far. */
	protected static void drainStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** True when the backend accepts the account and password at login. */
	protected static boolean backendLogin(String account, String password) throws Exception {
		// The password is sent as the MD5 of its bytes. A reply without pass reads as an empty
		// string and so gives false.
		return "1".equals(post("AccountApi_checkAcountPassword", "account", account, "password",
				MD5Uitls.getMD5(password.getBytes())).optString("pass"));
	}

	/** A code that is not the one sent. */
	protected static String wrong(String code) {
		// Returns whichever of two fixed codes differs from the given one. The code must not be
		// null.
		return code.equals("000000") ? "111111" : "000000";
	}

	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** All texts under the view, each followed by "|". */
	protected static String allText(View v) {
		StringBuilder all = new StringBuilder();
		for (TextView t : texts(v, new ArrayList<TextView>())) {
			// Every text is followed by a bar, so texts A and B give A|B|. A search for |B| then
			// matches B only as a whole text and can never match the first text.
			all.append(t.getText()).append('|');
		}
		return all.toString();
	}

	/** All texts of the latest dialog. */
	protected static String dialogText() {
		return allText(dialog().getWindow().getDecorView());
	}

	/** Taps the latest dialog's button with the label. */
	protected static void clickDialog(String label) {
		for (TextView t : texts(dialog().getWindow().getDecorView(), new ArrayList<TextView>())) {
			// contentEquals compares characters whatever CharSequence the button holds. The first
			// matching Button in depth-first order is tapped.
			if (t instanceof Button && label.contentEquals(t.getText())) {
				assertTrue(t.performClick());
				// Idling runs the work the click posted before the caller goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + label + " in " + dialogText());
	}

	/** Turns the latest dialog's wheel to the item, as a scroll does. */
	protected static void scrollWheel(int id, int item) {
		((WheelView) dialog().findViewById(id)).setCurrentItem(item);
	}

	/** Picks a city on the city button's wheel, then (area >= 0) an area on the area button's; 0 leaves a wheel unscrolled. */
	protected static void pick(Activity a, int cityButton, int city, int areaButton, int area) {
		click(a, cityButton);
		scrollWheel(R.id.wheel_brand_choose_view, city);
		clickDialog("确定");
		if (area >= 0) {
			click(a, areaButton);
			scrollWheel(R.id.wheel_brand_view, area);
			clickDialog("确定");
		}
	}

	/**
	 * Collects TextViews depth first, parents before children. Buttons are TextViews and so are
	 * collected too.
	 */
	private static List<TextView> texts(View v, List<TextView> found) {
		if (v instanceof TextView) {
			found.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
	}
}
