/*
 * Launches SplashActivity against the backend that BackendCase provides and checks where the app
 * goes next. It covers no stored login, auto-login with a good password, auto-login with a bad
 * password, and a server that answers with a portal page. Each auto-login case writes the
 * "parking_config" preferences before the splash is built, and then waits for the next screen and
 * reads the static ParkingConfig.isLogin flag.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lannenex.parking.service.PollingService;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class StartTest extends BackendCase {

	@Test
	public void launcherStartsPollingAndOpensMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The service start is read right after setup(), before any waiting, so the splash must
		// start PollingService during its own lifecycle calls.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
		waitForStarted(MainFragmentActivity.class);
		// With no stored auto-login the app lands on the main screen, the splash finishes itself
		// and the user stays logged out.
		assertTrue(splash.isFinishing());
		assertFalse(ParkingConfig.isLogin);
	}

	@Test
	public void storedAutoLoginLogsInByItself() throws Exception {
		register("13900000001");
		// commit() writes synchronously. The preferences must be in place before the splash is
		// built on the next line, because the splash decides on auto-login during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("parking_config", Context.MODE_PRIVATE).edit()
				.putString("IsNeedAutoLogin", "1").putString("AccountID", "13900000001")
				.putString("PassWord", "123456").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitForStarted(MainFragmentActivity.class);
		assertTrue(ParkingConfig.isLogin);
		assertEquals("张三", prefs("UserName"));
		assertNotNull(prefs("identify"));
	}

	@Test
	public void wrongStoredPasswordGoesToLogin() throws Exception {
		// The account is registered but the stored password is "bad". The failed check must open
		// the login screen instead of the main one.
		register("13900000002");
		RuntimeEnvironment.getApplication().getSharedPreferences("parking_config", Context.MODE_PRIVATE).edit()
				.putString("IsNeedAutoLogin", "1").putString("AccountID", "13900000002")
				.putString("PassWord", "bad").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitForStarted(AcountLoginActivity.class);
		assertFalse(ParkingConfig.isLogin);
	}

	@Test
	public void portalPageAtAutoLoginGoesToLogin() throws Exception {
		// 13900000003 is never registered in this test. The toast asserted below is the
		// network-error text, not a wrong-password message, so the portal reply is treated as a
		// network failure.
		RuntimeEnvironment.getApplication().getSharedPreferences("parking_config", Context.MODE_PRIVATE).edit()
				.putString("IsNeedAutoLogin", "1").putString("AccountID", "13900000003")
				.putString("PassWord", "123456").commit();
		servePortalPage();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitForStarted(AcountLoginActivity.class);
		assertTrue(ShadowToast.showedToast("网络异常！请检查网络"));
		assertTrue(splash.isFinishing());
		assertFalse(ParkingConfig.isLogin);
	}
}
