/*
 * Tests the registration steps. The first step, opened from the login screen, checks phone, code
 * and passwords and then passes phone and password on. The agreement screen opens from the first
 * step and closes from its bar. The second step is opened directly with the map the first step
 * would send; there, city, area, name and sex are chosen and the account is registered. The third
 * step shows the failure page. Each success is checked in the started intent, in stored
 * preferences, in ParkingConfig.isLogin and against the backend through backendLogin.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.regist.FirstRegistStepActivity;
import com.lannenex.parking.ui.regist.RegisterAgreementActivity;
import com.lannenex.parking.ui.regist.SecondRegistStepActivity;
import com.lannenex.parking.ui.regist.ThirdRegistStepActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class RegisterTest extends AccountCase {

	private static final int PHONE = R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_editpnum;
	private static final int CODE = R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_editcheckcode;
	private static final int PWD = R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_editpassword;
	private static final int PWD2 = R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_editcheckpassword;
	private static final int SEND = R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_checkcodebutton;
	private static final int NEXT = R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_next;

	/** The first step as the login screen's register link opens it. */
	private FirstRegistStepActivity openFirstStep() throws Exception {
		AcountLoginActivity login = Robolectric.buildActivity(AcountLoginActivity.class).setup().get();
		click(login, R.id.acountLogin_gotoRegist);
		return Robolectric.buildActivity(FirstRegistStepActivity.class, waitForStarted(FirstRegistStepActivity.class))
				.setup().get();
	}

	private void fill(FirstRegistStepActivity a, String phone, String code, String pwd, String pwd2) {
		text(a, PHONE).setText(phone);
		text(a, CODE).setText(code);
		text(a, PWD).setText(pwd);
		text(a, PWD2).setText(pwd2);
	}

	/** Taps next and returns the toast it shows. */
	private static String next(FirstRegistStepActivity a) {
		ShadowToast.reset();
		click(a, NEXT);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void firstStepSendsCodeAndGoesOnWithPhoneAndPassword() throws Exception {
		FirstRegistStepActivity a = openFirstStep();
		text(a, PHONE).setText("13721000001");
		click(a, SEND);
		waitForToast("发送成功！请查收短信");
		fill(a, "13721000001", smsCode("13721000001"), "abc123", "abc123");
		click(a, NEXT);
		// The first step passes phone and password on as a serialized map under "data", keyed
		// UserName and PassWord.
		Map<?, ?> data = (Map<?, ?>) waitForStarted(SecondRegistStepActivity.class).getSerializableExtra("data");
		assertEquals("13721000001", data.get("UserName"));
		assertEquals("abc123", data.get("PassWord"));
	}

	@Test
	public void portalPageInsteadOfCodeRepliesIsReported() throws Exception {
		servePortalPage();
		FirstRegistStepActivity a = openFirstStep();
		text(a, PHONE).setText("13721000006");
		click(a, SEND);
		waitForToast("数据解析错误，请稍后重试");
		ShadowToast.reset();
		fill(a, "13721000006", "123456", "abc123", "abc123");
		// The send failed and stored no uid, so one is set by hand to get next past the
		// expired-code check and into the validating call.
		a.smsContentUid = "uuid";
		click(a, NEXT);
		waitForToast("数据解析错误，请稍后重试");
		// After a failed call the next button is left clickable, so the user can try again.
		assertTrue(a.btnNext.isClickable());
	}

	@Test
	public void firstStepChecksFieldsAndCode() throws Exception {
		FirstRegistStepActivity a = openFirstStep();
		// Sending with an empty phone is refused at once, without a network call.
		click(a, SEND);
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		fill(a, "", "1", "abc123", "abc123");
		// Fields are checked in order: phone, code, both passwords, length, equality, and only
		// then the code's freshness.
		assertEquals("手机号码不能为空！", next(a));
		fill(a, "13721000002", "", "abc123", "abc123");
		assertEquals("验证码不能为空！", next(a));
		fill(a, "13721000002", "1", "", "abc123");
		assertEquals("密码不能为空！", next(a));
		fill(a, "13721000002", "1", "abc123", "");
		assertEquals("密码不能为空！", next(a));
		fill(a, "13721000002", "1", "abc12", "abc12");
		assertEquals("密码至少为6位", next(a));
		fill(a, "13721000002", "1", "abc123", "abc124");
		assertEquals("两次输入的密码不同！", next(a));
		fill(a, "13721000002", "1", "abc123", "abc123");
		// All fields are valid, but no code was sent, so the code is reported as expired.
		assertEquals("短信验证码失效！请重新申请验证码", next(a));
		click(a, SEND);
		waitForToast("发送成功！请查收短信");
		fill(a, "13721000002", wrong(smsCode("13721000002")), "abc123", "abc123");
		click(a, NEXT);
		waitForToast("手机验证码输入错误！ 请重试");
		assertTrue(a.btnNext.isClickable());
	}

	@Test
	public void agreementOpensFromFirstStepAndBackClosesIt() throws Exception {
		FirstRegistStepActivity a = openFirstStep();
		click(a, R.id.register_agreement_text);
		RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class,
				waitForStarted(RegisterAgreementActivity.class)).setup().get();
		ViewGroup bar = (ViewGroup) agreement.findViewById(R.id.aggrementtitle_title_bar);
		assertTrue(allText(bar).contains("注册协议|"));
		assertFalse(agreement.isFinishing());
		// The bar's first child is its back control; clicking it finishes the agreement.
		bar.getChildAt(0).performClick();
		assertTrue(agreement.isFinishing());
	}

	/** The second step with the intent the first step sends, its city list loaded. */
	private SecondRegistStepActivity openSecondStep(String phone, String password) throws Exception {
		// A HashMap is Serializable, so it can ride in the bundle the way the first step sends it.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("UserName", phone);
		data.put("PassWord", password);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondRegistStepActivity.class).putExtras(bundle);
		final SecondRegistStepActivity a = Robolectric.buildActivity(SecondRegistStepActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-null cityArray marks that the city list has loaded and the pickers can be
				// used.
				return a.cityArray != null;
			}
		});
		return a;
	}

	private static void pick(SecondRegistStepActivity a, int city, int area) {
		pick(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_citybutton, city,
				R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_areabutton, area);
	}

	@Test
	public void secondStepRegistersAndLogsInStoringTheTypedPassword() throws Exception {
		// The phone is verified through direct posts first; without this, the backend refuses to
		// register it.
		String uuid = post("AccountApi_sendCheckCode", "phone", "13721000003").getString("uuid");
		post("AccountApi_validateCheckCode", "uuid", uuid, "checkCode", smsCode("13721000003"));
		SecondRegistStepActivity a = openSecondStep("13721000003", "abc123");
		text(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_editusername).setText("李四");
		click(a, R.id.user_sex_w_layout);
		// Picks city 3 and area 2, shown here as "广州" and "越秀区".
		pick(a, 3, 2);
		assertEquals("广州", a.editcity.getText().toString());
		assertEquals("越秀区", a.editarea.getText().toString());
		click(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_regist);
		waitForStarted(MainFragmentActivity.class);
		assertTrue(ShadowToast.showedToast("注册成功！"));
		assertTrue(ParkingConfig.isLogin);
		assertTrue(a.isFinishing());
		assertEquals("abc123", prefs("PassWord"));
		// Registering stores the typed password and turns on auto-login, marked "1".
		assertEquals("1", prefs("IsNeedAutoLogin"));
		assertEquals("13721000003", prefs("AccountID"));
		assertEquals("李四", prefs("UserName"));
		assertEquals("女", prefs("SexName"));
		assertEquals("广州", prefs("CityName"));
		// The AreaCode preference holds the area's shown name, not a code.
		assertEquals("越秀区", prefs("AreaCode"));
		assertTrue(backendLogin(prefs("AccountID"), prefs("PassWord")));
	}

	@Test
	public void firstCityConfirmedWithoutScrollingListsItsOwnAreas() throws Exception {
		SecondRegistStepActivity a = openSecondStep("13721000004", "abc123");
		// City 2 is picked first, then city 0 is confirmed without turning the wheel. The area
		// list must now belong to city 0, not to the city left over from before.
		pick(a, 2, -1);
		pick(a, 0, -1);
		assertEquals(a.cityArray[0], a.editcity.getText().toString());
		click(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_areabutton);
		String areas = dialogText();
		// The "|" on both sides makes the match cover a whole entry, not part of a longer name.
		assertTrue(areas, areas.contains("|" + a.areaArray[0][0] + "|"));
		assertFalse(areas, areas.contains("浦东新区"));
		// Confirming without turning takes the first area of city 0.
		clickDialog("确定");
		assertEquals(a.areaArray[0][0], a.editarea.getText().toString());
	}

	@Test
	public void failedRegistrationPageClosesOnItsButton() throws Exception {
		// A success extra of "0" opens the failure page, whose button just closes it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdRegistStepActivity.class).putExtra("success", "0");
		ThirdRegistStepActivity a = Robolectric.buildActivity(ThirdRegistStepActivity.class, intent).setup().get();
		click(a, R.id.thirdRegistStep_firstLinearLayoutContainer_firstPart_rightnow);
		assertTrue(a.isFinishing());
	}

	@Test
	public void secondStepChecksCityAreaNameAndRefusal() throws Exception {
		SecondRegistStepActivity a = openSecondStep("13721000005", "abc123");
		click(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_regist);
		assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
		// An area of -1 picks only the city, as the area toast that follows shows.
		pick(a, 1, -1);
		click(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_regist);
		assertEquals("请选择区域！", ShadowToast.getTextOfLatestToast());
		pick(a, 1, 1);
		click(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_regist);
		assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
		// the phone was never verified, so the backend refuses
		text(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_editusername).setText("李四");
		click(a, R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_regist);
		waitForToast("注册失败！ 请重试");
		assertFalse(ParkingConfig.isLogin);
	}
}
