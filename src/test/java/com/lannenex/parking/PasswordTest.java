/*
 * Tests password reset, opened from the login screen, and password change, opened from the account
 * tab. Both screens share the same flow: send a code, type the code and the new password twice,
 * then submit. Field ids for both are held in constants, so fill and checkPasswords serve either
 * screen. The sent code is read through smsCode, and the outcome is checked against the backend
 * through backendLogin and against stored preferences.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannenex.parking.api.ResetPasswordApi;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.acount.EditPasswordActivity;
import com.lannenex.parking.ui.acount.ResetPasswordActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AccountCase {

	private static final int R_ACCOUNT = R.id.reset_password_editaccount;
	private static final int R_CODE = R.id.reset_password_editcheckcode;
	private static final int R_SEND = R.id.reset_password_editcheckcode_checkcodebutton;
	private static final int R_PWD = R.id.reset_password_editnewpassword;
	private static final int R_PWD2 = R.id.reset_password_editrepeatnewpassword;
	private static final int R_SUBMIT = R.id.reset_password_submit;
	private static final int E_CODE = R.id.editPassword_firstLinearLayoutContainer_editcheckcode;
	private static final int E_SEND = R.id.editpassword_firstLinearLayoutContainer_editcheckcode_checkcodebutton;
	private static final int E_PWD = R.id.editPassword_firstLinearLayoutContainer_editnewpassword;
	private static final int E_PWD2 = R.id.editPassword_firstLinearLayoutContainer_editrepeatnewpassword;
	private static final int E_SUBMIT = R.id.editPassword_firstLinearLayoutContainer_cancel;

	/** The reset screen as the login screen's "forgot password" link opens it. */
	private ResetPasswordActivity openReset() throws Exception {
		AcountLoginActivity login = Robolectric.buildActivity(AcountLoginActivity.class).setup().get();
		click(login, R.id.acountLogin_fogetpassword);
		return Robolectric.buildActivity(ResetPasswordActivity.class, waitForStarted(ResetPasswordActivity.class))
				.setup().get();
	}

	private static void fill(Activity a, int codeField, String code, int pwdField, String pwd, int pwd2Field, String pwd2) {
		text(a, codeField).setText(code);
		text(a, pwdField).setText(pwd);
		text(a, pwd2Field).setText(pwd2);
	}

	/** Taps the button and returns the toast it shows at once. */
	private static String tap(Activity a, int button) {
		// The reset makes sure the returned text comes from this tap. It only catches toasts shown
		// synchronously by the click; a toast from a later reply is not seen.
		ShadowToast.reset();
		click(a, button);
		return ShadowToast.getTextOfLatestToast();
	}

	/** With the sent code: empty, short and unequal passwords, then a wrong code, are each refused. */
	private static void checkPasswords(Activity a, String code, int codeField, int pwdField, int pwd2Field, int submit)
			throws Exception {
		// Empty fields, a short password and unequal passwords are all refused locally before the
		// code is checked, so tap sees their toasts at once.
		fill(a, codeField, code, pwdField, "", pwd2Field, "newpw1");
		assertEquals("密码不能为空！", tap(a, submit));
		fill(a, codeField, code, pwdField, "newpw1", pwd2Field, "");
		assertEquals("密码不能为空！", tap(a, submit));
		fill(a, codeField, code, pwdField, "newp1", pwd2Field, "newp1");
		assertEquals("密码至少为6位", tap(a, submit));
		fill(a, codeField, code, pwdField, "newpw1", pwd2Field, "newpw2");
		assertEquals("两次输入的密码不同！", tap(a, submit));
		// With wrong(code) in place of the sent code, the check goes to the backend. That is why
		// this step waits for its toast instead of using tap.
		fill(a, codeField, wrong(code), pwdField, "newpw1", pwd2Field, "newpw1");
		click(a, submit);
		waitForToast("手机验证码输入错误！ 请重试");
	}

	@Test
	public void resetPasswordSetsTheNewPasswordAndOpensLogin() throws Exception {
		register("13723000001");
		ResetPasswordActivity a = openReset();
		text(a, R_ACCOUNT).setText("13723000001");
		click(a, R_SEND);
		waitForToast("发送成功！请查收短信");
		fill(a, R_CODE, smsCode("13723000001"), R_PWD, "newpw1", R_PWD2, "newpw1");
		click(a, R_SUBMIT);
		waitForStarted(AcountLoginActivity.class);
		assertTrue(ShadowToast.showedToast("修改密码成功"));
		// The new password logs in and the old one no longer does.
		assertTrue(backendLogin("13723000001", "newpw1"));
		assertFalse(backendLogin("13723000001", "123456"));
	}

	@Test
	public void resetPasswordReportsPortalPageInsteadOfReplies() throws Exception {
		servePortalPage();
		ResetPasswordActivity a = openReset();
		text(a, R_ACCOUNT).setText("13723000005");
		click(a, R_SEND);
		waitForToast("数据解析错误，请稍后重试");
		// The send failed, so no uid was stored. Setting one by hand gets submit past the
		// expired-code check and onto the network.
		a.smsContentUid = "uuid";
		fill(a, R_CODE, "123456", R_PWD, "newpw1", R_PWD2, "newpw1");
		ShadowToast.reset();
		click(a, R_SUBMIT);
		waitForToast("数据解析错误，请稍后重试");
		// After the failed reply, the progress dialog is dismissed, not left showing.
		assertFalse(a.progress.isShowing());
		// a portal that takes over between the code check and the update
		ShadowToast.reset();
		// ResetPasswordApi is built with the activity itself, the same way the screen uses it.
		new ResetPasswordApi(a).updatePwd();
		waitForToast("数据解析错误，请稍后重试");
	}

	@Test
	public void resetPasswordChecksFieldsCodeAndAccount() throws Exception {
		ResetPasswordActivity a = openReset();
		// Tapping send with an empty account is refused at once.
		assertEquals("手机号码不能为空！", tap(a, R_SEND));
		fill(a, R_CODE, "", R_PWD, "newpw1", R_PWD2, "newpw1");
		assertEquals("验证码不能为空！", tap(a, R_SUBMIT));
		fill(a, R_CODE, "1", R_PWD, "newpw1", R_PWD2, "newpw1");
		// With no code ever sent, any typed code is reported as expired before its value is
		// checked.
		assertEquals("短信验证码失效！请重新申请验证码", tap(a, R_SUBMIT));
		text(a, R_ACCOUNT).setText("13723000002");
		click(a, R_SEND);
		waitForToast("发送成功！请查收短信");
		String code = smsCode("13723000002");
		// 13723000002 was never registered; the code was still sent and the local checks pass.
		checkPasswords(a, code, R_CODE, R_PWD, R_PWD2, R_SUBMIT);
		// the right code for a number with no account
		fill(a, R_CODE, code, R_PWD, "newpw1", R_PWD2, "newpw1");
		click(a, R_SUBMIT);
		waitForToast("修改密码失败");
	}

	@Test
	public void changePasswordStoresAndSetsTheNewPassword() throws Exception {
		login("13723000003");
		EditPasswordActivity a = openFromAccountTab(R.id.regist_editpassword, EditPasswordActivity.class);
		click(a, E_SEND);
		waitForToast("发送成功！请查收短信");
		fill(a, E_CODE, smsCode("13723000003"), E_PWD, "newpw1", E_PWD2, "newpw1");
		// On success the change screen finishes and the main screen starts.
		click(a, E_SUBMIT);
		waitForStarted(MainFragmentActivity.class);
		assertTrue(ShadowToast.showedToast("修改密码成功"));
		assertTrue(a.isFinishing());
		// The changed password is stored in preferences as typed, not hashed.
		assertEquals("newpw1", prefs("PassWord"));
		assertTrue(backendLogin("13723000003", "newpw1"));
	}

	@Test
	public void changePasswordChecksFieldsAndCode() throws Exception {
		login("13723000004");
		EditPasswordActivity a = openFromAccountTab(R.id.regist_editpassword, EditPasswordActivity.class);
		fill(a, E_CODE, "", E_PWD, "newpw1", E_PWD2, "newpw1");
		assertEquals("验证码不能为空！", tap(a, E_SUBMIT));
		fill(a, E_CODE, "1", E_PWD, "newpw1", E_PWD2, "newpw1");
		assertEquals("短信验证码失效！请重新申请验证码", tap(a, E_SUBMIT));
		click(a, E_SEND);
		waitForToast("发送成功！请查收短信");
		String code = smsCode("13723000004");
		checkPasswords(a, code, E_CODE, E_PWD, E_PWD2, E_SUBMIT);
		// After all the refused attempts, both the stored password and the backend password stay
		// "123456".
		assertEquals("123456", prefs("PassWord"));
		assertTrue(backendLogin("13723000004", "123456"));
	}
}
