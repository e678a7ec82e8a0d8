/*
 * Drives a picker layout with five WheelView wheels: the constructor shows either the year, month
 * and day wheels or the hour and minute wheels, and the matching init method fills them with
 * NumericAdapter ranges. getTime and getTimePure turn the selected indexes back into text. Set
 * screenheight before calling an init method, because each wheel's text size is read from it then.
 * In date mode a listener on year and month rebuilds the day wheel so it always has that month's
 * day count.
 */
package com.lannenex.parking.ui.regist.view;

import java.util.Calendar;

import android.view.View;

import com.lannenex.parking.R;

/**
 * 日期（年月日）或时间（时分）选择，滚轮取自 timepicker 布局
 */
public class WheelMain {

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度（像素），用来确定滚轮文字大小 */
	public int screenheight;
	/**
	 * Year shown at index 0 of the year wheel; getTime adds the index back. It stays 0 until
	 * initDateTimePicker runs.
	 */
	private int startYear;

	/**
	 * 日期选择
	 */
	public WheelMain(View view) {
		this(view, false);
	}

	/**
	 * hasSelectTime 为 true 时选择时间（时、分），否则选择日期（年、月、日）
	 */
	public WheelMain(View view, boolean hasSelectTime) {
		wv_year = (WheelView) view.findViewById(R.id.widget_year);
		wv_month = (WheelView) view.findViewById(R.id.widget_month);
		wv_day = (WheelView) view.findViewById(R.id.widget_day);
		wv_hours = (WheelView) view.findViewById(R.id.widget_hour);
		wv_mins = (WheelView) view.findViewById(R.id.widget_min);
		int dateVisibility = hasSelectTime ? View.GONE : View.VISIBLE;
		int timeVisibility = hasSelectTime ? View.VISIBLE : View.GONE;
		wv_year.setVisibility(dateVisibility);
		wv_month.setVisibility(dateVisibility);
		wv_day.setVisibility(dateVisibility);
		wv_hours.setVisibility(timeVisibility);
		wv_mins.setVisibility(timeVisibility);
	}

	/**
	 * month 从 0 开始（Calendar.MONTH）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// The year wheel spans year - 1 to year + 1 and starts on the middle entry, index 1.
		startYear = year - 1;
		initWheel(wv_year, new NumericAdapter(startYear, year + 1, "%d年"), false, year - startYear);
		// Month index equals the 0-based Calendar month, so index 0 shows "01月" and getTime adds 1
		// back.
		initWheel(wv_month, new NumericAdapter(1, 12, "%02d月"), true, month);
		// Cyclic is set first so the adapter built in updateDays wraps; updateDays must run before
		// setCurrentItem, since an empty wheel ignores it.
		wv_day.setCyclic(true);
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// 年或月改变时重新计算当月天数
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	public void initTimePicker(int hour, int minute) {
		initWheel(wv_hours, new NumericAdapter(0, 23, "%02d时"), true, hour);
		initWheel(wv_mins, new NumericAdapter(0, 59, "%02d分"), true, minute);
	}

	/**
	 * 选中的日期，格式 yyyy-MM-dd
	 */
	public String getTime() {
		// Example: year index 1, month index 8, day index 4 give startYear + 1, then "-09-05".
		return (startYear + wv_year.getCurrentItem()) + "-" + pad(wv_month.getCurrentItem() + 1) + "-"
				+ pad(wv_day.getCurrentItem() + 1);
	}

	/**
	 * 选中的时间，格式 HH:mm
	 */
	public String getTimePure() {
		return pad(wv_hours.getCurrentItem()) + ":" + pad(wv_mins.getCurrentItem());
	}

	private void initWheel(WheelView wheel, WheelAdapter adapter, boolean cyclic, int current) {
		// Integer division, e.g. 1920 px gives 48 px; an unset screenheight gives 0, and WheelView
		// then keeps its default size.
		wheel.setTextSize(screenheight / 40);
		wheel.setCyclic(cyclic);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(current);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields so only the set year, month and day 1 count;
		// getActualMaximum then handles leap years.
		calendar.clear();
		calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the day in range, e.g. index 30 moving to a 28-day month becomes 27, the 28th.
		int day = Math.min(wv_day.getCurrentItem(), days - 1);
		wv_day.setTextSize(screenheight / 40);
		wv_day.setAdapter(new NumericAdapter(1, days, "%02d日"));
		wv_day.setCurrentItem(day);
	}

	private static String pad(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * min 到 max 的数字，按 format 显示
	 */
	private static class NumericAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String format;

		NumericAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// Index i maps to min + i, e.g. 0 to 59 gives 60 items and index 5 formats as "05分".
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(format, min + index);
		}

		@Override
		public int getMaximumLength() {
			return -1;
		}
	}
}
