/*
 * Wraps a Baidu LocationClient set up for repeating, address-resolving fixes and writes each fix's
 * address into the TextView given at construction. The constructor builds the options and
 * registers the inner listener once; StartLocation and StopLocation then only switch the client on
 * and off. The listener reads the public txtAddress and txtCity fields on every fix, so callers
 * can assign them after construction and they take effect on the next callback.
 */
package com.lannenex.parking.utils;

import android.content.Context;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lannenex.parking.ParkingConfig;

public class BaiduLocationUtils {
    private static final String TAG = "BaiduLocationUtils" ;
    public TextView txtAddress;
    public TextView txtCity;
    public TextView tvlocation;
    private LocationClient mLocationClient;
    private Context mContext;

    private LocationClientOption mOption;

    public BaiduLocationUtils(Context context, TextView tv_location) {
        mContext = context;
        tvlocation=tv_location;
        mLocationClient = new LocationClient(mContext);
        mOption = new LocationClientOption();
        mOption.setIsNeedAddress(true);//设置是否需要地址信息，默认为无地址 
        mOption.setOpenGps(true);//设置是否需要从gps获取数据 
        mOption.setCoorType("bd09ll");
        mOption.setProdName("Spaking");
        mOption.setScanSpan(ParkingConfig.LOCATION_UPDATE_TIME);//设置扫描间隔，单位是毫秒, 当<1000(1s)时，定时定位无效 
        mLocationClient.setLocOption(mOption);
        // Registered here rather than in StartLocation, so stopping and restarting does not add a
        // second listener.
        mLocationClient.registerLocationListener(new MyLocationListener());


    }

    public void StartLocation() {
        mLocationClient.start();
    }

    public void StopLocation() {
        mLocationClient.stop();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null fix changes no view and logs nothing.
            if (location != null) {

                // txtAddress and txtCity are updated only when the caller has set txtAddress, and
                // txtCity must then be set too. tvlocation shows the address on every fix.
                if (txtAddress != null) {
                    txtAddress.setText(location.getAddrStr());
                    txtCity.setText(location.getCity());
                }
                // Written on every fix with no null check, so the TextView passed to the
                // constructor must not be null.
                tvlocation.setText(location.getAddrStr());
                	System.out.println("mAddress:"+location.getAddrStr());
                	System.out.println("mCity:"+location.getCity());
                	// The location type code shows what kind of fix or failure produced this
                	// result.
                	System.out.println("Error:"+location.getLocType());
            }
        }
    }
}
