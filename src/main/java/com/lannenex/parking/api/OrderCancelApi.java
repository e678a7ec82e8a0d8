/*
 * Asks the server to cancel one order with an asynchronous xUtils POST of the order id and
 * identity key, and updates an OrderCancelActivity from the callbacks. The reply's "error" code is
 * compared with PassNo. A match sets returnBool; any other code shows the server's "errorMsg".
 * Both branches, and a network failure, show ll_content and hide the loading view. Because send
 * only queues the request, doPost returns before returnBool can change.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.bean.OrderItemBean;
import com.lannenex.parking.ui.order.OrderCancelActivity;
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

public class OrderCancelApi extends BaseApi {

	private String				URL	= ParkingConfig.URL_HOST + "/ParkManagementApi_cancelOrderForMobile.action";
	/**
	 * Hides BaseApi's mContext. The constructors assign this field, and the callbacks read it.
	 */
	Context						mContext;
	public OrderItemBean		orderDetail;
	OrderCancelActivity			orderCancel;

	public OrderCancelApi(Context context) {
		super(context);
		this.mContext = context;
	}

	public OrderCancelApi(Context context, OrderItemBean orderDetail) {
		super(context);
		this.mContext = context;
		// Throws ClassCastException at construction time unless the context is an
		// OrderCancelActivity.
		this.orderCancel = (OrderCancelActivity) mContext;
		this.orderDetail = orderDetail;
	}

	/**
	 * Needs the two-argument constructor, because orderDetail and orderCancel are null otherwise.
	 */
	public boolean doPost() {
		RequestParams params = new RequestParams();

		params.addBodyParameter("orderId", orderDetail.getOrderId());
		params.addBodyParameter("identify", SecureIdentityKey);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String strResult = responseInfo.result;
				try {
					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject json = (JSONObject) jsonParser.nextValue();
					if (checkResult(json)) {
						String Msg = json.getString("error");
						if (Msg.equals(PassNo)) {
							// Set only after doPost has already returned, so only code that reads
							// returnBool later can see it.
							returnBool = true;
							orderCancel.ll_content.setVisibility(View.VISIBLE);
							orderCancel.loading.setVisibility(View.GONE);
						} else {
							// A rejected reply without "errorMsg" throws JSONException, which
							// falls to the JSON error toast below and leaves the loading view on
							// screen.
							String ErrorMsg = json.getString("errorMsg");
							LogUtils.i("ErrorMsg:" + ErrorMsg);
							showSuperToast(ErrorMsg);
							orderCancel.ll_content.setVisibility(View.VISIBLE);
							orderCancel.loading.setVisibility(View.GONE);
						}
					} 
				} catch (JSONException | ClassCastException e) {
					// Also catches a top-level reply that is not an object, because the cast above
					// throws ClassCastException.
					showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Shows the content again after a network failure, so the user can retry from the
				// same screen.
				Toast.makeText(mContext, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
				orderCancel.ll_content.setVisibility(View.VISIBLE);
				orderCancel.loading.setVisibility(View.GONE);
			}
		});

		return returnBool;
	}

}
