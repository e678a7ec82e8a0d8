/*
 * Confirmation screen shown after a successful booking. It reads the ParkInfo held by parkApp and
 * displays the park name, plate, brand and type, arrival date and time, and the duration with its
 * unit. The back key leads to MainFragmentActivity instead of the previous booking step. The order
 * button opens OrderListActivity, and both routes finish this screen.
 */
package com.lannenex.parking.ui.park;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.bean.ParkBean;
import com.lannenex.parking.bean.ParkInfo;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.order.OrderListActivity;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ParkSuccessActivity  extends BaseActivity{
    private TitleBarView mTitleBarView;
    @ViewInject(R.id.park_car_success_park_name)
    public TextView park_car_success_park_name;
    @ViewInject(R.id.park_car_success_car_license)
    public TextView park_car_success_car_license;
    @ViewInject(R.id.park_car_success_car_type)
    public TextView park_car_success_car_type;
    @ViewInject(R.id.park_car_success_parkinfo_date)
    public TextView park_car_success_parkinfo_date;
    @ViewInject(R.id.park_car_success_parkinfo_duration)
    public TextView park_car_success_parkinfo_duration;
    @ViewInject(R.id.my_order)
    public Button my_order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_park_success);
			ViewUtils.inject(this);
			initTitle();
			initView();
			ParkingApplication.getInstance().addActivity(this); 
		} catch (Exception e) {
			showSuperToast("网络异常，请稍后重试");
		}
		
	}
	
    /**
     * Same title bar as step three: back finishes the screen and the right button dials the fixed
     * service number.
     */
    public void initTitle(){
    	mTitleBarView = (TitleBarView) findViewById(R.id.park_success_title_bar);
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
     * On back, opens the main screen and finishes this one, then still passes the key to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent inta = new Intent(self,MainFragmentActivity.class); 
        	startActivity(inta);
			finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Expects ParkInfo to already hold the park and car chosen in the earlier steps.
     */
    public void initView(){
    	ParkInfo parkinfo =  parkApp.getParkInfo();
    	ParkBean park = parkinfo.getPark();
    	CarItemBean car = parkinfo.getCar();
    	park_car_success_park_name.setText(park.getParkAreaName());
    	park_car_success_car_license.setText(car.getCarNo());
    	park_car_success_car_type.setText(car.getCarBrandCn()+car.getCarTypeCn());
    	park_car_success_parkinfo_date.setText(parkinfo.getDate()+" "+parkinfo.getTime());
    	// The unit comes from timeType: "1" adds 小时 and any other value adds 天. For example, a
    	// stopTime of "3" with type "2" shows "3天".
    	String stop = parkinfo.getStopTime();
    	if("1".equals(parkinfo.getTimeType())){
    		stop = stop+"小时";
    	}else{
    		stop = stop+"天";
    	}
    	park_car_success_parkinfo_duration.setText(stop);
    	my_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables the button while starting the order list. This screen finishes right
				// afterwards.
				v.setEnabled(false);
				Intent intent = new Intent(ParkSuccessActivity.this,OrderListActivity.class);
				startActivity(intent);
				v.setEnabled(true);
				finish();
			}
		});
    }
    
}
