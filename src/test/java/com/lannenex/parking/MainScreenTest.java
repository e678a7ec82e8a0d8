/*
 * Checks the main screen's tab host and the work its home tab starts. main builds the activity and
 * idles the main looper so posted work has run; tab reads whichever fragment fills the content
 * frame, and rightButton finds the first image button in a title bar. The tests switch tabs, press
 * back twice, feed a city through the parking.city property, answer the version check and open a
 * rule's detail. Static config flags and that property are shared state, so each test that sets
 * the property clears it.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lannenex.parking.bean.ParkingRuleBean;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.acount.AcountViewActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.main.ParkingMain;
import com.lannenex.parking.ui.main.ParkingRule;
import com.lannenex.parking.ui.main.ParkingRuleDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MainScreenTest extends BackendCase {

	private static MainFragmentActivity main() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Runs what setup posted to the main looper before any check reads the tab.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Fragment tab(MainFragmentActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static View rightButton(MainFragmentActivity main, int titleBar) {
		ViewGroup bar = (ViewGroup) main.findViewById(titleBar);
		// Only the first image button counts; a title bar without one fails the test.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				return bar.getChildAt(i);
			}
		}
		throw new AssertionError("no right button");
	}

	@Test
	public void tabsSwitchBetweenHomeRulesAndAccount() throws Exception {
		login("13710000001");
		MainFragmentActivity main = main();
		assertTrue(tab(main) instanceof ParkingMain);
		// The button of the shown tab is disabled and the others enabled, as the checks after each
		// switch show.
		assertFalse(main.findViewById(R.id.buttom_home).isEnabled());
		click(main, R.id.buttom_rulelist);
		// Fragment transactions are committed asynchronously, so the looper is idled before
		// reading the tab.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(main) instanceof ParkingRule);
		assertTrue(main.findViewById(R.id.buttom_home).isEnabled());
		click(main, R.id.buttom_account);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(main) instanceof AcountViewActivity);
		assertEquals("13710000001", text(main, R.id.acountView_firstLinearLayoutContainer_pnumInfo).getText().toString());
		click(main, R.id.buttom_home);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(main) instanceof ParkingMain);
	}

	@Test
	public void accountTabWithoutLoginOpensLogin() throws Exception {
		MainFragmentActivity main = main();
		click(main, R.id.buttom_account);
		waitForStarted(AcountLoginActivity.class);
		assertTrue(ShadowToast.showedToast("您当前未登录，请先登录"));
		// Without login the account tab finishes the main screen and opens login.
		assertTrue(main.isFinishing());
	}

	@Test
	public void secondBackPressExits() throws Exception {
		MainFragmentActivity main = main();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		assertFalse(main.isFinishing());
		// No time passes between the presses, so the second one exits.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeTabShowsAndStoresTheCity() throws Exception {
		System.setProperty("parking.city", "北京");
		try {
			final MainFragmentActivity main = main();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "北京".equals(text(main, R.id.tv_location).getText().toString());
				}
			});
			// The located city is both shown and stored under the location key.
			assertEquals("北京", prefs("location"));
			assertEquals("未登录", text(main, R.id.tv_username).getText().toString());
		} finally {
			// Cleared in finally so later tests do not locate the city.
			System.clearProperty("parking.city");
		}
	}

	@Test
	public void homeTabLeftBeforeAFixStopsLocating() throws Exception {
		MainFragmentActivity main = main();
		click(main, R.id.buttom_rulelist);
		System.setProperty("parking.city", "北京");
		try {
			// The city becomes available only after the home tab is left; even 101 s of looper
			// time stores nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
			assertNull(prefs("location"));
		} finally {
			System.clearProperty("parking.city");
		}
	}

	@Test
	public void newerVersionOffersUpdateThatOpensItsUrl() throws Exception {
		main();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		// isUpdate is false while an update is offered, but stays true when the version reply
		// cannot be parsed.
		assertFalse(ParkingConfig.isUpdate);
		// The positive button starts a view intent for the package address.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/parking-1.1.apk", view.getDataString());
	}

	@Test
	public void portalPageInsteadOfVersionReplyOffersNoUpdate() throws Exception {
		servePortalPage();
		main();
		waitForReplies();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ParkingConfig.isUpdate);
	}

	@Test
	public void titleBarButtonCallsCustomerService() throws Exception {
		MainFragmentActivity main = main();
		// performClick returns true only when a click listener is set.
		assertTrue(rightButton(main, R.id.parkingmain_title_bar).performClick());
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void ruleCardOpensItsDetail() throws Exception {
		MainFragmentActivity main = main();
		click(main, R.id.buttom_rulelist);
		// 600 ms of looper time lets the rule list fill before its adapter is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ParkingRule rules = (ParkingRule) tab(main);
		assertEquals(1, rules.mCardArrayAdapter.getCount());
		// Builds the first card's view without a recycled view and clicks it, which starts the
		// detail with the rule as a serializable extra.
		rules.mCardArrayAdapter.getView(0, null, rules.mListView).performClick();
		Intent intent = waitForStarted(ParkingRuleDetail.class);
		ParkingRuleBean rule = (ParkingRuleBean) intent.getSerializableExtra("intent_order");
		ParkingRuleDetail detail = Robolectric.buildActivity(ParkingRuleDetail.class, intent).setup().get();
		assertEquals("奥迪贵宾车主停车区使用规则", text(detail, R.id.tv_ruletitle).getText().toString());
		assertEquals(rule.getRuleContent(), text(detail, R.id.tv_rule_content).getText().toString());
		assertTrue(text(detail, R.id.tv_rule_content).getText().toString().startsWith("第1条"));
	}
}
