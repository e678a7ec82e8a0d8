/*
 * Shows the exit voucher confirmation for one order. onCreate reads the order ID and car number
 * from the "OrderID" and "CarNo" extras and binds the views and title bar. It then shows the
 * loading view, hides the main content and posts through OrderLeaveConfirmApi, passing this
 * activity, the order ID and the car number. Any exception during these steps ends in a
 * network-error toast. The title bar's left button and the back key both return to
 * OrderListActivity.
 */
package com.lannenex.parking.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.api.OrderLeaveConfirmApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.widgets.LoadingView;
import com.lannenex.parking.widgets.TitleBarView;

/**
 * 订单出场凭证确认界面
 */
public class OrderLeaveConfirm extends BaseActivity {
	private TitleBarView mTitleBarView;
	public LoadingView entrance_loading;
	public TextView tv_leave_title;
	public TextView tv_stopTime;
	public TextView tv_leave_deducted;
	public TextView tv_leave_surplus;
	public LinearLayout linearlayout_entrance_maincontent;
	private String orderID;
	private String carNo;
	public TextView tv_voucher;
	private Button btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		setContentView(R.layout.activity_want_back);
		// Calling toString() on a missing extra throws, which skips the rest of onCreate,
		// addActivity included.
		orderID = this.getIntent().getExtras().get("OrderID").toString();
		carNo = this.getIntent().getExtras().get("CarNo").toString();
	
		// InitTitleView must run first because it binds the loading view and the main content
		// layout that InitiDate uses. Called the other way round, both are still null and the
		// catch shows the toast.
		InitTitleView();
		InitiDate();
	ParkingApplication.getInstance().addActivity(this);
		}catch(Exception e){
			showSuperToast("网络异常，请稍后重试");
		}
	}

	/**
	 * Puts the screen into its loading state before the request. Nothing in this class hides the
	 * loading view again or shows the content, and the public text views are not filled here.
	 */
	void InitiDate() {
		entrance_loading.setVisibility(View.VISIBLE);
		linearlayout_entrance_maincontent.setVisibility(View.GONE);
		OrderLeaveConfirmApi opderLeaveConfirmApi = new OrderLeaveConfirmApi(
				self, orderID, carNo);
		opderLeaveConfirmApi.doPost();
	}
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event){ 	    	   
	  	    // Back opens the order list and finishes this screen, and the event is still passed on
	  	    // to the base handling.
	  	    if (keyCode==KeyEvent.KEYCODE_BACK){
	  	    	Intent inta = new Intent(self,
						OrderListActivity.class);
				startActivity(inta);
			    finish();
	  	        }
	  	    return super.onKeyDown(keyCode, event);
	  	  }

	private void InitTitleView() {
		entrance_loading = (LoadingView) findViewById(R.id.leave_loading);
		linearlayout_entrance_maincontent = (LinearLayout) findViewById(R.id.linearlayout_leave_maincontent);
		tv_leave_deducted = (TextView) findViewById(R.id.leave_deducted);
		tv_leave_surplus = (TextView) findViewById(R.id.leave_surplus);
		tv_stopTime = (TextView) findViewById(R.id.leave_stoptime);
		tv_voucher = (TextView) findViewById(R.id.leave_voucher);
		tv_leave_title = (TextView) findViewById(R.id.leave_title);

		mTitleBarView = (TitleBarView) findViewById(R.id.backorder_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
				R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.order_list);
		
		 mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent inta = new Intent(self,
							OrderListActivity.class);
					startActivity(inta);
				    finish();
					
				}
			}) ;

		 mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// 系统默认的action，用来打开默认的电话界面
					intent.setAction(Intent.ACTION_CALL);
					// 需要拨打的号码
					intent.setData(Uri.parse("tel:" + ParkingConfig.KefuTel));
					// ACTION_CALL starts the call itself rather than only opening the dialer, and
					// Android allows that only with the CALL_PHONE permission.
					startActivity(intent);
				}
			});
	}

}
