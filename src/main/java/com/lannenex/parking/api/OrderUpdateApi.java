/*
 * Submits an edited order from OrderUpdateActivity and, on success, returns the user to the order
 * list. doPost splits the bean's order time into date and time parts and posts them with the stop
 * time, time type and identify key. It returns right after queuing the request. onStart swaps the
 * screen's content for its loading view, and every callback that ends the request swaps them back.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.bean.OrderItemBean;
import com.lannenex.parking.ui.order.OrderListActivity;
import com.lannenex.parking.ui.order.OrderUpdateActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderUpdateApi extends BaseApi {

	Context mContext;
	private OrderUpdateActivity orderUpdateActivity;

	private String URL = ParkingConfig.URL_HOST + "/ParkManagementApi_doEditOrderByOrderIdForMobile.action";

	/**
	 * Supplies every posted value; when doPost runs it must be non-null, with an order time that
	 * contains a slash.
	 */
	public OrderItemBean orderDetail;

	private static final String TAG = "OrderUpdateApi";

	public OrderUpdateApi(Context context, OrderItemBean orderDetail) {
		super(context);
		mContext = context;
		this.orderDetail = orderDetail;
		// The context must be an OrderUpdateActivity or this cast throws.
		orderUpdateActivity = (OrderUpdateActivity) mContext;
	}

	public OrderUpdateApi(Context context) {
		super(context);
	}

	public boolean doPost() {
		// create xUtils params
		RequestParams params = new RequestParams();

		// An order time of A/B posts orderDate A and orderTime B; parts after a second slash are
		// dropped. Without a slash, time[1] throws ArrayIndexOutOfBoundsException before any
		// request is sent.
		String[] time = orderDetail.getOrderTime().split("/");

		params.addBodyParameter("orderId", orderDetail.getOrderId());
		params.addBodyParameter("orderDate", time[0]);
		params.addBodyParameter("orderTime", time[1]);
		params.addBodyParameter("stopTime", orderDetail.getStopTime());
		params.addBodyParameter("timeType", orderDetail.getTimeType());
			params.addBodyParameter("identify",SecureIdentityKey);	

		// create xUtils http request client
		HttpUtils http = new HttpUtils();

		// post API
		http.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Runs before the request goes out and hides the form while the save is in
						// progress.
						orderUpdateActivity.ll_maincontent.setVisibility(View.GONE);
						orderUpdateActivity.view_loadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String strResult = responseInfo.result;
						try {
							JSONTokener jsonParser = new JSONTokener(strResult);
							JSONObject json = (JSONObject) jsonParser
									.nextValue();
							
							if (checkResult(json)) {
								String Msg = json.getString("error");
								if (Msg.equals(PassNo)) {									
									
									showSuperToast("修改成功");
									
									Intent intent = new Intent();
									intent.setClass(mContext, OrderListActivity.class);
									// Opens the order list, then finishes this screen so that back
									// navigation does not return to the edited form.
									mContext.startActivity(intent);
									
									orderUpdateActivity.finish();
								} else {
									String ErrorMsg = json.getString("errorMsg");
									LogUtils.i("ErrorMsg:" + ErrorMsg);
									showSuperToast(ErrorMsg);
								}
							}
						} catch (JSONException | ClassCastException ex) {
							LogUtils.e("JSONException:" + ex.toString());
							showSuperToast(mContext
									.getResources().getString(
											R.string.common_msg_json_error));
						}
						// Reached after either branch or a parse failure, so the form reappears
						// even when the server rejected the update.
						orderUpdateActivity.view_loadingView.setVisibility(View.GONE);
						orderUpdateActivity.ll_maincontent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mContext, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT)
								.show();
						orderUpdateActivity.view_loadingView.setVisibility(View.GONE);
						orderUpdateActivity.ll_maincontent.setVisibility(View.VISIBLE);
					}
				});

		return returnBool;
	}
}
