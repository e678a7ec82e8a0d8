/*
 * Exercises the my-cars list, its swipe delete and detail screen, and the add-car form, each
 * against the backend and its stored cars. The list is opened with type "2", the home-tab mode,
 * and waits for its rows; swipeDelete fakes a left fling across a row and confirms the dialog its
 * menu opens. The add-car helpers pick brand, model and 4S shop on their wheels by index, so the
 * expected texts follow the order of the loaded catalog. Results are checked both on screen and
 * through the backend's car list.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannenex.parking.api.DelCarApi;
import com.lannenex.parking.base.AsyncTaskBase;
import com.lannenex.parking.bean.Brand;
import com.lannenex.parking.bean.City;
import com.lannenex.parking.bean.Ssss;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.mycar.Mycar_list_addcar;
import com.lannenex.parking.ui.mycar.Mycar_list_detail;
import com.lannenex.parking.ui.mycar.Mycar_list_swipelist;
import com.lannenex.parking.widgets.LoadingView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** My cars (list, swipe delete, detail) and adding a car. */
public class CarTest extends OwnerCase {

	private static final String PHONE = "13700310001";

	/** The car list as the home tab opens it (type "2"), once its rows are shown. */
	private Mycar_list_swipelist openList(int rows) throws Exception {
		return openCars(new Intent(RuntimeEnvironment.getApplication(), Mycar_list_swipelist.class).putExtra("type", "2"), rows);
	}

	/** Swipes the row to the left and taps the 删除 its menu shows, then confirms. */
	private static void swipeDelete(Mycar_list_swipelist list, int row) {
		View rowView = list.mySwipeList.getChildAt(row);
		// The gesture runs along the row's vertical centre from 90% to 20% of the list width
		// within 100 ms; the check below confirms it opened the row's menu.
		float y = rowView.getTop() + rowView.getHeight() / 2f;
		float w = list.mySwipeList.getWidth();
		long t = SystemClock.uptimeMillis();
		list.mySwipeList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		list.mySwipeList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.2f, y, 0));
		list.mySwipeList.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
		View delete = find(rowView, "删除");
		assertTrue("menu shown", ((View) delete.getParent()).getVisibility() == View.VISIBLE);
		delete.performClick();
		press("确定");
	}

	@Test
	public void baseTaskEndsWithoutLoadingViewOrResult() throws Exception {
		final LoadingView loading = new LoadingView(RuntimeEnvironment.getApplication(), null);
		// Both a task without a loading view and one with a view are run; the second must leave
		// its loading view's second child showing the no-data text.
		new AsyncTaskBase().execute();
		new AsyncTaskBase(loading).execute();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "暂无数据".equals(((TextView) loading.getChildAt(1)).getText().toString());
			}
		});
	}

	@Test
	public void swipeDeleteRemovesCarAndOffersAddingAgain() throws Exception {
		final String id = login(PHONE);
		addCar(id, "京A10001", "AUDI");
		addCar(id, "京A10002", "AUDI");
		addCar(id, "京A10003", "BMW");
		Mycar_list_swipelist list = openList(3);
		// With three cars the list shows neither the loading view nor the add button.
		assertEquals(View.GONE, list.myLoadingView.getVisibility());
		assertEquals(View.GONE, list.addcar.getVisibility());
		swipeDelete(list, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return cars(id).length() == 2;
			}
		});
		// Deleting the middle row leaves the third car second, so the backend keeps the remaining
		// order.
		assertEquals("京A10003", cars(id).getJSONObject(1).getString("carNo"));
		assertEquals(2, list.myCarList.size());
		// Below three cars, the limit the add form enforces, the add button shows again.
		assertEquals(View.VISIBLE, list.addcar.getVisibility());
	}

	@Test
	public void carWithOpenOrderIsNotDeleted() throws Exception {
		String id = login(PHONE);
		addCar(id, "京A10001", "AUDI");
		// An open booking on the car makes the backend refuse the delete; both the backend and the
		// local list keep it.
		book(id, "京A10001", 1, LocalDateTime.now().plusHours(1), 2);
		Mycar_list_swipelist list = openList(1);
		swipeDelete(list, 0);
		waitForToast("该车辆有未完成的预定，无法删除！");
		assertEquals(1, cars(id).length());
		assertEquals(1, list.myCarList.size());
	}

	@Test
	public void portalPageInsteadOfDeleteReplyIsReported() throws Exception {
		String id = login(PHONE);
		int carId = addCar(id, "京A10001", "AUDI");
		Mycar_list_swipelist list = openList(1);
		// a portal that takes over between the order check and the delete
		servePortalPage();
		// Sent directly with the list as its screen, so the unparseable reply surfaces as the
		// parse-error toast rather than a crash.
		new DelCarApi(list, carId).doPost();
		waitForToast("数据解析错误，请稍后重试");
	}

	@Test
	public void rowOpensCarDetail() throws Exception {
		String id = login(PHONE);
		int carId = addCar(id, "京A10001", "AUDI");
		Mycar_list_swipelist list = openList(1);
		list.mySwipeList.performItemClick(list.mySwipeList.getChildAt(0), 0, 0);
		Intent intent = waitForStarted(Mycar_list_detail.class);
		// The row tap passes the car's backend id as the CarId extra, which the detail screen
		// loads by.
		assertEquals(carId, intent.getIntExtra("CarId", 0));
		final Mycar_list_detail detail = Robolectric.buildActivity(Mycar_list_detail.class, intent).setup().get();
		// Detail data arrives asynchronously, so the wait ends once the plate field is filled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.mycar_detail_textcarnum).getText().length() > 0;
			}
		});
		assertEquals("京A10001", text(detail, R.id.mycar_detail_textcarnum).getText().toString());
		// The brand shows its display name from the catalog, while the backend stores the brand
		// code.
		assertEquals("奥迪", text(detail, R.id.mycar_detail_textcarbrand).getText().toString());
		assertEquals("A4L", text(detail, R.id.mycar_detail_textcarmodels).getText().toString());
		assertEquals("北京奥迪4S店", text(detail, R.id.mycar_detail_textcarshop).getText().toString());
		assertEquals("免停凭证", text(detail, R.id.mycar_detail_textvouchertype).getText().toString());
		assertEquals("3次", text(detail, R.id.mycar_detail_textleftcount).getText().toString());
		assertEquals("已认证", text(detail, R.id.car_detail_state).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.mycar_detial_loading).getVisibility());
	}

	@Test
	public void detailOfDeletedCarShowsFailure() throws Exception {
		String id = login(PHONE);
		int carId = addCar(id, "京A10001", "AUDI");
		// The car is deleted on the backend before the detail opens, so its load fails with the
		// reload toast.
		post("CarApi_deleteCar", "identify", id, "id", String.valueOf(carId));
		Robolectric.buildActivity(Mycar_list_detail.class, new Intent(RuntimeEnvironment.getApplication(),
				Mycar_list_detail.class).putExtra("CarId", carId)).setup();
		waitForToast("车辆详情加载失败，请重试");
	}

	@Test
	public void listWithoutLoginOpensLogin() throws Exception {
		Mycar_list_swipelist list = Robolectric.buildActivity(Mycar_list_swipelist.class, new Intent(
				RuntimeEnvironment.getApplication(), Mycar_list_swipelist.class).putExtra("type", "2")).setup().get();
		// Without login the list finishes itself at once and opens the login screen.
		assertTrue(list.isFinishing());
		waitForStarted(AcountLoginActivity.class);
		assertTrue(ShadowToast.showedToast("您当前未登录，请先登录"));
	}

	/** The add-car screen as the list opens it, with the brand list loaded. */
	private Mycar_list_addcar openAddCar() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mycar_list_addcar.class);
		Mycar_list_addcar add = Robolectric.buildActivity(Mycar_list_addcar.class, intent).setup().get();
		// Lets the brand list load so the wheel indices used later address a filled catalog.
		waitForTasks();
		return add;
	}

	/** Chooses brand, model and the 4S shop of the city by wheel index, confirming each dialog. */
	private static void chooseBrand(Mycar_list_addcar add, int brand) {
		click(add, R.id.addcar_choose_brand);
		wheel(R.id.wheel_brand_choose_view, brand);
		press("确定");
	}

	private static void choose(Mycar_list_addcar add, int brand, int model, int city) {
		chooseBrand(add, brand);
		click(add, R.id.addcar_choose_models);
		wheel(R.id.wheel_brand_view, model);
		press("确定");
		click(add, R.id.addcar_choose_fs);
		// The city index picks the city; its shop is shown as city and shop name joined by a
		// hyphen.
		wheel(R.id.wheel_city_select_view, city);
		press("确定");
	}

	private static void save(Mycar_list_addcar add, String plate) {
		text(add, R.id.add_car_carnum).setText(plate);
		click(add, R.id.add_car_btnsave);
	}

	@Test
	public void addCarSavesChosenBrandModelAndShop() throws Exception {
		String id = login(PHONE);
		Mycar_list_addcar add = openAddCar();
		choose(add, 1, 1, 1);
		assertEquals("宝马", text(add, R.id.add_car_modelsandbrand).getText().toString());
		assertEquals("5系", text(add, R.id.add_car_modelsandbrand_model).getText().toString());
		assertEquals("上海-上海宝马4S店", text(add, R.id.add_car_carshop).getText().toString());
		// The plate is typed lower case and stored upper case, as the assertion on carNo shows.
		save(add, "京b12345");
		assertEquals("2", waitForStarted(Mycar_list_swipelist.class).getStringExtra("type"));
		assertTrue(add.isFinishing());
		JSONObject car = cars(id).getJSONObject(0);
		assertEquals("京B12345", car.getString("carNo"));
		// The backend gets codes rather than display names, plus the shop's id.
		assertEquals("BMW_Car", car.getString("carBrand"));
		assertEquals("BMW_5", car.getString("carType"));
		assertEquals(9, car.getInt("ssssId"));
	}

	@Test
	public void addCarAsksForBrandThenModel() throws Exception {
		String id = login(PHONE);
		Mycar_list_addcar add = openAddCar();
		click(add, R.id.addcar_choose_models);
		assertTrue(ShadowToast.showedToast("请先选择您的品牌"));
		ShadowToast.reset();
		save(add, "京A12345");
		assertTrue(ShadowToast.showedToast("请先选择您的品牌"));
		click(add, R.id.addcar_choose_brand);
		// Confirming the brand wheel without moving it commits the first brand, yet saving still
		// fails for the missing model.
		press("确定");
		save(add, "京A12345");
		assertTrue(ShadowToast.showedToast("请先选择您的车型"));
		// Waits for pending tasks so a stray save request would already show in the backend count.
		waitForTasks();
		assertEquals(0, cars(id).length());
		assertFalse(add.isFinishing());
	}

	@Test
	public void addCarShowsBackendRefusals() throws Exception {
		String other = otherOwner("13700310002");
		addCar(other, "京A20001", "AUDI");
		String id = login(PHONE);
		addCar(id, "京A10001", "AUDI");
		Mycar_list_addcar add = openAddCar();
		choose(add, 0, 0, 0);
		save(add, "京A20001");
		// A plate owned by another user gets one message, with a trailing space in it, and a plate
		// already in this user's list gets another.
		waitForToast("该车已存在，不可重复添加 ");
		// Lower-case input still matches the stored plate, as plates are upper-cased before
		// saving.
		save(add, "京a10001");
		waitForToast("该车已存在您的列表中，不可重复添加");
		addCar(id, "京A10002", "AUDI");
		addCar(id, "京A10003", "AUDI");
		save(add, "京A10004");
		// With three cars stored the backend refuses a fourth.
		waitForToast("最多只能添加3辆车");
		assertEquals(3, cars(id).length());
		assertFalse(add.isFinishing());
	}

	@Test
	public void modelWheelTakesBrandWithOneModel() throws Exception {
		login(PHONE);
		Mycar_list_addcar add = openAddCar();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("parking_config", Context.MODE_PRIVATE);
		// Overwrites the stored catalog with two brands, the first with a single model; the model
		// wheel reads this key when it opens.
		prefs.edit().putString("BrandandModels", "{\"brands\":[{\"brandName\":\"奥迪\",\"brandCode\":\"AUDI_Car\","
				+ "\"carType\":[{\"typeName\":\"A4L\",\"typeCode\":\"AUDI_A4L\"}]},{\"brandName\":\"宝马\",\"brandCode\":"
				+ "\"BMW_Car\",\"carType\":[{\"typeName\":\"3系\",\"typeCode\":\"BMW_3\"},{\"typeName\":\"5系\",\"typeCode\":\"BMW_5\"}]}]}")
				.commit();
		choose(add, 1, 1, 0);
		assertEquals("5系", text(add, R.id.add_car_modelsandbrand_model).getText().toString());
		chooseBrand(add, 0);
		click(add, R.id.addcar_choose_models);
		// Confirming the untouched model wheel takes the only model of the first brand, replacing
		// the one chosen before.
		press("确定");
		assertEquals("A4L", text(add, R.id.add_car_modelsandbrand_model).getText().toString());
		// With the stored catalog emptied, opening both wheels must not throw and the fields stay
		// enabled.
		prefs.edit().putString("BrandandModels", "").commit();
		click(add, R.id.addcar_choose_models);
		click(add, R.id.addcar_choose_brand);
		assertTrue(add.findViewById(R.id.add_car_modelsandbrand_model).isEnabled());
		assertTrue(add.findViewById(R.id.add_car_modelsandbrand).isEnabled());
	}

	@Test
	public void shopWheelTakesCityWithoutShopsAndBrandWithoutCities() throws Exception {
		login(PHONE);
		openAddCar();
		List<Brand> brands = ParkingApplication.getInstance().getBrandList();
		// Mutates the shared in-memory catalog: the first brand's first city loses its shops and
		// the third brand its cities; a second add screen is then opened to work from these lists.
		brands.get(0).getCityList().get(0).setSsssList(new ArrayList<Ssss>());
		brands.get(2).setCityList(new ArrayList<City>());
		Mycar_list_addcar add = openAddCar();
		choose(add, 0, 0, 1);
		// Index 1 still reaches the second city's shop despite the shopless first city.
		assertEquals("上海-上海奥迪4S店", text(add, R.id.add_car_carshop).getText().toString());
		chooseBrand(add, 2);
		click(add, R.id.addcar_choose_fs);
		// A brand with no cities gets a toast instead of an empty shop wheel.
		assertTrue(ShadowToast.showedToast("抱歉您所选择的品牌没有对应的4S店"));
	}
}
