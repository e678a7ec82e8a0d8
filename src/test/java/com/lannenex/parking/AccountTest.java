/*
 * Drives the account screens against the backend replacement: the profile shown on the account
 * tab, logout, editing the base profile with the city and area wheels, and changing the bound
 * phone. Each test first registers and logs in a phone number of its own. Results are checked in
 * the preferences the app writes and, for saved changes, in what the backend returns at login.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.acount.EditBaseInfoActivity;
import com.lannenex.parking.ui.acount.EditPhoneNumActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.utils.MD5Uitls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class AccountTest extends AccountCase {

	private static final int UPDATE = R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_updateButton;
	private static final int AREA = R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_areabutton;
	private static final int NAME = R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_editusername;
	private static final int NEW_PHONE = R.id.editPhone_firstLinearLayoutContainer_editpnum;
	private static final int PHONE_CODE = R.id.editPhone_firstLinearLayoutContainer_editcheckcode;
	private static final int PHONE_SEND = R.id.editPhone_firstLinearLayoutContainer_editcheckcode_checkcodebutton;
	private static final int PHONE_SAVE = R.id.editPhone_firstLinearLayoutContainer_grzl_btn;

	/**
	 * The same steps as openFromAccountTab without tapping a row; it returns the main screen
	 * itself.
	 */
	private MainFragmentActivity accountTab() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		click(main, R.id.buttom_account);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void accountTabShowsStoredProfile() throws Exception {
		login("13722000001");
		MainFragmentActivity main = accountTab();
		// The values shown are the profile that register stores for every phone.
		assertEquals("13722000001", text(main, R.id.acountView_firstLinearLayoutContainer_pnumInfo).getText().toString());
		assertEquals("张三", text(main, R.id.acountView_firstLinearLayoutContainer_usernameInfo).getText().toString());
		assertEquals("北京", text(main, R.id.acountView_firstLinearLayoutContainer_cityInfo).getText().toString());
		assertEquals("朝阳区", text(main, R.id.acountView_firstLinearLayoutContainer_areaInfo).getText().toString());
	}

	@Test
	public void logoutClearsSessionClosesScreensAndPrefillsLogin() throws Exception {
		login("13722000002");
		MainFragmentActivity main = accountTab();
		// Drained so that waitForStarted below finds the login screen started by the logout tap.
		drainStarted();
		click(main, R.id.acountView_firstLinearLayoutContainer_exitsystem);
		AcountLoginActivity login = Robolectric.buildActivity(AcountLoginActivity.class,
				waitForStarted(AcountLoginActivity.class)).setup().get();
		assertTrue(main.isFinishing());
		assertFalse(ParkingConfig.isLogin);
		// prefs returns null only for a missing key, so both session keys must be removed, not
		// just emptied.
		assertNull(prefs("identify"));
		assertNull(prefs("IsNeedAutoLogin"));
		assertEquals("13722000002", text(login, R.id.acountLogin_firstLinearLayoutContainer_editusername).getText().toString());
		assertEquals("", text(login, R.id.acountLogin_firstLinearLayoutContainer_editpassword).getText().toString());
	}

	private EditBaseInfoActivity openEditBaseInfo() throws Exception {
		final EditBaseInfoActivity a = openFromAccountTab(R.id.acountView_firstLinearLayoutContainer_editAcountInfo,
				EditBaseInfoActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// cityArray is filled once the city list has arrived; the wheels can be used only
				// after this holds.
				return a.cityArray != null;
			}
		});
		return a;
	}

	private static void pick(EditBaseInfoActivity a, int city, int area) {
		pick(a, R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_citybutton, city,
				R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_areabutton, area);
	}

	@Test
	public void editBaseInfoSavesProfileOnBackendAndPrefs() throws Exception {
		login("13722000003");
		EditBaseInfoActivity a = openEditBaseInfo();
		assertEquals("北京", a.editcity.getText().toString());
		text(a, NAME).setText("王五");
		click(a, R.id.user_sex_w_layout);
		// Picks index 4 on the city wheel and index 2 on the area wheel. The names and codes
		// asserted below are what the backend data holds at those positions.
		pick(a, 4, 2);
		click(a, UPDATE);
		// The return to the main screen marks the end of the save, so the preferences can be
		// checked from here on.
		waitForStarted(MainFragmentActivity.class);
		assertTrue(ShadowToast.showedToast("修改基本信息成功"));
		assertTrue(a.isFinishing());
		assertEquals("深圳", prefs("CityName"));
		assertEquals("SZX02", prefs("Area"));
		assertEquals("南山区", prefs("AreaCode"));
		assertEquals("王五", prefs("UserName"));
		assertEquals("女", prefs("SexName"));
		// A fresh backend login returns the stored profile, which shows the save reached the
		// backend and not only the preferences.
		JSONObject info = post("AccountApi_checkAcountPassword", "account", "13722000003", "password",
				MD5Uitls.getMD5("123456".getBytes())).getJSONObject("baseAccountInfo");
		assertEquals("SZX", info.getString("city"));
		assertEquals("SZX02", info.getString("area"));
		assertEquals("王五", info.getString("name"));
		assertEquals("female", info.getString("sex"));
	}

	@Test
	public void firstCityConfirmedWithoutScrollingListsItsOwnAreas() throws Exception {
		login("13722000004");
		EditBaseInfoActivity a = openEditBaseInfo();
		// A different city is picked first, then the first city is confirmed without scrolling.
		// This checks that the area list follows the city confirmed last.
		pick(a, 2, -1);
		pick(a, 0, -1);
		assertEquals(a.cityArray[0], a.editcity.getText().toString());
		click(a, AREA);
		String areas = dialogText();
		// The first area of city 0 must be listed as a whole entry, and the named area must not
		// appear.
		assertTrue(areas, areas.contains("|" + a.areaArray[0][0] + "|"));
		assertFalse(areas, areas.contains("浦东新区"));
		clickDialog("确定");
		assertEquals(a.areaArray[0][0], a.editarea.getText().toString());
	}

	@Test
	public void areaPickerListsTheSavedCitysAreasAfterAnUnsavedPick() throws Exception {
		login("13722000008");
		EditBaseInfoActivity a = openEditBaseInfo();
		// The city pick is never saved, so the reopened screen must list the areas of the city the
		// profile still holds.
		pick(a, 2, -1);
		a.finish();
		click(openEditBaseInfo(), AREA);
		String areas = dialogText();
		assertTrue(areas, areas.contains("朝阳区"));
		assertFalse(areas, areas.contains("浦东新区"));
	}

	@Test
	public void refusedUpdateHidesTheProgress() throws Exception {
		login("13722000009");
		EditBaseInfoActivity a = openEditBaseInfo();
		// the backend restarts and forgets its sessions
		server.stop();
		// The new instance replaces server so that stopBackend stops it after the test.
		server = BackendServer.start(Integer.parseInt(System.getProperty("parking.test.port")));
		click(a, UPDATE);
		waitForToast("服务器端错误！ 请重试");
		// The toast alone is not enough; the progress dialog opened for the request must also be
		// closed.
		assertFalse(a.progress.isShowing());
	}

	@Test
	public void editBaseInfoChecksNameCityAndArea() throws Exception {
		login("13722000005");
		EditBaseInfoActivity a = openEditBaseInfo();
		// A name made only of a space counts as missing.
		text(a, NAME).setText(" ");
		click(a, UPDATE);
		assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
		pick(a, 2, -1);
		click(a, UPDATE);
		assertEquals("请选择区域！", ShadowToast.getTextOfLatestToast());
		// 未设定, the wheel's first entry, is no city
		click(a, R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_citybutton);
		// Moving to 1 and back to 0 puts the wheel on its first entry through a change, unlike
		// pick with 0, which leaves it unscrolled.
		scrollWheel(R.id.wheel_brand_choose_view, 1);
		scrollWheel(R.id.wheel_brand_choose_view, 0);
		clickDialog("确定");
		click(a, UPDATE);
		assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// After three refused saves the screen is still open and the stored city is unchanged.
		assertEquals("北京", prefs("CityName"));
	}

	@Test
	public void phoneRowOpensPhoneChangeThatRebindsTheAccount() throws Exception {
		login("13722000006");
		EditPhoneNumActivity a = openFromAccountTab(R.id.acountView_firstLinearLayoutContainer_pnumInfo,
				EditPhoneNumActivity.class);
		click(a, PHONE_SEND);
		waitForToast("发送成功！请查收短信");
		text(a, NEW_PHONE).setText("13722000016");
		// The code is the one printed for the current number, because send was tapped before the
		// new number was typed.
		text(a, PHONE_CODE).setText(smsCode("13722000006"));
		click(a, PHONE_SAVE);
		waitForStarted(MainFragmentActivity.class);
		assertTrue(ShadowToast.showedToast("修改手机成功"));
		assertTrue(a.isFinishing());
		assertEquals("13722000016", prefs("Mobile"));
		assertEquals("13722000016", prefs("AccountID"));
		// The backend must now accept the new number with the old password and refuse the old
		// number.
		assertTrue(backendLogin("13722000016", "123456"));
		assertFalse(backendLogin("13722000006", "123456"));
	}

	@Test
	public void phoneChangeChecksFieldsCodeAndTakenNumber() throws Exception {
		login("13722000007");
		// Registering a second number makes the new phone already taken, so the final step fails
		// at the backend.
		register("13722000017");
		EditPhoneNumActivity a = openFromAccountTab(R.id.acountView_firstLinearLayoutContainer_pnumInfo,
				EditPhoneNumActivity.class);
		click(a, PHONE_SAVE);
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		text(a, NEW_PHONE).setText("13722000017");
		click(a, PHONE_SAVE);
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		text(a, PHONE_CODE).setText("1");
		click(a, PHONE_SAVE);
		// A code entered before any send is reported as expired. After a send, a wrong code is
		// refused, and then the right code for a taken number is refused too.
		assertEquals("短信验证码失效！请重新申请验证码", ShadowToast.getTextOfLatestToast());
		click(a, PHONE_SEND);
		waitForToast("发送成功！请查收短信");
		String code = smsCode("13722000007");
		text(a, PHONE_CODE).setText(wrong(code));
		click(a, PHONE_SAVE);
		waitForToast("手机验证码输入错误！ 请重试");
		text(a, PHONE_CODE).setText(code);
		click(a, PHONE_SAVE);
		waitForToast("修改手机失败！ 请重试");
		assertEquals("13722000007", prefs("Mobile"));
		assertFalse(a.isFinishing());
	}
}
