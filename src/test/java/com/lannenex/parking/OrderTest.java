/*
 * Drives the order screens under Robolectric against the backend that OwnerCase posts to. Each
 * test first sets state by direct posts (login, addCar, book, cancel, check-in, check-out), then
 * opens a screen and feeds the intent that waitForStarted captured into the next activity's build.
 * The chain runs list → card → detail → update, cancel, entrance or leave. State shared between
 * app and test lives in the backend and in shared preferences (identify, CarNo keys), read back
 * through prefs, order and cars. Replies arrive asynchronously, so every check after a screen
 * opens waits through idleFor, waitFor or waitForToast.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.lannenex.parking.bean.OrderItemBean;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.order.OrderCancelActivity;
import com.lannenex.parking.ui.order.OrderDetailActivity;
import com.lannenex.parking.ui.order.OrderEntranceConfirm;
import com.lannenex.parking.ui.order.OrderLeaveConfirm;
import com.lannenex.parking.ui.order.OrderListActivity;
import com.lannenex.parking.ui.order.OrderUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

/** The order list, an order's detail and what it leads to: update, cancel, entrance and leave. */
public class OrderTest extends OwnerCase {

	private static final String PHONE = "13700330001";
	/**
	 * bookOne always logs in with PHONE and books this one car, so order(identify, 0) is that
	 * car's newest order in every test that uses it.
	 */
	private static final String PLATE = "京A30001";

	/** The order list as the home tab opens it, once its window has focus and autoRefresh has loaded the cards. */
	private OrderListActivity openList(final int cards) throws Exception {
		final OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().windowFocusChanged(true).get();
		// The main looper is paused, so its clock is moved on 500 ms to let work posted with a
		// delay after focus run before the poll below starts.
		idleFor(500);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exact equality: a list that shows more cards than expected keeps the poll
				// waiting, just like one that shows fewer.
				return list.cards.size() == cards;
			}
		});
		return list;
	}

	/** Clicks the card at the index and opens the detail screen with the intent it sends. */
	private OrderDetailActivity openDetail(OrderListActivity list, int index) throws Exception {
		// A null convertView makes the adapter build a fresh card, whose click listener starts the
		// detail screen; waitForStarted then returns that intent.
		list.mCardArrayAdapter.getView(index, null, list.mListView).performClick();
		return Robolectric.buildActivity(OrderDetailActivity.class, waitForStarted(OrderDetailActivity.class)).setup().get();
	}

	/** A signed-in owner with one AUDI car and an order of 3 hours starting at the time. */
	private String bookOne(LocalDateTime start, int area) throws Exception {
		String id = login(PHONE);
		addCar(id, PLATE, "AUDI");
		// Three hours here is what cardOpensOrderDetail later reads back as the detail's length.
		return book(id, PLATE, area, start, 3);
	}

	@Test
	public void listWithoutLoginOpensLogin() throws Exception {
		// Built with no prior login, so the list finds no signed-in owner, sends the user to login
		// and finishes itself.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		waitForStarted(AcountLoginActivity.class);
		assertTrue(list.isFinishing());
		assertTrue(ShadowToast.showedToast("您当前未登录，请先登录"));
	}

	@Test
	public void listLoadsFirstPageThenMore() throws Exception {
		String id = login(PHONE);
		addCar(id, PLATE, "AUDI");
		// Six orders of the same car are made, and all but the last are cancelled. Ids run from
		// TC0000001 to TC0000006 in booking order.
		for (int i = 1; i <= 6; i++) {
			String order = book(id, PLATE, 1, LocalDateTime.now().plusHours(1), 2);
			if (i < 6) {
				post("ParkManagementApi_cancelOrderForMobile", "identify", id, "orderId", order);
			}
		}
		// The first page holds five cards, newest first, so index 0 is the sixth order.
		final OrderListActivity list = openList(5);
		assertEquals("TC0000006", list.OrderIDS.get(0));
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.mListView.getAdapter();
		// The footer sits at the last adapter position, after the data rows. Its first child is
		// the control that loads the next page.
		View footer = adapter.getView(adapter.getCount() - 1, null, list.mListView);
		((ViewGroup) footer).getChildAt(0).performClick();
		idleFor(1000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.cards.size() == 6;
			}
		});
		// After loading more, the sixth card (index 5) is the oldest order, TC0000001.
		assertEquals("TC0000001", list.OrderIDS.get(5));
	}

	@Test
	public void portalPageInsteadOfRepliesIsReportedOnEachScreen() throws Exception {
		// Login runs before servePortalPage so that signing in still succeeds; only the screens
		// opened after it get the portal page.
		login(PHONE);
		servePortalPage();
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().windowFocusChanged(true).get();
		idleFor(500);
		waitForToast("数据解析错误，请稍后重试");
		assertEquals(View.GONE, list.loading.getVisibility());
		// The bean is filled by hand because no order can be fetched once the portal page is
		// served. Its time is two hours ahead, in hours, lasting 3.
		OrderItemBean item = new OrderItemBean();
		item.setOrderId("TC0000001");
		item.setOrderTime(LocalDateTime.now().plusHours(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		item.setTimeType("1");
		item.setStopTime("3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class)
				.putExtra("OrderItemExtra", item).putExtra("OrderID", "TC0000001").putExtra("CarNo", PLATE);
		// The reset clears the list's earlier toast, so the next waitForToast can only pass on the
		// cancel screen's own toast.
		ShadowToast.reset();
		Robolectric.buildActivity(OrderCancelActivity.class, intent).setup();
		waitForToast("数据解析错误，请稍后重试");
		OrderEntranceConfirm entrance = Robolectric.buildActivity(OrderEntranceConfirm.class,
				intent.setClass(RuntimeEnvironment.getApplication(), OrderEntranceConfirm.class)).setup().get();
		OrderLeaveConfirm leave = Robolectric.buildActivity(OrderLeaveConfirm.class,
				intent.setClass(RuntimeEnvironment.getApplication(), OrderLeaveConfirm.class)).setup().get();
		// Both confirm screens show no toast here; once their replies are handled, their titles
		// carry the failure text instead.
		waitForReplies();
		assertEquals("入场失败", entrance.tv_entrance_title.getText().toString());
		assertEquals("离场失败", leave.tv_leave_title.getText().toString());
		OrderUpdateActivity update = Robolectric.buildActivity(OrderUpdateActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), OrderUpdateActivity.class)).setup().get();
		ShadowToast.reset();
		click(update, R.id.orderUpdate_firstLinearLayoutContainer_subActivityButton);
		waitForToast("数据解析错误，请稍后重试");
		// After the failed submit the update screen keeps its main content shown rather than
		// hiding it.
		assertEquals(View.VISIBLE, update.ll_maincontent.getVisibility());
	}

	@Test
	public void cardOpensOrderDetail() throws Exception {
		LocalDateTime start = LocalDateTime.now().plusHours(1);
		String orderId = bookOne(start, 1);
		OrderDetailActivity detail = openDetail(openList(1), 0);
		assertEquals("订单号 " + orderId, detail.tv_orderId.getText().toString());
		assertEquals("预约成功", detail.tv_orderStatus.getText().toString());
		// The booked time is compared with the string the backend reports, not with a locally
		// formatted start.
		assertEquals(order(prefs("identify"), 0).getString("orderTime"), detail.tv_orderBookTime.getText().toString());
		assertEquals("3 小时", detail.tv_orderLongTime.getText().toString());
		assertEquals("首都机场T3奥迪贵宾停车区", detail.tv_orderBookArea.getText().toString());
		assertEquals(PLATE, detail.tv_orderBookCard.getText().toString());
	}

	@Test
	public void detailButtonsFollowStatus() throws Exception {
		String id = login(PHONE);
		LocalDateTime now = LocalDateTime.now();
		addCar(id, "京A30001", "AUDI");
		addCar(id, "京A30002", "AUDI");
		addCar(id, "京A30003", "AUDI");
		// Three cars are used, and the first booking of the first car is cancelled at once. Newest
		// first, the list holds: the finished order of the third car, the second car's order
		// starting now, the first car's later order, and the cancelled one.
		post("ParkManagementApi_cancelOrderForMobile", "identify", id, "orderId", book(id, "京A30001", 1, now.plusHours(1), 2));
		book(id, "京A30001", 1, now.plusHours(2), 2);
		book(id, "京A30002", 1, now, 2);
		String done = book(id, "京A30003", 1, now, 2);
		// Checking in and out by direct posts gives the third car's order its finished state
		// without going through the confirm screens.
		post("CarApi_carCheckIn", "identify", id, "orderId", done, "carNo", "京A30003");
		post("CarApi_carCheckOut", "identify", id, "orderId", done, "carNo", "京A30003");
		// what entrance confirm leaves behind for an order it checked in
		RuntimeEnvironment.getApplication().getSharedPreferences("parking_config", Context.MODE_PRIVATE).edit().putString("CarNo" + done, done).commit();
		OrderListActivity list = openList(4);
		// The arrays follow the list's newest-first order. Only a booked order shows the update
		// buttons, only the order starting now can park, and only the finished one can leave.
		String[] status = { "已完成", "已停车", "预约成功", "预约取消" };
		boolean[] update = { false, false, true, false };
		boolean[] park = { false, true, false, false };
		boolean[] leave = { true, false, false, false };
		for (int i = 0; i < 4; i++) {
			OrderDetailActivity detail = openDetail(list, i);
			assertEquals(status[i], detail.tv_orderStatus.getText().toString());
			// The status text is the assertion message, so a failure names the card that broke.
			assertEquals(status[i], update[i], detail.linear_detail_btn.getVisibility() == View.VISIBLE);
			assertEquals(status[i], park[i], detail.btn_wantParkCar.isClickable());
			assertEquals(status[i], leave[i], detail.btn_wantGetCar.isClickable());
		}
	}

	@Test
	public void updateResendsHourOrderAsHours() throws Exception {
		String orderId = bookOne(LocalDateTime.now().plusHours(2), 1);
		// The time is captured before the update, to prove that submitting unchanged fields keeps
		// it.
		String before = order(prefs("identify"), 0).getString("orderTime");
		openDetail(openList(1), 0).bn_updateOrder.performClick();
		Intent intent = waitForStarted(OrderUpdateActivity.class);
		OrderUpdateActivity update = Robolectric.buildActivity(OrderUpdateActivity.class, intent).setup().get();
		// Submitting with nothing changed must still send the hour type "1" and length "3" back,
		// as the checks after it read from the backend.
		click(update, R.id.orderUpdate_firstLinearLayoutContainer_subActivityButton);
		waitForToast("修改成功");
		// A successful update starts the list again and finishes the update screen.
		waitForStarted(OrderListActivity.class);
		assertTrue(update.isFinishing());
		assertEquals(orderId, order(prefs("identify"), 0).getString("orderId"));
		assertEquals("1", order(prefs("identify"), 0).getString("timeType"));
		assertEquals("3", order(prefs("identify"), 0).getString("stopTime"));
		assertEquals(before, order(prefs("identify"), 0).getString("orderTime"));
	}

	@Test
	public void lengthPickerWritesTheShownLength() throws Exception {
		// No backend is involved. The bean alone seeds the update screen with an hour order of
		// length 3.
		OrderItemBean item = new OrderItemBean();
		item.setOrderTime("2030-01-01 10:00");
		item.setTimeType("1");
		item.setStopTime("3");
		OrderUpdateActivity update = Robolectric.buildActivity(OrderUpdateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderUpdateActivity.class).putExtra("OrderItemExtra", item)).setup().get();
		click(update, R.id.ordrtupdate_time_type_day);
		click(update, R.id.ordrtupdate_layout_time_list);
		// The wheel shows lengths from 1, so index 29 is shown as "30".
		wheel(R.id.wheel_WheelView, 29);
		press("确定");
		assertEquals("30", text(update, R.id.ordrtupdate_spinner_time_list).getText().toString());
		click(update, R.id.ordrtupdate_time_type_hour);
		click(update, R.id.ordrtupdate_layout_time_list);
		// After switching back to hours, confirming without turning takes the first item, "1"; the
		// day wheel's index 29 is not carried over.
		press("确定");
		assertEquals("1", text(update, R.id.ordrtupdate_spinner_time_list).getText().toString());
	}

	/**
	 * Reads the free places of the first area that the backend lists for city code TAY; the cancel
	 * test books in that area.
	 */
	private static String restAtTaiyuan(String id) throws Exception {
		return post("ParkManagementApi_queryParkAreaList", "identify", id, "cityCode", "TAY")
				.getJSONArray("parkInfoDtoList").getJSONObject(0).getString("restNum");
	}

	@Test
	public void cancelGivesThePlaceBack() throws Exception {
		bookOne(LocalDateTime.now().plusHours(1), 9);
		String id = prefs("identify");
		// Booking in area 9 leaves one place free there, and cancelling should raise it to two.
		assertEquals("1", restAtTaiyuan(id));
		openDetail(openList(1), 0).btn_cancelOrder.performClick();
		// The cancel button first asks in a dialog; confirming it is what starts the cancel
		// screen.
		press("确定");
		final OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class,
				waitForStarted(OrderCancelActivity.class)).setup().get();
		// The content becomes visible once the cancel reply has been handled, so the backend
		// checks below come after the cancel.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cancel.ll_content.getVisibility() == View.VISIBLE;
			}
		});
		// The test expects the cancelled order's status to be "3".
		assertEquals("3", order(id, 0).getString("orderStat"));
		assertEquals("2", restAtTaiyuan(id));
	}

	@Test
	public void refusedCancelShowsTheScreen() throws Exception {
		String orderId = bookOne(LocalDateTime.now(), 1);
		// Once checked in, the order can no longer be cancelled. The bean carries only the id,
		// which is all this screen needs to send.
		post("CarApi_carCheckIn", "identify", prefs("identify"), "orderId", orderId, "carNo", PLATE);
		OrderItemBean item = new OrderItemBean();
		item.setOrderId(orderId);
		OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderCancelActivity.class).putExtra("OrderItemExtra", item)).setup().get();
		waitForToast("订单当前状态不能取消");
		assertEquals(View.VISIBLE, cancel.ll_content.getVisibility());
		// A refusal still shows the screen's content and hides the loading view.
		assertEquals(View.GONE, cancel.loading.getVisibility());
	}

	@Test
	public void entranceConfirmChecksIn() throws Exception {
		String orderId = bookOne(LocalDateTime.now(), 1);
		OrderDetailActivity detail = openDetail(openList(1), 0);
		// The order starts now, so the park button is active on the detail.
		assertTrue(detail.btn_wantParkCar.isClickable());
		detail.btn_wantParkCar.performClick();
		Intent intent = waitForStarted(OrderEntranceConfirm.class);
		OrderEntranceConfirm entrance = Robolectric.buildActivity(OrderEntranceConfirm.class, intent).setup().get();
		waitForToast("入场成功");
		// The remaining count shown ("2 次") matches the car's freeTimes of 2 that the backend
		// reports after check-in.
		assertEquals("2 次", entrance.tv_leftCount.getText().toString());
		assertEquals("免停凭证", entrance.tv_voucher.getText().toString());
		// Entrance confirm stores the order id under "CarNo" + order id.
		assertEquals(orderId, prefs("CarNo" + orderId));
		assertEquals(2, cars(prefs("identify")).getJSONObject(0).getInt("freeTimes"));
	}

	@Test
	public void leaveConfirmChecksOut() throws Exception {
		String orderId = bookOne(LocalDateTime.now(), 1);
		String id = prefs("identify");
		// The check-in is posted directly, so leave confirm is opened without ever going through
		// entrance confirm.
		post("CarApi_carCheckIn", "identify", id, "orderId", orderId, "carNo", PLATE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderLeaveConfirm.class)
				.putExtra("OrderID", orderId).putExtra("CarNo", PLATE);
		final OrderLeaveConfirm leave = Robolectric.buildActivity(OrderLeaveConfirm.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return leave.linearlayout_entrance_maincontent.getVisibility() == View.VISIBLE;
			}
		});
		// The checkout follows the check-in at once, so the stop time shows zero minutes.
		assertEquals("0分", leave.tv_stopTime.getText().toString());
		assertEquals("2 次", leave.tv_leave_surplus.getText().toString());
		// Leaving appends "1" to the stored value, e.g. order TC0000001 gives "TC00000011".
		assertEquals(orderId + "1", prefs("CarNo" + orderId));
		assertEquals("7", order(id, 0).getString("orderStat"));
		assertFalse("离场失败".equals(leave.tv_leave_title.getText().toString()));
	}

	@Test
	public void confirmsOfADeletedCarShowTheScreen() throws Exception {
		String orderId = bookOne(LocalDateTime.now(), 1);
		String id = prefs("identify");
		post("CarApi_carCheckIn", "identify", id, "orderId", orderId, "carNo", PLATE);
		post("CarApi_carCheckOut", "identify", id, "orderId", orderId, "carNo", PLATE);
		// The car is deleted after its order is finished; the confirm screens must still show
		// their content for that order.
		post("CarApi_deleteCar", "identify", id, "id", String.valueOf(cars(id).getJSONObject(0).getInt("id")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEntranceConfirm.class)
				.putExtra("OrderID", orderId).putExtra("CarNo", PLATE);
		OrderEntranceConfirm entrance = Robolectric.buildActivity(OrderEntranceConfirm.class, intent).setup().get();
		waitForToast("入场成功");
		assertEquals(View.VISIBLE, entrance.linearlayout_entrance_maincontent.getVisibility());
		final OrderLeaveConfirm leave = Robolectric.buildActivity(OrderLeaveConfirm.class,
				intent.setClass(RuntimeEnvironment.getApplication(), OrderLeaveConfirm.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return leave.linearlayout_entrance_maincontent.getVisibility() == View.VISIBLE;
			}
		});
		// Leave confirm writes the same order id + "1" value even when the car no longer exists.
		assertEquals(orderId + "1", prefs("CarNo" + orderId));
	}
}
