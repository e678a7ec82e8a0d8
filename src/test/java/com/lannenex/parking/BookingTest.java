/*
 * Drives a booking through the screens against the backend: step one lists the park areas of the
 * chosen city, the book button opens the car list in pick mode, picking a car opens step three,
 * where the hour type, duration and start are set, and the success screen follows. The saved order
 * is then read back from the backend. Other tests cover a car whose brand differs from the area,
 * the allowed start window, and wheel dialogs closed with cancel. The pick helper turns a date and
 * time into wheel indices.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannenex.parking.ui.mycar.Mycar_list_swipelist;
import com.lannenex.parking.ui.park.ParkStepOneActivity;
import com.lannenex.parking.ui.park.ParkStepThreeActivity;
import com.lannenex.parking.ui.park.ParkSuccessActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

/** Booking a place: city and park area, car, date and time, success screen. */
public class BookingTest extends OwnerCase {

	private static final String PHONE = "13700320001";

	/** Picks the start on the step-three date and time wheels, confirming both dialogs. */
	private static void pick(ParkStepThreeActivity three, LocalDateTime at) {
		// The step-three date text starts with the four-digit year shown, and the year wheel is
		// indexed relative to it.
		int shownYear = Integer.parseInt(text(three, R.id.park_car_step_three_chose_date).getText().toString().substring(0, 4));
		click(three, R.id.chose_date);
		// The shown year sits at index 1, so a target in that same year gives index 1 and the next
		// year 2; month and day wheels are zero-based (March is index 2), while hour and minute
		// indices equal their values.
		wheel(R.id.widget_year, at.getYear() - shownYear + 1);
		wheel(R.id.widget_month, at.getMonthValue() - 1);
		wheel(R.id.widget_day, at.getDayOfMonth() - 1);
		press("确定");
		click(three, R.id.chose_time);
		wheel(R.id.widget_hour, at.getHour());
		wheel(R.id.widget_min, at.getMinute());
		press("确定");
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bookingGoesFromCityToSuccessScreen() throws Exception {
		String id = login(PHONE);
		addCar(id, "沪A10001", "AUDI");
		final ParkStepOneActivity one = Robolectric.buildActivity(ParkStepOneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ParkStepOneActivity.class)).setup().get();
		final LinearLayout parks = (LinearLayout) one.findViewById(R.id.parkinfoView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return parks.getChildCount() == 2;
			}
		});
		assertEquals("首都机场T3奥迪贵宾停车区", rowText(parks.getChildAt(0), R.id.park_name));
		click(one, R.id.wheel_city_layout);
		wheel(R.id.wheel_WheelView, 1);
		press("确定");
		// The row count is two both before and after the city change, so the wait also checks the
		// first name to see the reloaded list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return parks.getChildCount() == 2 && rowText(parks.getChildAt(0), R.id.park_name).equals("虹桥机场奥迪贵宾停车区");
			}
		});
		assertEquals("上海", text(one, R.id.wheel_city).getText().toString());
		assertEquals("剩余空位：15", rowText(parks.getChildAt(0), R.id.now_count));
		parks.getChildAt(0).findViewById(R.id.btn_book_now).performClick();

		Intent toCars = waitForStarted(Mycar_list_swipelist.class);
		// Type "1" is the mode in which a tapped car goes on to step three.
		assertEquals("1", toCars.getStringExtra("type"));
		Mycar_list_swipelist cars = openCars(toCars, 1);
		assertEquals(View.GONE, cars.addcar.getVisibility());
		cars.mySwipeList.performItemClick(cars.mySwipeList.getChildAt(0), 0, 0);

		ParkStepThreeActivity three = Robolectric.buildActivity(ParkStepThreeActivity.class,
				waitForStarted(ParkStepThreeActivity.class)).setup().get();
		click(three, R.id.time_type_hour_layout);
		click(three, R.id.chose_stop_time);
		// Index 2 is three hours, as the success screen and the order below show, so the duration
		// items start at one.
		wheel(R.id.wheel_WheelView, 2);
		press("确定");
		// Thirty minutes ahead lies inside the accepted window: not in the past and within six
		// hours.
		LocalDateTime start = LocalDateTime.now().plusMinutes(30);
		pick(three, start);
		click(three, R.id.park_car_step_three_next);

		ParkSuccessActivity success = Robolectric.buildActivity(ParkSuccessActivity.class,
				waitForStarted(ParkSuccessActivity.class)).setup().get();
		// Step three finishes itself once the success screen is started.
		assertTrue(three.isFinishing());
		// Screen and order both carry the start to the minute, so seconds are dropped from the
		// expected text.
		String when = start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		assertEquals("虹桥机场奥迪贵宾停车区", text(success, R.id.park_car_success_park_name).getText().toString());
		assertEquals("沪A10001", text(success, R.id.park_car_success_car_license).getText().toString());
		assertEquals("奥迪A4L", text(success, R.id.park_car_success_car_type).getText().toString());
		assertEquals(when, text(success, R.id.park_car_success_parkinfo_date).getText().toString());
		assertEquals("3小时", text(success, R.id.park_car_success_parkinfo_duration).getText().toString());
		JSONObject order = order(id, 0);
		assertEquals("虹桥机场奥迪贵宾停车区", order.getString("areaName"));
		assertEquals(when, order.getString("orderTime"));
		assertEquals("1", order.getString("timeType"));
		assertEquals("3", order.getString("stopTime"));
		assertEquals("1", order.getString("orderStat"));
	}

	@Test
	public void carOfAnotherBrandCannotBookTheArea() throws Exception {
		String id = login(PHONE);
		addCar(id, "京A10001", "BMW");
		Mycar_list_swipelist cars = openCars(new Intent(RuntimeEnvironment.getApplication(), Mycar_list_swipelist.class)
				.putExtra("type", "1").putExtra("parkAreaType", "AUDI"), 1);
		// Empties the started-activity queue so the final check sees only what the tap started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drops the screens the login started
		}
		cars.mySwipeList.performItemClick(cars.mySwipeList.getChildAt(0), 0, 0);
		assertTrue(ShadowToast.showedToast("您的车辆与车区类型不同，无法预订车位！"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void startInThePastOrOverSixHoursAheadIsRefused() throws Exception {
		ParkStepThreeActivity three = Robolectric.buildActivity(ParkStepThreeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ParkStepThreeActivity.class)).setup().get();
		pick(three, LocalDateTime.now().minusMinutes(10));
		click(three, R.id.park_car_step_three_next);
		assertTrue(ShadowToast.showedToast("请正确选择预停时间！"));
		pick(three, LocalDateTime.now().plusHours(6).plusMinutes(10));
		click(three, R.id.park_car_step_three_next);
		assertTrue(ShadowToast.showedToast("请正确选择预停时间：预停时间为6个小时以内 ！"));
		// Exactly two toasts, one for each refused start.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/** Moves the wheel that the opener shows to the item, cancels, then opens it again and confirms. */
	private static void cancelThenConfirm(Activity activity, int opener, int item) {
		click(activity, opener);
		wheel(R.id.wheel_WheelView, item);
		press("取消");
		click(activity, opener);
		// The second open is confirmed without moving the wheel, so it commits whatever was
		// committed before; the checks below show the cancelled index was dropped.
		press("确定");
	}

	@Test
	public void cancelledWheelPickIsNotCommitted() throws Exception {
		ParkStepOneActivity one = Robolectric.buildActivity(ParkStepOneActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ParkStepOneActivity.class)).setup().get();
		cancelThenConfirm(one, R.id.wheel_city_layout, 1);
		assertEquals("北京", text(one, R.id.wheel_city).getText().toString());
		ParkStepThreeActivity three = Robolectric.buildActivity(ParkStepThreeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ParkStepThreeActivity.class)).setup().get();
		cancelThenConfirm(three, R.id.chose_stop_time, 2);
		assertEquals("1", text(three, R.id.spinner_time_list).getText().toString());
	}
}
