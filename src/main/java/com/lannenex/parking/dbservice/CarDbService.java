/*
 * Saves, looks up, lists and deletes CarItemBean rows in a local SQLite database through one
 * xUtils DbUtils handle made in the constructor. Each method catches exceptions and returns a
 * fallback value instead of throwing.
 */
package com.lannenex.parking.dbservice;

import android.content.Context;

import com.lannenex.parking.bean.CarItemBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CarDbService extends BaseDbService {
    public DbUtils db = null;
    public CarDbService(Context context) {
		super(context);
		// The handle is built from the context stored by super(context), so the base constructor
		// must run first.
		db = DbUtils.create(mContext);
 		db.configAllowTransaction(true);
		db.configDebug(true);
	}

	/**
	 * 添加车辆
	 * @param mCar
	 * @return
	 */
	public boolean SaveCar(CarItemBean mCar){
		boolean mReturn = false;
		try {
		    // saveBindingId also binds the generated id back onto mCar; false comes back on any
		    // exception.
		    mReturn = db.saveBindingId(mCar);
		} catch (Exception e) {
			LogUtils.i(e.toString());
		}
		return mReturn;
	}
	
	
	/**
	 * 根据Id获取车辆
	 * @param Id
	 * @return
	 */
	public CarItemBean GetMycarById(int Id){
		CarItemBean mycar = new CarItemBean();
		try {
			   // If findById throws, the empty bean created above is returned instead.
			   mycar = db.findById(CarItemBean.class,Id);
		}catch (Exception e) {
			LogUtils.i(e.toString());
		}
		return mycar;
	}
	
	/**
	 * 获取本地所有车辆
	 * @return
	 */
	public List<CarItemBean> GetMycarOnLocal(){
		List<CarItemBean> mcarList = new ArrayList<CarItemBean>();
		try {
			 mcarList = db.findAll(Selector.from(CarItemBean.class));	
		}catch (Exception e) {
			LogUtils.i(e.toString());
		}
		return mcarList;
	}

	
	  /** 删除车辆 */
	public boolean DeleteCar(CarItemBean mycar) {
		boolean mReturn = false;
		try {
		    // Exceptions are dropped without logging; only the false result reports the failure.
		    db.delete(mycar);
		    mReturn = true;
		} catch (Exception e) {
		}
		return mReturn;
	}
 
}
