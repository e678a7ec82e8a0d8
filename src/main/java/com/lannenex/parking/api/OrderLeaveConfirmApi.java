/*
 * Sends a car check-out request for one order and shows the result on the OrderLeaveConfirm screen
 * that created it. doPost posts the order id, car number and inherited identify key and returns
 * before the reply arrives. xUtils then drives the outcome through onSuccess or onFailure. Each
 * outcome hides the loading view and shows the main content. A success also rewrites the
 * preference entry that OrderEntranceConfirmApi stored for the order.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.ui.order.OrderLeaveConfirm;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderLeaveConfirmApi extends BaseApi {

	Context mContext;
	private OrderLeaveConfirm orderLeaveConfirmActivity;

	private String URL = ParkingConfig.URL_HOST + "/CarApi_carCheckOut.action";

	private String orderId;
	private String carNo;

	private static final String TAG = "/OrderLeaveConfirmApi";

	public OrderLeaveConfirmApi(Context context, String orderId, String carNo) {
		super(context);
		this.orderId = orderId;
		mContext = context;
		this.carNo = carNo;
		// The context must be an OrderLeaveConfirm or this cast throws; the callbacks update its
		// views directly.
		orderLeaveConfirmActivity = (OrderLeaveConfirm) context;
	}

	public OrderLeaveConfirmApi(Context context) {
		super(context);
	}

	/**
	 * Returns the inherited returnBool right after queuing the request, before any callback has
	 * run.
	 */
	public boolean doPost() {
		// create xUtils params
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("carNo", carNo);
		params.addBodyParameter("identify", SecureIdentityKey);
		// create xUtils http request client
		HttpUtils http = new HttpUtils();

		// post API
		http.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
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
									
									// Without car data the detail fields keep their previous text,
									// but the success path still reveals the content and updates
									// the preferences.
									if(!json.isNull("car")){
									
									// car is read as a string and parsed again, so it may hold an
									// embedded JSON string or a nested object's text; a value that
									// is not an object makes the cast throw into the catch block.
									String carInfo = json.getString("car");
									
									JSONTokener jsonCarInfo = new JSONTokener(carInfo);
									
									//this is car info json object
									JSONObject jsonCar = (JSONObject) jsonCarInfo
											.nextValue();
									
									orderLeaveConfirmActivity.tv_voucher.setText(jsonCar.getString("certificateName"));
									// parkTime comes from the top-level response, not from the car
									// object.
									orderLeaveConfirmActivity.tv_stopTime.setText(json.getString("parkTime"));
									orderLeaveConfirmActivity.tv_leave_deducted.setText("1 次");
									orderLeaveConfirmActivity.tv_leave_surplus.setText(jsonCar.getString("freeTimes") + " 次");			
									}
									
									orderLeaveConfirmActivity.entrance_loading.setVisibility(View.GONE);
									orderLeaveConfirmActivity.linearlayout_entrance_maincontent.setVisibility(View.VISIBLE);
									
									
									SharedPreferences settings = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE);
									SharedPreferences.Editor mEditor = settings.edit();
									// The remove and the put target the same key in one edit, so
									// the key ends up holding orderId with 1 appended, e.g. 42
									// becomes 421, marking the order as left.
									mEditor.remove("CarNo" + orderId);
									mEditor.putString("CarNo" + orderId,orderId+"1");
									mEditor.commit();

								} else {
									// If errorMsg is missing, getString throws and the catch block
									// shows the generic parse message instead of the server's
									// text.
									String ErrorMsg = json.getString("errorMsg");
									showSuperToast(ErrorMsg);
									orderLeaveConfirmActivity.tv_leave_title.setText("离场失败");
									orderLeaveConfirmActivity.entrance_loading.setVisibility(View.GONE);
									orderLeaveConfirmActivity.linearlayout_entrance_maincontent.setVisibility(View.VISIBLE);
									
								}
							}
						} catch (JSONException | ClassCastException ex) {
							orderLeaveConfirmActivity.tv_leave_title.setText("离场失败");
							orderLeaveConfirmActivity.entrance_loading.setVisibility(View.GONE);
							orderLeaveConfirmActivity.linearlayout_entrance_maincontent.setVisibility(View.VISIBLE);
							showSuperToast(mContext
									.getResources().getString(
											R.string.common_msg_json_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures of any kind are reported as having no network.
						Toast.makeText(mContext, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT)
								.show();
						orderLeaveConfirmActivity.tv_leave_title.setText("离场失败");
						orderLeaveConfirmActivity.entrance_loading.setVisibility(View.GONE);
						orderLeaveConfirmActivity.linearlayout_entrance_maincontent.setVisibility(View.VISIBLE);
					}
				});

		return returnBool;
	}
}
