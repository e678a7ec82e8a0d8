/*
 * Covers the login screen and the dialogs shown when the session is lost. typeAndLogin builds the
 * screen, fills phone and password and taps login; the backend's reply decides whether the main
 * screen opens and which preferences are written. For lost sessions the backend is made to reject
 * the stored identify, by a second login or a restart, and the order list's request brings up the
 * dialog.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class LoginTest extends AccountCase {

	private AcountLoginActivity typeAndLogin(String phone, String password) {
		AcountLoginActivity login = Robolectric.buildActivity(AcountLoginActivity.class).setup().get();
		text(login, R.id.acountLogin_firstLinearLayoutContainer_editusername).setText(phone);
		text(login, R.id.acountLogin_firstLinearLayoutContainer_editpassword).setText(password);
		click(login, R.id.acountLogin_firstLinearLayoutContainer_login);
		return login;
	}

	@Test
	public void loginFillsProfilePrefsAndOpensMainScreen() throws Exception {
		register("13720000001");
		AcountLoginActivity login = typeAndLogin("13720000001", "123456");
		// The login screen finishes itself once the main screen starts.
		waitForStarted(MainFragmentActivity.class);
		assertTrue(ParkingConfig.isLogin);
		assertTrue(login.isFinishing());
		assertEquals("13720000001", prefs("Mobile"));
		assertEquals("13720000001", prefs("AccountID"));
		assertEquals("张三", prefs("UserName"));
		assertEquals("北京", prefs("CityName"));
		assertEquals("朝阳区", prefs("AreaCode"));
		assertEquals("123456", prefs("PassWord"));
		// A successful login stores the password and switches auto-login on.
		assertEquals("1", prefs("IsNeedAutoLogin"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		register("13720000002");
		AcountLoginActivity login = typeAndLogin("13720000002", "654321");
		waitForToast("用户名或密码错误");
		assertFalse(ParkingConfig.isLogin);
		assertFalse(login.isFinishing());
		// The button is clickable again after the refusal, so the user can retry.
		assertTrue(login.LoginBtn.isClickable());
		assertNull(prefs("identify"));
	}

	@Test
	public void portalPageInsteadOfAReplyIsReported() throws Exception {
		servePortalPage();
		AcountLoginActivity login = typeAndLogin("13720000007", "123456");
		waitForToast("数据解析错误，请稍后重试");
		assertTrue(login.LoginBtn.isClickable());
	}

	@Test
	public void emptyNameOrPasswordIsRefusedBeforeSending() throws Exception {
		// A password made only of spaces counts as empty.
		typeAndLogin("13720000003", "   ");
		// Checked with equals on the latest toast; the reset below makes the second check see only
		// the next attempt.
		assertEquals("用户名或密码是必须的", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		typeAndLogin("", "123456");
		assertEquals("用户名或密码是必须的", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the order list, whose request carries the stored identify, and waits for the dialog. */
	private OrderListActivity openOrderListUntilDialog(final String title) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
		// Window focus is given and the main looper advanced 600 ms before waiting; the wait then
		// ends when the latest dialog's text starts with the title.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, intent).setup()
				.windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && dialogText().startsWith(title);
			}
		});
		return list;
	}

	@Test
	public void loginElsewhereShowsOfflineDialogWhoseReloginGoesToLoginScreen() throws Exception {
		login("13720000004");
		// A second login on the backend for the same phone replaces the app's session, so the next
		// request is answered as logged in elsewhere.
		backendLogin("13720000004", "123456");
		drainStarted();
		OrderListActivity list = openOrderListUntilDialog("下线通知");
		assertTrue(dialogText().contains("您的账号在另一地点登陆，您被迫下线。"));
		clickDialog("重新登录");
		waitForStarted(AcountLoginActivity.class);
		assertTrue(list.isFinishing());
		assertFalse(ParkingConfig.isLogin);
		// Relogin clears the identify but keeps the stored phone.
		assertNull(prefs("identify"));
		assertEquals("13720000004", prefs("Mobile"));
	}

	@Test
	public void offlineDialogOkClosesEveryScreen() throws Exception {
		login("13720000005");
		backendLogin("13720000005", "123456");
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		drainStarted();
		OrderListActivity list = openOrderListUntilDialog("下线通知");
		clickDialog("确定");
		assertTrue(list.isFinishing());
		assertTrue(main.isFinishing());
		// OK finishes every screen, main included, and starts none.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void unknownIdentifyShowsExpiredDialogWhoseOkGoesToLoginScreen() throws Exception {
		login("13720000006");
		// the backend restarts and forgets its sessions
		server.stop();
		// Restarted on the same port, read from the system property, so the app keeps reaching it
		// while all earlier sessions are gone.
		server = BackendServer.start(Integer.parseInt(System.getProperty("parking.test.port")));
		drainStarted();
		OrderListActivity list = openOrderListUntilDialog("提示");
		assertTrue(dialogText().contains("您的登录信息已过期，请重新登录。"));
		clickDialog("确定");
		waitForStarted(AcountLoginActivity.class);
		assertTrue(list.isFinishing());
		assertFalse(ParkingConfig.isLogin);
		// Expiry also removes the stored password.
		assertNull(prefs("PassWord"));
	}
}
