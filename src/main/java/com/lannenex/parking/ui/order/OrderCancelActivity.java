/*
 * Shows the cancellation result for one order. It takes the order passed in the "OrderItemExtra"
 * extra and fills in the car number and order time. It then hides the content behind a loading
 * view and posts the cancellation through OrderCancelApi, passing this activity and the order. The
 * screen's back button, the title bar's left button and the hardware back key all lead to
 * OrderListActivity, and the title bar's right button calls the configured service number.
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
import com.lannenex.parking.api.OrderCancelApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.OrderItemBean;
import com.lannenex.parking.widgets.LoadingView;
import com.lannenex.parking.widgets.TitleBarView;

public class OrderCancelActivity extends BaseActivity {
	private OrderItemBean orderDetail;
	private TextView tv_cardNo;
	private TextView tv_orderDate;
	private TextView tv_orderStatus;
	public LinearLayout ll_content;
	public LoadingView loading;

	public LoadingView order_item_cards;
    private Button btn_back;
    private TitleBarView mTitleBarView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_order_cancel);
			ParkingApplication.getInstance().addActivity(this);
			// OrderDetailActivity fills this extra once the user confirms the cancel dialog. If
			// the extras bundle is missing, this line throws and the empty catch ends onCreate
			// silently, so no views are bound and no request is posted.
			orderDetail = (OrderItemBean) this.getIntent().getExtras()
					.get("OrderItemExtra");
			tv_cardNo=(TextView)findViewById(R.id.orderCancel_firstLinearLayoutContainer_firstPart_textcarnum);
			 tv_orderDate=(TextView)findViewById(R.id.orderCancel_firstLinearLayoutContainer_firstPart_textorderdate);
			 tv_orderStatus=(TextView)findViewById(R.id.orderCancel_firstLinearLayoutContainer_firstPart_textorderstatus);
			
			 tv_cardNo.setText(orderDetail.getCarNo());
			 tv_orderDate.setText(orderDetail.getOrderTime());
			 // The status line shows a fixed string resource, not the order's own status field.
			 tv_orderStatus.setText(R.string.orderCancel_firstLinearLayoutContainer_firstPart_textorderstatus);
			 btn_back=(Button)findViewById(R.id.editPhoneSucess_firstLinearLayoutContainer_firstPart_return);
			 ll_content = (LinearLayout) findViewById(R.id.orderCancel_firstLinearLayoutContainer);
				loading = (LoadingView) findViewById(R.id.ordercancel_loading);
				// The content is hidden and the loading view shown before the request is posted.
				// Both fields are public and the activity itself is handed to the API, while
				// nothing in this class switches them back.
				ll_content.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				 OrderCancelApi cancelApi=new OrderCancelApi(self,orderDetail);
				 cancelApi.doPost();
			 // Unlike the title bar's left button, this opens the order list without finishing, so
			 // this screen stays on the back stack.
			 btn_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent inta = new Intent(self,
								OrderListActivity.class);
						startActivity(inta);
					}
				});
			 InitTitleView();
		}
		catch(Exception ex) {}
	}
	private void InitTitleView() {

		mTitleBarView = (TitleBarView) findViewById(R.id.cancelorder_title_bar);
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

}
