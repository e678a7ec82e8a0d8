/*
 * Set-up shared by the car, booking and order tests. Accounts, cars and orders are created and
 * read straight through BackendCase.post, which takes a method name and then key/value pairs. Each
 * helper needs the identify that login or otherOwner returned, and book reads the new id back
 * through order, so it relies on the list being newest first. The rest drives Robolectric: opening
 * the car list, running queued AsyncTasks, moving the main looper's clock, and finding and
 * clicking views inside the latest dialog.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannenex.parking.ui.mycar.Mycar_list_swipelist;
import com.lannenex.parking.ui.regist.view.city.WheelView;
import com.lannenex.parking.utils.MD5Uitls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

/** Set-up for the car, booking and order tests: cars and orders posted straight to the backend, and dialog driving. */
public abstract class OwnerCase extends BackendCase {

	/** The identify of another account, registered and logged in by a direct post. */
	protected String otherOwner(String phone) throws Exception {
		register(phone);
		// Logs in with the MD5 of the password that register is expected to have set, "123456".
		return post("AccountApi_checkAcountPassword", "account", phone, "password",
				MD5Uitls.getMD5("123456".getBytes())).getString("identify");
	}

	/** Adds a car of brand AUDI (model A4L, 4S shop 1) or BMW (3系, shop 8); returns its id. */
	protected static int addCar(String identify, String plate, String brand) throws Exception {
		boolean audi = brand.equals("AUDI");
		// optString turns a missing addSuccess into "", so a refusal fails here rather than later.
		assertEquals("1", post("CarApi_addCar", "identify", identify, "carVO.carNo", plate, "carVO.carBrand", brand + "_Car",
				"carVO.carType", audi ? "AUDI_A4L" : "BMW_3", "carVO.ssssId", audi ? "1" : "8").optString("addSuccess"));
		JSONArray cars = cars(identify);
		// Takes the last car in the list, so the returned id is the new car only while the backend
		// lists new cars last.
		return cars.getJSONObject(cars.length() - 1).getInt("id");
	}

	protected static JSONArray cars(String identify) throws Exception {
		return post("CarApi_queryOwnCars", "identify", identify).getJSONArray("cars");
	}

	/** Books the car in the area from start for the hours; returns the new order's id. */
	protected static String book(String identify, String plate, int area, LocalDateTime start, int hours) throws Exception {
		// The start is split into date and time with seconds zeroed. For example,
		// 2030-01-01T10:05:37 gives orderDate "2030-01-01" and orderTime "10:05:00". timeType "1"
		// marks the length as hours.
		JSONObject r = post("ParkManagementApi_orderParkLocationForMobile", "identify", identify, "carNo", plate,
				"areaId", String.valueOf(area), "orderDate", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
				"orderTime", start.format(DateTimeFormatter.ofPattern("HH:mm:00")), "stopTime", String.valueOf(hours),
				"timeType", "1");
		// Any error other than "0" fails, with the backend's errorMsg as the message.
		assertEquals(r.optString("errorMsg"), "0", r.getString("error"));
		return order(identify, 0).getString("orderId");
	}

	/** The owner's order at the index, newest first. */
	protected static JSONObject order(String identify, int index) throws Exception {
		// Reads one page of 50 from index 0; getJSONObject throws for an index past what the page
		// holds.
		return post("ParkManagementApi_queryMyOrderListForMobile", "identify", identify, "mIndex", "0", "mPageSize", "50")
				.getJSONArray("orderInfoDtoList").getJSONObject(index);
	}

	/** The car list started with the intent, once it shows the rows. */
	protected static Mycar_list_swipelist openCars(Intent intent, final int rows) throws Exception {
		final Mycar_list_swipelist list = Robolectric.buildActivity(Mycar_list_swipelist.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// mySwipeList is null until the list has loaded, so it is checked before its
				// children are counted.
				return list.mySwipeList != null && list.mySwipeList.getChildCount() == rows;
			}
		});
		return list;
	}

	/** Waits until the AsyncTasks started so far have run and posted their results. */
	protected static void waitForTasks() throws Exception {
		// A one-element array stands in for a mutable flag, since the anonymous Runnable can only
		// capture an effectively final local.
		final boolean[] done = new boolean[1];
		// SERIAL_EXECUTOR runs its tasks in order, so this marker runs only after every task
		// queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// Idling the main looper afterwards runs the results those tasks posted back to it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Turns the wheel with the id in the latest dialog to the index. */
	protected static void wheel(int id, int index) {
		((WheelView) ShadowDialog.getLatestDialog().findViewById(id)).setCurrentItem(index);
	}

	/** Clicks the view showing the text inside the latest dialog. */
	protected static void press(String label) {
		// Only the most recently shown dialog is searched. A label shown in an older dialog is not
		// found, and the assertion below fails.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View v = find(dialog.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
		// Runs what the click posted, so its effects are visible as soon as press returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root showing the text. */
	protected static View find(View root, String label) {
		// Buttons are TextViews, so button labels match as well. The search is depth-first, and
		// the parent is checked before its children.
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), label);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
