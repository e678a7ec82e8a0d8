/*
 * Runs a countdown that drives a send-code TextView: each tick disables it and shows the remaining
 * seconds, and finishing re-enables it with the send label.
 */
package com.lannenex.parking.widgets;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时
 * 
 */
public class TimeCount extends CountDownTimer {

	private static final String TAG = "TimeCount";

	public TextView view;

	/**
	 * Leaves view null, so view must be assigned before start() or onTick throws.
	 */
	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	public TimeCount(long millisInFuture, long countDownInterval,
			TextView tv_sendcode) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		view = tv_sendcode;
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setClickable(false);// 防止计时过程中重复点击
		// Integer division truncates, e.g. 59500 ms shows 59.
		view.setText("倒计时" + millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		view.setClickable(true);
		view.setText("发送验证码");
	}

}
