/*
 * Edits one existing order, which arrives as the intent extra "OrderItemExtra". The order's date,
 * start time, duration unit (day or hour) and duration are shown, and each can be changed through
 * wheel dialogs. timeType, timeLength and stopTime are shared between the initial fill, the unit
 * toggles, the duration dialog and the wheel listener, so the unit chosen decides which durations
 * are offered. On submit the bean is updated, the chosen start is checked against the current
 * time, and the bean is posted through OrderUpdateApi. View injection must follow setContentView
 * and precede FillView, because FillView reads the injected fields.
 */
package com.lannenex.parking.ui.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.OrderUpdateApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.OrderItemBean;
import com.lannenex.parking.ui.regist.view.JudgeDate;
import com.lannenex.parking.ui.regist.view.ScreenInfo;
import com.lannenex.parking.ui.regist.view.WheelMain;
import com.lannenex.parking.ui.regist.view.city.OnWheelChangedListener;
import com.lannenex.parking.ui.regist.view.city.WheelView;
import com.lannenex.parking.ui.regist.view.city.adapter.AbstractWheelTextAdapter;
import com.lannenex.parking.widgets.CustomDialog;
import com.lannenex.parking.widgets.LoadingView;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class OrderUpdateActivity extends BaseActivity {
	private static final String TAG = null;
	public OrderItemBean orderDetail;
	@ViewInject(R.id.orderUpdate_firstLinearLayoutContainer_textorderstatus)
	public TextView tv_orderStatus;
	@ViewInject(R.id.orderUpdate_firstLinearLayoutContainer_editpredate)
	public TextView tv_orderDate;
	@ViewInject(R.id.orderUpdate_firstLinearLayoutContainer_editpretime)
	public TextView tv_orderTime;
	@ViewInject(R.id.orderUpdate_firstLinearLayoutContainer_textpreparkingcar)
	public TextView tv_orderCar;

	/**
	 * Uses the same view id as tv_orderDate, so both fields refer to one view; the editing code
	 * works through this one.
	 */
	@ViewInject(R.id.orderUpdate_firstLinearLayoutContainer_editpredate)
	private TextView editpredate;

	@ViewInject(R.id.orderUpdate_firstLinearLayoutContainer_editpretime)
	private TextView editpretime;

	@ViewInject(R.id.ordrtupdate_spinner_time_list)
	private TextView spinner_time_list;

	@ViewInject(R.id.ordrtupdate_time_type_hour)
	private TextView time_type_hour;

	@ViewInject(R.id.ordrtupdate_time_type_day)
	private TextView time_type_day;

	private WheelMain wheelMain;
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Duration picked in the wheel. The wheel listener keeps it current, and the confirm button
	 * copies it to the duration label.
	 */
	private String stopTime = "1";
	/**
	 * "2" means days and "1" means hours. It is sent with the order as its time type.
	 */
	private String timeType = "2";
	/**
	 * One past the largest duration offered. 91 gives choices 1 to 90 days, and 25 gives 1 to 24
	 * hours.
	 */
	private Integer timeLength = 91;

	@ViewInject(R.id.updateorder_maincontent)
	public LinearLayout ll_maincontent;
	
	@ViewInject(R.id.orderupdate_loading)
	public LoadingView view_loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		try{		
		   setContentView(R.layout.activity_order_update);
		   Intent intent = getIntent();
		   // Throws if the intent has no extras. The surrounding catch then shows a toast and the
		   // screen stays unfilled.
		   orderDetail=(OrderItemBean) intent.getExtras().get("OrderItemExtra");  
		   ViewUtils.inject(this);
		   InitTitleView();
		   FillView();	
		   ParkingApplication.getInstance().addActivity(this);
		}catch (Exception e){
			showSuperToast("网络异常，请稍候重试");
		}		
	}

	private void FillView() {

		tv_orderStatus.setText(orderDetail.getOrderStat());
		try{
		// Expects the order time as "date time" separated by one space. With no space, time[1]
		// throws, the catch skips the remaining unit setup, and the car number is still filled in
		// afterwards.
		String[] time = orderDetail.getOrderTime().split(" ");
		editpredate.setText(time[0]);
		editpretime.setText(time[1]);

		spinner_time_list.setText(orderDetail.getStopTime());
		String timeinfo = orderDetail.getTimeType();
		// A stored type of "2" keeps the default day unit. Any other value switches to hours, with
		// timeType "1" and timeLength 25.
		if ("2".equals(timeinfo)) {
			// setBackground exists from API 16. Older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				time_type_day.setBackground(getResources().getDrawable(
						R.drawable.radio_select));
				time_type_hour.setBackground(getResources().getDrawable(
						R.drawable.radio_normal));
			} else {
				time_type_day.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.radio_select));
				time_type_hour.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.radio_normal));
			}
			timeLength = 91;
		} else {
			if (Build.VERSION.SDK_INT >= 16) {
				time_type_hour.setBackground(getResources().getDrawable(
						R.drawable.radio_select));
				time_type_day.setBackground(getResources().getDrawable(
						R.drawable.radio_normal));
			} else {
				time_type_hour.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.radio_select));
				time_type_day.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.radio_normal));
			}
			timeLength = 25;
			timeType = "1";
		}
		}catch (Exception e){
			
		}

		tv_orderCar.setText(orderDetail.getCarNo());

	}

	private void InitTitleView() {
		TitleBarView mTitleBarView = (TitleBarView) findViewById(R.id.updateorder_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
				R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.order_update);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inta = new Intent(self, OrderListActivity.class);
				OrderUpdateActivity.this.startActivity(inta);
				OrderUpdateActivity.this.finish();
			}
		});
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();   
                intent.setAction("android.intent.action.CALL");   
                intent.setData(Uri.parse("tel:10086"));   
                startActivity(intent);
			}
		});
	}

	@OnClick(R.id.orderUpdate_firstLinearLayoutContainer_layoutpredate)
	public void dateChose(View v) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = editpredate.getText().toString();
		Calendar calendar = Calendar.getInstance();

		// The wheel starts on the date in the label when it matches yyyy-MM-dd, and otherwise on
		// today.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day);
		CustomDialog.Builder builder = new CustomDialog.Builder(self);
		builder.setContentView(timepickerview);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// Round-trips the wheel's text through the same pattern. If parsing fails, the
					// label keeps its old date and the dialog still closes.
					editpredate.setText(df.format((df2.parse(wheelMain.getTime()))));
				} catch (ParseException e) {
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@OnClick(R.id.orderUpdate_firstLinearLayoutContainer_layoutpretime)
	public void timeChose(View v) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = editpretime.getText().toString();
		// Prefixes a fixed date so the HH:mm label can be checked and parsed with a full date-time
		// pattern. Only hour and minute are read afterwards, so the date itself has no effect.
		time = "2015-01-01 " + time;
		Calendar calendar = Calendar.getInstance();

		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Falls back to the current hour and minute when the label does not parse.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initTimePicker(hour, minute);

		new CustomDialog.Builder(this)
				.setTitle("选择时间")
				.setContentView(timepickerview)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								editpretime.setText(wheelMain.getTimePure());
								dialog.dismiss();
							}

						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	@OnClick(R.id.orderUpdate_firstLinearLayoutContainer_subActivityButton)
	public void BtnUpdateOrder(View v) {
		try{
		String preDate = editpredate.getText().toString();
		String preTime = editpretime.getText().toString();

		String stopTime = spinner_time_list.getText().toString();
		// Rejects an empty duration. After selectDay or selectHour the label is cleared, so a
		// duration must be picked again.
		if (stopTime == "" || stopTime.length() <=0)
		{			
			showSuperToast("请先选择预约时长");
			return;
		}
		// The bean is changed before the start is validated, so a rejected submit still leaves
		// these values on it.
		orderDetail.setTimeType(timeType);
		orderDetail.setStopTime(stopTime);
		// Sends the start as the date, a slash, then the time with seconds appended, for example a
		// time of 14:30 becomes "<date>/14:30:00".
		orderDetail.setOrderTime(preDate + "/" + preTime + ":00");

		String choseTime = preDate + " " + preTime;
		
		//判断用户选择日期
		try {
		  // The chosen moment must not be in the past and at most 6 hours ahead. 6*60*60*1000 =
		  // 21,600,000 ms. If parsing fails, nothing is sent.
		  Date choseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(choseTime);
		  Date now = new Date();
		  if (now.after(choseDate)) {
			  showSuperToast("请正确选择预停时间：过去的时间无法预约！");
			  return;
		  }
		  // 预停时间须在当前时间后6个小时以内
		  if (choseDate.getTime() - now.getTime() > 6 * 60 * 60 * 1000L) {
			  showSuperToast("请正确选择预停时间：预停时间为6个小时以内 ！");
			  return;
		  }
	    } catch (ParseException e) {
	    	showSuperToast("请正确选择预停时间！");
	    	return;
	    }

		// Reached only when the duration is set and the start lies between now and six hours
		// ahead.
		OrderUpdateApi opderUpdateApi = new OrderUpdateApi(self, orderDetail);
		opderUpdateApi.doPost();
	    }catch (Exception ee){	
	    	showSuperToast("网络繁忙！请稍候重试");
	    	LogUtils.e(ee.getMessage(), ee);
	    }
	}

	@OnClick(R.id.ordrtupdate_time_type_day)
	public void selectDay(View v) {

		if (Build.VERSION.SDK_INT >= 16) {
			time_type_day.setBackground(getResources().getDrawable(
					R.drawable.radio_select));
			time_type_hour.setBackground(getResources().getDrawable(
					R.drawable.radio_normal));
		} else {
			time_type_day.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.radio_select));
			time_type_hour.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.radio_normal));
		}
		// Switching unit clears the chosen duration, because the old value may be outside the new
		// range (e.g. 48 days when hours only go to 24).
		spinner_time_list.setText("");
		timeType = "2";
		timeLength = 91;
	}

	@OnClick(R.id.ordrtupdate_time_type_hour)
	public void selectHour(View v) {
		if (Build.VERSION.SDK_INT >= 16) {
			time_type_hour.setBackground(getResources().getDrawable(
					R.drawable.radio_select));
			time_type_day.setBackground(getResources().getDrawable(
					R.drawable.radio_normal));
		} else {
			time_type_hour.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.radio_select));
			time_type_day.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.radio_normal));
		}
		spinner_time_list.setText("");
		timeType = "1";
		timeLength = 25;
	}

	@OnClick(R.id.ordrtupdate_layout_time_list)
	public void stopTimeChose(View v) {
		// Fills "1" up to timeLength - 1. For hours, timeLength 25 gives 24 entries, "1" to "24".
		String[] timeArray = new String[timeLength - 1];
		for (int i = 1; i < timeLength; i++) {
			timeArray[i - 1] = String.valueOf(i);
		}
		// Preselects the current stopTime. dialogm overwrites stopTime right away, so cancelling
		// the dialog can leave the field different from the label.
		final View view = dialogm(timeArray, stopTime);

		new CustomDialog.Builder(self)
				.setTitle("请选择时长")
				.setContentView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Copies the duration kept in stopTime by the wheel listener into the
						// label.
						spinner_time_list.setText(stopTime);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Builds a single-row cyclic wheel over array, preselecting sj when it is present. If sj is
	 * absent, the wheel keeps its default item. stopTime is set to the item the wheel shows.
	 */
	private View dialogm(final String[] array, String sj) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wheel_select_one_layout, null);
		final WheelView brand = (WheelView) view
				.findViewById(R.id.wheel_WheelView);
		CityAdapter mAdapter = new CityAdapter(this, array);
		brand.setViewAdapter(mAdapter);
		brand.setCyclic(true);
		brand.setVisibleItems(1);
		for (int i = 0; i < array.length; i++) {
			// Compares by value, so a stopTime outside the offered range (e.g. "30" in hour mode)
			// matches nothing.
			if (sj.equals(array[i])) {
				brand.setCurrentItem(i);
				break;
			}
		}
		stopTime = array[brand.getCurrentItem()];
		brand.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				stopTime = array[brand.getCurrentItem()];
			}
		});
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the order list and finishes this screen. The event still goes to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent inta = new Intent(self, OrderListActivity.class);
			startActivity(inta);
			OrderUpdateActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

/**
 * Wheel adapter over a fixed string array. The count is the array length, and each item's text is
 * the entry at that index, shown in the wheel_name view of the row layout.
 */
private class CityAdapter extends AbstractWheelTextAdapter {

	private String[] city;

	protected CityAdapter(Context context, String[] city) {
		super(context, R.layout.wheel_one_layout, NO_RESOURCE);
		this.city = city;
		setItemTextResource(R.id.wheel_name);

	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	@Override
	public int getItemsCount() {
		return city.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return city[index];
	}

}
}
