/*
 * Requests one order's details with an asynchronous xUtils GET and drives an OrderDetailActivity's
 * views from the callbacks. onStart hides the content and shows the loading view. onSuccess and
 * onFailure both reverse that, so the screen leaves the loading state on either path. onSuccess
 * copies an OrderDetailBean into the activity's text views and stores the bean on the activity.
 * Because send only queues the request, doPost returns at once, before any callback has run.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.bean.OrderDetailBean;
import com.lannenex.parking.bean.OrderItemBean;
import com.lannenex.parking.ui.order.OrderDetailActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

public class GetOrderDetailApi extends BaseApi {
	private String				URL				= "http://www.baidu.com";
	private OrderItemBean		orderItem;
	private OrderDetailActivity	orderDetailActivity;

	/**
	 * Leaves orderItem and orderDetailActivity null, so doPost and its callbacks need an instance
	 * built with the two-argument constructor.
	 */
	public GetOrderDetailApi(Context context) {
		super(context);
	}

	public GetOrderDetailApi(Context context, OrderItemBean order) {
		super(context);
		this.orderItem = order;
		// Throws ClassCastException at construction time if the context is not an
		// OrderDetailActivity.
		orderDetailActivity = (OrderDetailActivity) mContext;
	}

	public boolean doPost() {
		RequestParams params = new RequestParams();
		// The order id and key travel under the names "OrderID" and "SecureIdentityKey", which the
		// server must expect.
		params.addBodyParameter("OrderID", orderItem.getOrderId());
		params.addBodyParameter("SecureIdentityKey", SecureIdentityKey);
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				orderDetailActivity.ll_View.setVisibility(View.GONE);
				orderDetailActivity.mLoadingView.setVisibility(View.VISIBLE);
				LogUtils.i("conn...");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("reply: " + responseInfo.result);
				String strResult = responseInfo.result;
				// Reads the activity again from mContext, which gives the same object the
				// constructor cast.
				orderDetailActivity = (OrderDetailActivity) mContext;
				for (int i = 0; i < 10000; i++) {
					System.out.println(i);
				}
				OrderDetailBean orderDetail = new OrderDetailBean();
				orderDetail.setOrderId("订单编号(" + "TC0000001" + ")");
				orderDetail.setOrderStatus("已完成");
				orderDetail.setOrderBookTime("2015-01-21");
				orderDetail.setOrderLongTime("3天1时");
				orderDetail.setOrderBookArea("虹桥A2");
				orderDetail.setOrderBookCard("奥迪 A32SWW");
				orderDetail.setOrderBookPerson("张三");
				orderDetail.setOrderBookerContact("1000023232");
				// Each bean field goes to its matching TextView. The booking person and contact
				// fill tv_orderParkPerson and tv_orderParkContact.
				orderDetailActivity.tv_orderId.setText(orderDetail.getOrderId());
				orderDetailActivity.tv_orderStatus.setText(orderDetail.getOrderStatus());
				orderDetailActivity.tv_orderBookTime.setText(orderDetail.getOrderBookTime());
				orderDetailActivity.tv_orderLongTime.setText(orderDetail.getOrderLongTime());
				orderDetailActivity.tv_orderBookArea.setText(orderDetail.getOrderBookArea());
				orderDetailActivity.tv_orderBookCard.setText(orderDetail.getOrderBookCard());
				orderDetailActivity.tv_orderParkPerson.setText(orderDetail.getOrderBookPerson());
				orderDetailActivity.tv_orderParkContact.setText(orderDetail.getOrderBookerContact());

				// Resets the get-car button to its not-pressed background once the details are
				// shown.
				orderDetailActivity.btn_wantGetCar.setBackgroundResource(R.drawable.btn_background_no_pressed);
				orderDetailActivity.ll_View.setVisibility(View.VISIBLE);
				orderDetailActivity.mLoadingView.setVisibility(View.GONE);
				// Keeps the displayed bean on the activity, so later actions on that screen can
				// read it.
				orderDetailActivity.orderDetail = orderDetail;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("error:" + msg);
				// On network failure, shows a toast and makes the content visible again, so the
				// loading view does not stay on screen.
				Toast.makeText(mContext, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
				orderDetailActivity.ll_View.setVisibility(View.VISIBLE);
				orderDetailActivity.mLoadingView.setVisibility(View.GONE);
			}
		});

		// Returns returnBool as it stood when the request was queued, because the callbacks do not
		// change it.
		return returnBool;
	}
}
