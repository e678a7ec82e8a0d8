/*
 * Sends a car check-in request for one order and shows the server's answer on the
 * OrderEntranceConfirm screen that created it. doPost posts the stored order id, car number and
 * inherited identify key, then returns at once, and xUtils later calls onSuccess or onFailure.
 * Every outcome hides the loading view and shows the main content. A success also fills the count
 * and voucher fields and records the order in the parking_config preferences.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.ui.order.OrderEntranceConfirm;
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

public class OrderEntranceConfirmApi extends BaseApi {

	/**
	 * Used by the callbacks for preferences, resources and toasts; only the three-argument
	 * constructor sets it.
	 */
	Context mContext;
	private OrderEntranceConfirm orderEntranceConfirmActivity;

	private String URL = ParkingConfig.URL_HOST + "/CarApi_carCheckIn.action";

	private String orderId;
	private String carNo;

	private static final String TAG = "OrderEntranceConfirmApi";

	public OrderEntranceConfirmApi(Context context, String orderId, String carNo) {
		super(context);
		mContext = context;
		this.orderId = orderId;
		this.carNo = carNo;
		// The context must be an OrderEntranceConfirm or this cast throws; the callbacks write
		// straight into its views.
		orderEntranceConfirmActivity = (OrderEntranceConfirm) context;
	}

	public OrderEntranceConfirmApi(Context context) {
		super(context);
	}

	/**
	 * The request is only queued here, so the method returns the inherited returnBool before any
	 * callback has run.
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

							//this is json object whole
							JSONObject json = (JSONObject) jsonParser
									.nextValue();
							
							// When checkResult rejects the response neither branch runs, so the
							// loading view stays visible.
							if (checkResult(json)) {
								String Msg = json.getString("error");
								if (Msg.equals(PassNo)) {
									//the car info arrives as a json string
									String carInfo = json.getString("car");
									
									JSONTokener jsonCarInfo = new JSONTokener(carInfo);
									
									//this is car info json object, empty when the car is null
									JSONObject jsonCar = json.isNull("car") ? new JSONObject() : (JSONObject) jsonCarInfo
											.nextValue();
									
									if(!jsonCar.isNull("freeTimes"))
									{
										orderEntranceConfirmActivity.tv_leftCount.setText(jsonCar.getString("freeTimes") + " 次");
									}
									
									// The presence of certificate gates the read of
									// certificateName; if certificateName itself is absent,
									// getString throws and the whole reply is shown as a parse
									// failure.
									if(!jsonCar.isNull("certificate"))
									{
										orderEntranceConfirmActivity.tv_voucher.setText(jsonCar.getString("certificateName"));
									}
									
									orderEntranceConfirmActivity.tv_deductCount.setText("1 次");
									
									orderEntranceConfirmActivity.entrance_loading.setVisibility(View.GONE);
									orderEntranceConfirmActivity.linearlayout_entrance_maincontent.setVisibility(View.VISIBLE);
									
									SharedPreferences settings = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE);
									SharedPreferences.Editor mEditor = settings.edit();
									// Marks the order as entered under a key built from its id,
									// e.g. orderId 42 gives key CarNo42 with value 42;
									// OrderLeaveConfirmApi later rewrites this key.
									mEditor.putString("CarNo" + orderId,orderId);
									mEditor.commit();
									
									showSuperToast("入场成功");
								} else {
									orderEntranceConfirmActivity.tv_entrance_title.setText("入场失败");
									orderEntranceConfirmActivity.entrance_loading.setVisibility(View.GONE);
									orderEntranceConfirmActivity.linearlayout_entrance_maincontent.setVisibility(View.VISIBLE);
									
									String ErrorMsg = json.getString("errorMsg");
									LogUtils.i("ErrorMsg:" + ErrorMsg);
									showSuperToast(ErrorMsg);
								}
							}
						} catch (JSONException | ClassCastException ex) {
							// Malformed JSON, a top level that is not an object, or a missing
							// field all end here with the failure title and a generic message.
							orderEntranceConfirmActivity.tv_entrance_title.setText("入场失败");
							orderEntranceConfirmActivity.entrance_loading.setVisibility(View.GONE);
							orderEntranceConfirmActivity.linearlayout_entrance_maincontent.setVisibility(View.VISIBLE);
							
							showSuperToast(mContext
									.getResources().getString(
											R.string.common_msg_json_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any transport failure is reported as having no network, whatever the
						// HttpException holds.
						Toast.makeText(mContext, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT)
								.show();
						orderEntranceConfirmActivity.tv_entrance_title.setText("入场失败");
						orderEntranceConfirmActivity.entrance_loading.setVisibility(View.GONE);
						orderEntranceConfirmActivity.linearlayout_entrance_maincontent.setVisibility(View.VISIBLE);
					}
				});

		return returnBool;
	}
}
