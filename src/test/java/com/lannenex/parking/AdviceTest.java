/*
 * Checks the advice and complaint flow: the home tab shortcut, the content form, the success
 * screen and the result list with its two tabs. Robolectric builds each screen from the intent the
 * previous screen started, found with waitForStarted, so the flow runs one screen at a time as a
 * user would move through it.
 */
package com.lannenex.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.advice.AdviceandComplaint;
import com.lannenex.parking.ui.advice.Complaint_content;
import com.lannenex.parking.ui.advice.Complaint_result;
import com.lannenex.parking.ui.advice.Complaint_result_detail;
import com.lannenex.parking.ui.advice.Complaint_submit_success;
import com.lannenex.parking.ui.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AdviceTest extends BackendCase {

	/**
	 * Creates, starts and resumes the activity for the intent and returns it.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the hub as the home tab's shortcut does. */
	private AdviceandComplaint hub() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// Idling lets the home tab finish its posted setup before the shortcut is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.main_advice_layout);
		// Without a login the same tap starts the login screen instead, which
		// homeShortcutWithoutLoginOpensLogin checks.
		return open(AdviceandComplaint.class, waitForStarted(AdviceandComplaint.class));
	}

	/** Writes the text in the form of the given hub button and submits it. */
	private Complaint_submit_success submit(int button, String content) throws Exception {
		click(hub(), button);
		Complaint_content form = open(Complaint_content.class, waitForStarted(Complaint_content.class));
		text(form, R.id.activity_complaint_content).setText(content);
		click(form, R.id.complaint_content_btnsubmit);
		return open(Complaint_submit_success.class, waitForStarted(Complaint_submit_success.class));
	}

	@Test
	public void homeShortcutOpensHubWhenLoggedIn() throws Exception {
		login("13710000101");
		assertEquals("投诉咨询", text(hub(), R.id.tv_title).getText().toString());
	}

	@Test
	public void homeShortcutWithoutLoginOpensLogin() throws Exception {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.main_advice_layout);
		waitForStarted(AcountLoginActivity.class);
		assertTrue(ShadowToast.showedToast("您当前未登录，请先登录"));
	}

	@Test
	public void complaintIsSubmitted() throws Exception {
		login("13710000102");
		Complaint_submit_success done = submit(R.id.advice_complaint_complaint, "车位被占用");
		assertEquals("您的投诉已经成功提交", text(done, R.id.complaint_submit_success_top).getText().toString());
		assertEquals("返回投诉信息列表", text(done, R.id.complaint_submit_success_btnback).getText().toString());
	}

	@Test
	public void consultationKeepsItsType() throws Exception {
		login("13710000103");
		Complaint_submit_success done = submit(R.id.advice_complaint_consultation, "如何预约");
		assertEquals("您的咨询已经成功提交", text(done, R.id.complaint_submit_success_top).getText().toString());
		click(done, R.id.complaint_submit_success_btnback);
		Intent intent = waitForStarted(Complaint_result.class);
		// The list must be opened with the type chosen in the hub, carried through the form and
		// the success screen.
		assertEquals("Consultation", intent.getStringExtra("Type"));
		// The list gets window focus, and the main looper is advanced 600 ms so the work posted
		// for loading runs before any row is built.
		Complaint_result list = Robolectric.buildActivity(Complaint_result.class, intent).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Passing null makes the adapter build a new row view, which is read without laying out
		// the list.
		TextView time = (TextView) list.mCardArrayAdapter.getView(0, null, list.xListView).findViewById(R.id.card_complaint_item_time);
		// Only the label prefix and the year are checked.
		assertTrue(time.getText().toString().startsWith("提交时间:2014"));
	}

	@Test
	public void emptyContentIsRefused() throws Exception {
		login("13710000104");
		click(hub(), R.id.advice_complaint_complaint);
		Complaint_content form = open(Complaint_content.class, waitForStarted(Complaint_content.class));
		assertEquals("投诉内容", text(form, R.id.complaint_content_top).getText().toString());
		click(form, R.id.complaint_content_btnsubmit);
		// An empty form is refused with an alert dialog, not a toast.
		assertEquals("投诉与咨询内容不能为空!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Intent next;
		// Every start request made in this test is drained, and none may target the success
		// screen.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertNotEquals(Complaint_submit_success.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void resultRowOpensDetail() throws Exception {
		login("13710000105");
		click(hub(), R.id.advice_complaint_result);
		Complaint_result list = Robolectric.buildActivity(Complaint_result.class, waitForStarted(Complaint_result.class))
				.setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The backend replacement answers the list request with six entries.
		assertEquals(6, list.mCardArrayAdapter.getCount());
		// Tapping the first row must start the detail screen, and building it from that intent
		// checks that it opens.
		list.mCardArrayAdapter.getView(0, null, list.xListView).performClick();
		open(Complaint_result_detail.class, waitForStarted(Complaint_result_detail.class));
	}

	@Test
	public void resultTabSwitchLoadsConsultations() throws Exception {
		// Opened directly with the Complaint type and without a login, so the tab switch alone
		// decides what is listed.
		Complaint_result list = open(Complaint_result.class,
				new Intent(RuntimeEnvironment.getApplication(), Complaint_result.class).putExtra("Type", "Complaint"));
		click(list, R.id.activity_complaint_result_mconsultation);
		assertEquals(6, list.mCardArrayAdapter.getCount());
		TextView time = (TextView) list.mCardArrayAdapter.getView(0, null, list.xListView).findViewById(R.id.card_complaint_item_time);
		assertTrue(time.getText().toString().startsWith("提交时间:2014"));
	}
}
