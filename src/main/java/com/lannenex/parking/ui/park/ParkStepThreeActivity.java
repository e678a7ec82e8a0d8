/*
 * Third step of a parking booking, where the user picks an arrival date and time and a stay length
 * counted in hours or days, then submits the order. The date and time labels start at the current
 * moment, and they act as the stored values that the picker dialogs read from and write back to.
 * Four fields hold the duration state: stopTimett follows the wheel while its dialog is open,
 * stopTime keeps the confirmed value, timeType holds the unit, and length bounds the wheel.
 * nextStep checks the chosen moment, copies everything into the ParkInfo held by parkApp and runs
 * orderRun, which posts the order. goNext then turns the result into either the success screen or
 * a failure toast.
 */
package com.lannenex.parking.ui.park;

import com.lannenex.parking.ParkingConfig;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.ParkOrderApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.ParkBean;
import com.lannenex.parking.bean.ParkInfo;
import com.lannenex.parking.ui.regist.view.JudgeDate;
import com.lannenex.parking.ui.regist.view.ScreenInfo;
import com.lannenex.parking.ui.regist.view.WheelMain;
import com.lannenex.parking.ui.regist.view.city.OnWheelChangedListener;
import com.lannenex.parking.ui.regist.view.city.WheelView;
import com.lannenex.parking.ui.regist.view.city.adapter.AbstractWheelTextAdapter;
import com.lannenex.parking.widgets.CustomDialog;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lets SimpleDateFormat be built without an explicit locale throughout the class.
 */
@SuppressLint("SimpleDateFormat")
public class ParkStepThreeActivity extends BaseActivity{
	private TitleBarView mTitleBarView;
	private WheelMain wheelMain;
	@ViewInject(value=R.id.chose_stop_time)
	private LinearLayout chose_stop_time;
	@ViewInject(value=R.id.chose_date)
	private LinearLayout chose_date;
	@ViewInject(value=R.id.chose_time)
	private LinearLayout chose_time;
	@ViewInject(value=R.id.chose_time_type)
	private LinearLayout chose_time_type;
	@ViewInject(value=R.id.time_type_hour)
	private ImageView time_type_hour;
	@ViewInject(value=R.id.time_type_day)
	private ImageView time_type_day;
	@ViewInject(value=R.id.time_type_hour_layout)
	private LinearLayout time_type_hour_layout;
	@ViewInject(value=R.id.time_type_day_layout)
	private LinearLayout time_type_day_layout;
    @ViewInject(value=R.id.spinner_time_list)
	private TextView spinner_time_list;
	private ProgressDialog progress;
	@ViewInject(R.id.park_car_step_three_chose_date)
	private TextView  park_car_step_three_chose_date;
	@ViewInject(R.id.park_car_step_three_chose_time)
	private TextView  park_car_step_three_chose_time;
	@ViewInject(R.id.park_car_step_three_next)
	private Button  park_car_step_three_next;
	@ViewInject(R.id.park_step_three_layout)
	private LinearLayout  park_step_three_layout;
	/**
	 * Confirmed duration, kept as a string. The default "1" is the smallest entry the duration
	 * wheel offers.
	 */
	private String stopTime = "1";
	/**
	 * Follows the duration wheel while its dialog is open. It is copied into stopTime only when
	 * the dialog is confirmed, so cancelling keeps the earlier value.
	 */
	private String stopTimett = "1";
	/**
	 * Unit of the duration: "1" means hours and "2" means days, matching the suffix
	 * ParkSuccessActivity adds. The default "2" goes with the default length of 91.
	 */
	private String timeType = "2";
	/**
	 * One more than the largest selectable duration: 91 allows 1 to 90 days and 25 allows 1 to 24
	 * hours.
	 */
	private Integer length = 91;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    try{
	    	super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_park_step_three);
			ViewUtils.inject(this);
			initTitle();
			initView();
			// Adds this screen to the application's list of open activities.
			ParkingApplication.getInstance().addActivity(this); 
	    }catch(Exception e){
	    	showSuperToast("网络异常，请稍后重试");
	    }
	}
    public void initTitle(){
    	mTitleBarView = (TitleBarView) findViewById(R.id.park_three_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.park_car_titer);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The right title button dials a fixed service number directly through ACTION_CALL.
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);    
			    intent.setData(Uri.parse("tel:10086"));    
			    startActivity(intent);  
			}
		 });
    }
    
    /**
     * Fills the date and time labels with the current moment, zero-padded into "yyyy-MM-dd" and
     * "HH:mm". Those are the patterns that dateChose, timeChose and nextStep parse. For example, 7
     * March at 9:05 becomes "…-03-07" and "09:05". Calendar months start at zero, hence the +1.
     */
    public void initView(){
    	Calendar chose_date = Calendar.getInstance();
    	Date chose_date_d = new Date();
    	chose_date.setTime(chose_date_d);
    	int y = chose_date.get(Calendar.YEAR);
		int m = chose_date.get(Calendar.MONTH)+1;
		int d = chose_date.get(Calendar.DAY_OF_MONTH);
		int hh = chose_date.get(Calendar.HOUR_OF_DAY);
		int mm = chose_date.get(Calendar.MINUTE);
		park_car_step_three_chose_date.setText(y+"-"+(m<10?"0"+m:m)+"-"+(d<10?"0"+d:d));
		park_car_step_three_chose_time.setText((hh<10?"0"+hh:hh)+":"+(mm<10?"0"+mm:mm));
    }
    
    /**
     * Builds a one-wheel picker over array and preselects the entry equal to stop. If nothing
     * matches, the wheel keeps its initial item. stopTimett is set at once, so confirming without
     * scrolling still stores a valid entry.
     */
    private View dialogm(final String[] array,String stop){
    	View view = LayoutInflater.from(this)
				.inflate(R.layout.wheel_select_one_layout, null);
		final WheelView brand = (WheelView) view
				.findViewById(R.id.wheel_WheelView);
		brand.setViewAdapter(new CityAdapter(this, array));
		// Scrolling past the last entry wraps around to the first.
		brand.setCyclic(true);
		// 设置可见条目数量
		brand.setVisibleItems(1);
		for(int i = 0;i < array.length;i++){
			if(stop.equals(array[i])){
				brand.setCurrentItem(i);
				break;
			}
		}
		stopTimett = array[brand.getCurrentItem()];
		brand.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				stopTimett = array[brand.getCurrentItem()];
			}
		});
		
		return view;
    	
    }
    
	/**
	 * Supplies the strings to the wheel, drawing each row with wheel_one_layout and putting its
	 * text into wheel_name.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		private String[] city;

		protected CityAdapter(Context context, String[] citys) {
			super(context, R.layout.wheel_one_layout, NO_RESOURCE);
			city = citys;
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
    
    /**
     * Routes the injected click handlers. Any exception thrown by a handler is caught here and
     * shown as a toast.
     */
    @OnClick({R.id.chose_stop_time,R.id.chose_date,R.id.chose_time,
    	R.id.time_type_hour_layout,R.id.time_type_day_layout,R.id.park_car_step_three_next})
	public void buttonOnclick(View view){
		try{
			switch(view.getId()){
			    case R.id.chose_stop_time:
			    	stopTimeChose(view);
			    	break;
			    case R.id.chose_date:
			    	dateChose(view);
			    	break;
			    case R.id.chose_time:
			    	timeChose(view);
			    	break;
			    case R.id.time_type_day_layout:
			    	selectDay();
			    	break;
			    case R.id.time_type_hour_layout:
			    	selectHour();
			    	break;
				case R.id.park_car_step_three_next:
					nextStep();
					break;
			}
		}catch(Exception e){
			showSuperToast("网络异常，请稍后重试");
		}
	}
	
	/**
	 * The radio images are updated on every tap. The duration resets to 1 only when the unit
	 * actually changes, because the old value may not exist in the new range (for example, 30 days
	 * has no match among 1 to 24 hours).
	 */
	public void selectDay(){
		time_type_day.setImageDrawable(this.getResources().getDrawable(R.drawable.radio_select));
		time_type_hour.setImageDrawable(this.getResources().getDrawable(R.drawable.radio_normal));
		if(!"2".equals(timeType)){
			timeType = "2";
			length = 91;
			stopTimett = "1";
			stopTime = "1";
			spinner_time_list.setText(stopTime);
		}
	}
	public void selectHour(){
		time_type_hour.setImageDrawable(this.getResources().getDrawable(R.drawable.radio_select));
		time_type_day.setImageDrawable(this.getResources().getDrawable(R.drawable.radio_normal));
		if(!"1".equals(timeType)){
			timeType = "1";
			length = 25;
			stopTimett = "1";
			stopTime = "1";
			spinner_time_list.setText(stopTime);
		}
	}
	
	
	/**
	 * Disables the tapped row so that a second dialog cannot open. Both dialog buttons enable it
	 * again.
	 */
	public void stopTimeChose(final View v){
		 v.setEnabled(false);
		 
		 // Produces the entries "1" to "length-1". With hours (length 25), that is 24 entries, "1"
		 // to "24".
		 String[] timeArray = new String[length-1];
		 for(int i = 1;i < length;i++){
			timeArray[i-1] = i+"";
		 }
		 View chose = dialogm(timeArray,stopTime);
		 CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		 customBuilder.setTitle("请选择时长").setContentView(chose).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						stopTime = stopTimett;
						spinner_time_list.setText(stopTime);
						dialog.dismiss();
						v.setEnabled(true);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						v.setEnabled(true);
					}
				}).create().show();
	}
	
	/**
	 * Seeds the date wheel from the current label. If the label does not parse, the calendar stays
	 * at the current moment. On confirm, the label is replaced by wheelMain.getTime().
	 */
	public void dateChose(final View v){
		v.setEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// Both confirm handlers read the shared wheelMain field, so they use the picker that was
		// created last.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = park_car_step_three_chose_date.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The month is passed zero-based, as Calendar returns it.
		wheelMain.initDateTimePicker(year, month, day);
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(self);
		customBuilder.setTitle("选择日期").setContentView(timepickerview).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						park_car_step_three_chose_date.setText(wheelMain.getTime());
						dialog.dismiss();
						v.setEnabled(true);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						v.setEnabled(true);
					}
				}).create().show();
	}
	public void timeChose(final View v){
		 v.setEnabled(false);
		 LayoutInflater inflater = LayoutInflater.from(this);
		 final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		 ScreenInfo screenInfo = new ScreenInfo(this);
		 // The second argument puts the picker into time mode, which initTimePicker then seeds.
		 wheelMain = new WheelMain(timepickerview,true);
		 wheelMain.screenheight = screenInfo.getHeight();
		 String time = park_car_step_three_chose_time.getText().toString();
		 // 补上固定日期，以便按完整日期时间格式解析
		 time = "2015-01-01 "+time;
		 Calendar calendar = Calendar.getInstance();
		 if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				 calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
			 } catch (Exception e) {
				e.printStackTrace();
			 }
	    }
		 // Only the hour and minute are used, so the fixed date added above never reaches the
		 // picker.
		 int hour = calendar.get(Calendar.HOUR_OF_DAY);
		 int minute = calendar.get(Calendar.MINUTE);
		 wheelMain.initTimePicker(hour, minute);
		 CustomDialog.Builder customBuilder = new CustomDialog.Builder(self);
		 customBuilder.setTitle("选择时间").setContentView(timepickerview).
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					park_car_step_three_chose_time.setText(wheelMain.getTimePure());
					dialog.dismiss();
					v.setEnabled(true);
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					v.setEnabled(true);
				}
			}).create().show();
	}
	/**
	 * Joins the two labels into "yyyy-MM-dd HH:mm" and accepts a moment from less than a minute
	 * ago up to six hours ahead. For example, with now at 10:00:30, a choice of 10:00 is 30 s old
	 * and passes. A choice of 09:59 is 90 s old and is rejected. A choice of 16:01 is over
	 * 21,600,000 ms ahead and is rejected.
	 */
	public void nextStep(){
		 try{
		     String choseTime = park_car_step_three_chose_date.getText().toString()
				 		        +" "+park_car_step_three_chose_time.getText().toString();
		     Date choseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(choseTime);
		     Date now = new Date();
		     if(now.getTime() - choseDate.getTime() >= 60*1000){
		    	 showSuperToast("请正确选择预停时间！");
		     }else if(choseDate.getTime()-now.getTime() > 6*60*60*1000){
		    	 showSuperToast("请正确选择预停时间：预停时间为6个小时以内 ！");
		     }else{
		    	 // The progress dialog is created here, shown by orderRun and dismissed in goNext,
		    	 // so nextStep must run before either of them.
		    	 progress = new ProgressDialog(self);
		    	 progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    	 progress.setMessage("正在提交数据...");
				 ParkInfo parkInfo = parkApp.getParkInfo();
				 parkInfo.setDate(park_car_step_three_chose_date.getText().toString());
				 parkInfo.setTime(park_car_step_three_chose_time.getText().toString());
				 parkInfo.setStopTime(stopTime);
				 parkInfo.setTimeType(timeType);
				 parkApp.setParkInfo(parkInfo);
				 // The next button stays disabled until goNext runs or this method throws.
				 park_car_step_three_next.setEnabled(false);
			     // Calls run() directly, so the request starts on the current thread.
			     orderRun.run();
				 
		      }
		 }catch(Exception e){
			 park_car_step_three_next.setEnabled(true);
			 showSuperToast("系统出错！");
		 }
		
	}

	
	/**
	 * Reads back the ParkInfo just stored and posts the car number, area id, date, time, duration
	 * and unit. The time gains ":00" seconds, so "09:05" is sent as "09:05:00". If building the
	 * request fails, the failure path of goNext runs with code "1".
	 */
	Runnable orderRun = new Runnable(){
		public void run(){
			try{
				progress.show();
				String url = ParkingConfig.URL_HOST + "/ParkManagementApi_orderParkLocationForMobile.action";
				RequestParams param = new RequestParams();
				ParkInfo parkInfo = parkApp.getParkInfo();
				String timeType = parkInfo.getTimeType();
				
				ParkBean park = parkInfo.getPark();
				param.addBodyParameter("carNo", parkInfo.getCar().getCarNo());
				param.addBodyParameter("areaId", park.getParkAreaId()+"");
				param.addBodyParameter("orderDate",parkInfo.getDate());
				param.addBodyParameter("orderTime",parkInfo.getTime()+":00");
				param.addBodyParameter("stopTime",parkInfo.getStopTime());
				param.addBodyParameter("timeType",timeType);
				new ParkOrderApi(ParkStepThreeActivity.this).doPost(param, url);
			}catch(Exception e){
				goNext("1","系统故障");
			}
			
			
		 }
	 };
	 
	 /**
	  * Handles the order result. Code "0" opens ParkSuccessActivity and closes this screen. Any
	  * other code shows msg in a failure toast. The next button is re-enabled in both cases.
	  */
	 public  void goNext(String error,String msg){
		 park_car_step_three_next.setEnabled(true);
		 if("0".equals(error)){
			 progress.dismiss();
			 Intent intent = new Intent(this,ParkSuccessActivity.class);
			 startActivity(intent);
			 finish();
		 }else{
			 progress.dismiss();
			 showSuperToast("车位预订失败："+msg);
		 }
	 }

}
