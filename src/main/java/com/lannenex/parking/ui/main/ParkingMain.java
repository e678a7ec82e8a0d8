/*
 * On view creation the fragment finds its views, wires the four shortcut panels, may run a version
 * check, and starts a location client. The client's listener writes the city into the location
 * text and into the "parking_config" preferences, then stops the client. The same preferences file
 * supplies the user name. Shortcut taps go through onClick, which opens the matching screen only
 * when ParkingConfig.isLogin is set. onDestroyView stops the client so fixes no longer reach a
 * view that is gone.
 */
package com.lannenex.parking.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.api.CheckParkingVersionNumber;
import com.lannenex.parking.base.BaseFragment;
import com.lannenex.parking.ui.advice.AdviceandComplaint;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.mycar.Mycar_list_swipelist;
import com.lannenex.parking.ui.order.OrderListActivity;
import com.lannenex.parking.ui.park.ParkStepOneActivity;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;

/**
 * Home tab. It shows the current city and the stored user name, and offers shortcuts to the car
 * list, orders, parking and advice.
 */
public class ParkingMain extends BaseFragment implements View.OnClickListener {

	private View mBaseView;

	public ParkingApplication parkApp = ParkingApplication.getInstance();

	private Context mContext;

	private LinearLayout mCarlistLayout;
	private LinearLayout mOrderListLayout;
	private LinearLayout mBookSpaceLayout;
	private LinearLayout mAdviceLayout;
	private TitleBarView mTitleBarView;
	private TextView tv_userName;

	private LocationClient mLocationClient;
	/**
	 * Stays null until a fix carries a city; only then is anything saved to preferences.
	 */
	private String locationStr;
	TextView tv_location;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.activity_parkingmain, null);
		mContext = getActivity();
		ViewUtils.inject(mBaseView);
		initViews();
		initListeners();
		checkVersion();
		mLocationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		// Address lookup is switched on because the listener reads getCity(); coordinates come in
		// bd09ll.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setProdName("LocationParking");
		// 100000 ms gives one fix every 100 s, but the client is stopped once a fix reports a
		// city, or when the view is destroyed.
		option.setScanSpan(ParkingConfig.LOCATION_UPDATE_TIME);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored and the client keeps running for the next scan.
				if (location == null) {

				} else {
					try {
						// Only a fix that carries a city updates the text and stops the client; a
						// fix without one leaves it scanning.
						if (location.getCity() != null) {
							tv_location.setText(location.getCity());
							locationStr = location.getCity();
							mLocationClient.stop();
						}
					}

					catch (Exception e) {
						// Any exception while reading the city shows the unknown-place text
						// instead.
						e.printStackTrace();
						tv_location.setText("未知");
					}
					// Nothing is written until some fix has supplied a city.
					if (locationStr != null) {
						SharedPreferences settings = mContext
								.getSharedPreferences(
										"parking_config",
										mContext.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("location", locationStr);
						// commit() writes synchronously on the thread that delivers the fix.
						editor.commit();
					}
				}
			}
		});
		mLocationClient.start();
		InitTitleView();
		InitiUserName();
		return mBaseView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with start() in onCreateView; the host builds a new instance each time the home
		// tab is chosen, so each view starts and stops its own client.
		mLocationClient.stop();
	}

	private void checkVersion() {
		// Runs only when ParkingConfig.isUpdate is set, passing the installed version code and
		// false to doPost.
		if (ParkingConfig.isUpdate) {
			new CheckParkingVersionNumber(mContext,
					ParkingApplication.getVersionCode(mContext)).doPost(false);
		}

	}

	private void InitTitleView() {
		mTitleBarView = (TitleBarView) mBaseView
				.findViewById(R.id.parkingmain_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.app_name);
		// The right title button starts ACTION_CALL on the number in the URI; ACTION_CALL dials at
		// once and needs the CALL_PHONE permission.
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:10086"));
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		mBookSpaceLayout = (LinearLayout) mBaseView
				.findViewById(R.id.main_book_space_layout);
		mCarlistLayout = (LinearLayout) mBaseView
				.findViewById(R.id.main_mycar_list_layout);
		mOrderListLayout = (LinearLayout) mBaseView
				.findViewById(R.id.main_myorder_list_layout);
		mAdviceLayout = (LinearLayout) mBaseView
				.findViewById(R.id.main_advice_layout);
		tv_location = (TextView) mBaseView.findViewById(R.id.tv_location);
		tv_userName = (TextView) mBaseView.findViewById(R.id.tv_username);
	}

	private void initListeners() {
		mCarlistLayout.setOnClickListener(this);
		mOrderListLayout.setOnClickListener(this);
		mBookSpaceLayout.setOnClickListener(this);
		mAdviceLayout.setOnClickListener(this);
	}

	private void InitiUserName() {
		SharedPreferences settings = mContext.getSharedPreferences(
				"parking_config", mContext.MODE_PRIVATE);
		// Falls back to the not-logged-in text when no UserName has been stored.
		tv_userName.setText(settings.getString("UserName", "未登录"));
	}

	@Override
	public void onClick(View v) {
		Intent inta;
		// Any exception inside this try is caught and dropped, so a tap that fails to start a
		// screen shows nothing.
		try {
			// Login is checked before the view id, so when logged out every shortcut leads to the
			// login screen with a toast, and unlike the account tab the host activity stays open.
			if (ParkingConfig.isLogin) {
				switch (v.getId()) {
				case R.id.main_mycar_list_layout: 
					inta = new Intent(self, Mycar_list_swipelist.class);
					inta.putExtra("type", "2");
					startActivity(inta);
					break;
				case R.id.main_book_space_layout: // 立刻停车
					inta = new Intent(self, ParkStepOneActivity.class);
					startActivity(inta);
					break;
				case R.id.main_myorder_list_layout:
					inta = new Intent(self, OrderListActivity.class);
					startActivity(inta);
					break;
				case R.id.main_advice_layout:
					inta = new Intent(self, AdviceandComplaint.class);
					startActivity(inta);
					break;
				}
			}

			else {

				inta = new Intent(mContext, AcountLoginActivity.class);
				mContext.startActivity(inta);
				Toast.makeText(mContext, "您当前未登录，请先登录", Toast.LENGTH_SHORT)
						.show();

			}
		} catch (Exception E) {

		}
	}

}
