/*
 * Base FragmentActivity that passes each instance to ParkingApplication.addActivity when it is
 * created; unlike BaseActivity, it sets no orientation.
 */
package com.lannenex.parking.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lannenex.parking.ParkingApplication;

/**
 * 
 * @Description Fragment 界面顶层基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ParkingApplication.getInstance().addActivity(this);
	}
}
