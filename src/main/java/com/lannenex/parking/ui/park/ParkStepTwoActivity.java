/*
 * Second step of a parking booking, which lists the user's cars in three fixed slots. Tapping a
 * slot stores that car in the ParkInfo held by parkApp and opens ParkStepThreeActivity, which
 * reads it back later when it builds the order.
 */
package com.lannenex.parking.ui.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.bean.ParkInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ParkStepTwoActivity extends BaseActivity {
	@ViewInject(R.id.my_car_one)
	private LinearLayout my_car_one;
	@ViewInject(R.id.my_car_two)
	private LinearLayout my_car_two;
	@ViewInject(R.id.my_car_three)
	private LinearLayout my_car_three;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_step_two);
		ViewUtils.inject(this);
		initView();
		ParkingApplication.getInstance().addActivity(this); 
	}

	/**
	 * Fills the slots in list order, using i as a 1-based slot counter, and stops at the fourth
	 * car. With fewer than three cars, the remaining slots stay empty and have no click listener.
	 */
	public void initView(){
		List<CarItemBean> carList = parkApp.getUserBean().getCarList();
		int i = 0;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    for (CarItemBean car : carList) {
	    	i += 1;
	        View view = inflater.inflate(R.layout.my_car, null);
	        TextView  view1 = (TextView)view.findViewById(R.id.my_car_id);
	        if(i == 1){
	    	    my_car_one.addView(view);
	    	    my_car_one.setOnClickListener(new ChoseCarListener(car));
	        }else if(i == 2){
	    	    my_car_two.addView(view);
	    	    my_car_two.setOnClickListener(new ChoseCarListener(car));
	        }else if(i == 3){
	    	    my_car_three.addView(view);
	    	    my_car_three.setOnClickListener(new ChoseCarListener(car));
	        }else{
	    	   break;
	        }
	    }
	}
	
	/**
	 * Each listener keeps the car of its own slot. This screen is not finished on click, so going
	 * back from step three returns here.
	 */
	class ChoseCarListener implements View.OnClickListener{
		private CarItemBean  car;
		public ChoseCarListener(CarItemBean car){
			this.car = car;
		}
		@Override
		public void onClick(View v) {
		   ParkInfo parkInfo = parkApp.getParkInfo();
		   parkInfo.setCar(car);
		   parkApp.setParkInfo(parkInfo);
		   Intent intent = new Intent(ParkStepTwoActivity.this,ParkStepThreeActivity.class);
		   startActivity(intent);
		}
		
	}
	
}
