/*
 * Keeps app-wide state: the open activities that exit and exitMainActivity finish together, and
 * cached brands, cars and the reservation in progress, each replaced whole through its setter. The
 * constructor sets the static instance, and Android builds the Application once per process before
 * any activity, so getInstance is non-null from then on. The lists are stored by reference, never
 * copied.
 */
package com.lannenex.parking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lannenex.parking.bean.Brand;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.bean.ParkInfo;
import com.lannenex.parking.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序类：保存打开的界面及全局缓存（4S店品牌、我的车辆、正在预约的停车信息）
 */
public class ParkingApplication extends Application {

	private static ParkingApplication instance;

	private List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * volatile makes a list assigned by setBrandList on one thread visible to reads on another;
	 * only the reference is covered, not the list's contents.
	 */
	private volatile List<Brand> brandList = new ArrayList<Brand>();
	private List<CarItemBean> myCarList;
	private ParkInfo parkInfo;

	public ParkingApplication() {
		instance = this;
	}

	public static ParkingApplication getInstance() {
		return instance;
	}

	/**
	 * 记录打开的界面
	 */
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭所有打开的界面
	 */
	public void exit() {
		exitMainActivity(null);
	}

	/**
	 * 关闭除 activity 以外所有打开的界面
	 */
	public void exitMainActivity(Activity activity) {
		// Iterates a copy so changes to activityList during the loop cannot break it; with null
		// every activity is finished, since none equals null.
		for (Activity a : new ArrayList<Activity>(activityList)) {
			if (a != activity) {
				a.finish();
			}
		}
		// The kept activity leaves the list too, so it must call addActivity again to be closed by
		// a later exit.
		activityList.clear();
	}

	/**
	 * 当前版本号（versionCode）
	 */
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	public List<Brand> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<Brand> brandList) {
		this.brandList = brandList;
	}

	public List<CarItemBean> getMyCarList() {
		return myCarList;
	}

	public void setMyCarList(List<CarItemBean> myCarList) {
		this.myCarList = myCarList;
	}

	public ParkInfo getParkInfo() {
		return parkInfo;
	}

	public void setParkInfo(ParkInfo parkInfo) {
		this.parkInfo = parkInfo;
	}

	/**
	 * 当前用户，车辆列表即我的车辆
	 */
	public UserBean getUserBean() {
		UserBean user = new UserBean();
		// When the cache is set, carList is the same list object, so edits through it change the
		// cache; a null cache gives a new empty list, never null.
		user.carList = myCarList != null ? myCarList : new ArrayList<CarItemBean>();
		return user;
	}

}
