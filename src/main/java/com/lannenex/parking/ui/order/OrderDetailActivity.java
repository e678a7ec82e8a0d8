/*
 * Shows one order's details and offers actions on it. onCreate takes the OrderItemBean from the
 * "intent_order" extra, binds the views, sets up the title bar, wires the buttons and fills the
 * text from that bean; an exception in any of these steps shows a network-error toast. The park
 * and get-car buttons open OrderEntranceConfirm or OrderLeaveConfirm with the order ID and car
 * number. Update passes the whole order to OrderUpdateActivity, and cancel asks for confirmation
 * before opening OrderCancelActivity. Which buttons can be used depends on the order's status name
 * and on a value kept in the "parking_config" shared preferences under the order ID.
 */
package com.lannenex.parking.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.api.GetOrderDetailApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.OrderDetailBean;
import com.lannenex.parking.bean.OrderItemBean;
import com.lannenex.parking.utils.StatusUtils;
import com.lannenex.parking.widgets.CustomDialog;
import com.lannenex.parking.widgets.LoadingView;
import com.lannenex.parking.widgets.TitleBarView;

/**
 * 订单详情界面
 * 
 */
public class OrderDetailActivity extends BaseActivity {
	public TextView tv_orderId;
	public TextView tv_orderStatus;
	public TextView tv_orderParkPerson;
	public TextView tv_orderParkContact;
	public TextView tv_orderBookTime;
	public TextView tv_orderLongTime;
	public TextView tv_orderBookArea;
	public TextView tv_orderBookCard;
	public Button btn_wantParkCar, btn_wantGetCar, btn_cancelOrder,
			bn_updateOrder;
	public OrderDetailBean orderDetail;
	public RelativeLayout ll_View;
	public LoadingView mLoadingView;
	private TitleBarView mTitleBarView;
	private Context mContext;
	private OrderItemBean orderItem;
    public LinearLayout linear_detail_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The steps run in this order because InitiOnclick and FillView use the views that
		// FindView binds and the orderItem read just above. An exception stops whatever steps
		// remain.
		try {
			setContentView(R.layout.activity_order_detail);
			orderItem = (OrderItemBean) this.getIntent().getExtras()
					.get("intent_order");
			ParkingApplication.getInstance().addActivity(this);
			FindView();
			InitTitleView();
			InitiOnclick();
			
			FillView();
			
		} catch (Exception e) {
			showSuperToast("网络异常，请稍后重试");
		}

	}

	private void FindView() {
		ll_View = (RelativeLayout) findViewById(R.id.LinearLayout_orderdetail);
		mLoadingView = (LoadingView) findViewById(R.id.loading);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		tv_orderId = (TextView) findViewById(R.id.orderlist_orderid_tv);
		tv_orderStatus = (TextView) findViewById(R.id.orderlist_orderstatus);
		tv_orderBookTime = (TextView) findViewById(R.id.order_booktime);
		tv_orderLongTime = (TextView) findViewById(R.id.order_stoptime);
		tv_orderBookArea = (TextView) findViewById(R.id.order_parkarea);
		tv_orderBookCard = (TextView) findViewById(R.id.order_parkcar_name);
		btn_wantParkCar = (Button) findViewById(R.id.btn_want_sparkcard);
		btn_wantGetCar = (Button) findViewById(R.id.btn_want_getcard);
		bn_updateOrder=(Button)findViewById(R.id.btn_order_update);
		btn_cancelOrder=(Button)findViewById(R.id.btn_order_cancel);
		linear_detail_btn=(LinearLayout)findViewById(R.id.linear_detail_btn);
		
	}

	/**
	 * Wires the four action buttons, then hides them or greys them out according to the order's
	 * status.
	 */
	private void InitiOnclick() {
		btn_wantParkCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Both confirm screens read these two extras by the keys "OrderID" and "CarNo" and
				// call toString() on them.
				Intent inta =new Intent(self,OrderEntranceConfirm.class);
				inta.putExtra("OrderID", orderItem.getOrderId());
				inta.putExtra("CarNo", orderItem.getCarNo());
				startActivity(inta);

			}
		});
		btn_wantGetCar.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				Intent inta =new Intent(self,OrderLeaveConfirm.class);
				inta.putExtra("OrderID", orderItem.getOrderId());
				inta.putExtra("CarNo", orderItem.getCarNo());
				startActivity(inta);
				

			}
		});
		bn_updateOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inta =new Intent(self,OrderUpdateActivity.class);
				inta.putExtra("OrderItemExtra", orderItem);
				startActivity(inta);
			}
		});
		btn_cancelOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel screen opens only after the user confirms in this dialog. It receives
				// the order under "OrderItemExtra", the key that OrderCancelActivity reads.
				CustomDialog.Builder builder = new CustomDialog.Builder(
        	            self);
        	        builder.setMessage("你确认要取消订单吗");
        	        builder.setTitle("提示");
        	        builder.setPositiveButton("确定",
        	                new android.content.DialogInterface.OnClickListener() {
        	                    @Override
        	                    public void onClick(DialogInterface dialog,
        	                            int which) {
        	                        dialog.dismiss();
        	    					Intent inta =new Intent(self,OrderCancelActivity.class);
        	    					inta.putExtra("OrderItemExtra", orderItem);
        	    					startActivity(inta);

        	                    }
        	                });

        	        builder.setNegativeButton("取消",
        	                new android.content.DialogInterface.OnClickListener() {
        	                    @Override
        	                    public void onClick(DialogInterface dialog,
        	                            int which) {
        	                        dialog.dismiss();

        	                    }
        	                });
        	        builder.create().show();

			}
		});
		// Statuses are compared by display name, so each code is first turned into its name
		// through StatusUtils. An order whose status name matches code 3, 5, 6 or 7 has its whole
		// button row hidden.
		if(StatusUtils.GetStatusName("3").equals(orderItem.getOrderStat())||StatusUtils.GetStatusName("5").equals(orderItem.getOrderStat())||StatusUtils.GetStatusName("6").equals(orderItem.getOrderStat())||StatusUtils.GetStatusName("7").equals(orderItem.getOrderStat())){
			linear_detail_btn.setVisibility(View.GONE);
		}
		// && binds tighter than ||, so this reads as (status 5 and no stored value) or (status 7
		// and no stored value). In that case only the get-car button is made unclickable and grey,
		// and the park button stays usable.
		if (StatusUtils.GetStatusName("5").equals(orderItem.getOrderStat().trim())&&GetSharedPreKey().equals("")||
				StatusUtils.GetStatusName("7").equals(orderItem.getOrderStat().trim())&&GetSharedPreKey().equals("")){
			btn_wantGetCar.setClickable(false);
			btn_wantGetCar.setBackgroundResource(R.drawable.btn_shape_grey);
			
		}else if (StatusUtils.GetStatusName("7").equals(orderItem.getOrderStat().trim())&&GetSharedPreKey().equals(orderItem.getOrderId())){
			btn_wantParkCar.setClickable(false);
			btn_wantParkCar.setBackgroundResource(R.drawable.btn_shape_grey);
		
		}else{
			btn_wantParkCar.setClickable(false);
			btn_wantParkCar.setBackgroundResource(R.drawable.btn_shape_grey);
			btn_wantGetCar.setClickable(false);
			btn_wantGetCar.setBackgroundResource(R.drawable.btn_shape_grey);
		}
			
	}

	/*
	 * 读取sharedpreferences里key=CarNo+订单号的值，找不到时返回空串
	 */
	private String GetSharedPreKey() {  
		String s="";
		// Any exception, for instance from a null orderItem, is swallowed and the empty string is
		// returned, which the callers treat as no stored value.
		try{
			SharedPreferences settings = self.getSharedPreferences(
				"parking_config", Context.MODE_PRIVATE);
			 s = settings.getString("CarNo" +orderItem.getOrderId(),
					"");
			
		}catch(Exception ex){
			
		}
		 
		return s;
	}

	/*
	 * 读取sharedpreferences里key=CarNo+车牌号+Leave的值，找不到时返回空串
	 */
	private String GetLeaveSharedPreKey() {
		String s="";
		try{
		SharedPreferences settings = self.getSharedPreferences(
				"parking_config", Context.MODE_PRIVATE);
		s = settings.getString("CarNo" + orderItem.getCarNo() + "Leave", "");
		}catch(Exception ex){
			
		}
		return s;
	}



	private void InitTitleView() {

		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
				R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.order_detail);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unlike the back key, the title bar's left button only finishes, returning to
				// whichever screen opened this one.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){ 	    	   
  	    // Back opens the order list and finishes this screen, and the event is still passed on to
  	    // the base handling.
  	    if (keyCode==KeyEvent.KEYCODE_BACK){
  	    	Intent inta = new Intent(self,
					OrderListActivity.class);
			startActivity(inta);
		    finish();
  	        }
  	    return super.onKeyDown(keyCode, event);
  	  }

	private boolean InitData() {
		boolean isSucess ;

		GetOrderDetailApi orderDetailApi = new GetOrderDetailApi(self,
				orderItem);
        isSucess=orderDetailApi.doPost();
        return isSucess;
	}

	private void FillView() {
		tv_orderId.setText("订单号 " + orderItem.getOrderId());
		tv_orderStatus.setText( orderItem.getOrderStat());
		tv_orderBookTime.setText(orderItem.getOrderTime());

		// Time type "1" means the duration is in hours and any other value means days: a stop time
		// of "3" with type "1" shows "3 小时", and with type "2" it shows "3 天".
		if ("1".equals(orderItem.getTimeType().trim())) {
			tv_orderLongTime
			
					.setText(orderItem.getStopTime() + " " + "小时" );
		} else {
			tv_orderLongTime.setText(orderItem.getStopTime()
					+ " " + "天" );
		}
		tv_orderBookArea.setText(orderItem.getAreaName());
		tv_orderBookCard.setText(orderItem.getCarNo());

		
	}
}
