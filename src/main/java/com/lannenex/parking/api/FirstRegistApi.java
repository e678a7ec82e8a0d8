/*
 * Drives the first registration screen's two server calls: sending an SMS check code to a phone
 * number, and validating the code the user typed. Each constructor suits one call. The phone
 * constructor serves sendCheckCode and sets up a 60-second countdown on the activity's send
 * button. The uuid/checkCode constructor serves nextStep. Both flows cast the Context to
 * FirstRegistStepActivity and write their results back into its fields, so it must be that
 * activity.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannenex.parking.R;
import com.lannenex.parking.ui.regist.FirstRegistStepActivity;
import com.lannenex.parking.ui.regist.SecondRegistStepActivity;
import com.lannenex.parking.widgets.TimeCount;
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

public class FirstRegistApi extends BaseApi {

	private Context mContext;
	private FirstRegistStepActivity firstRegistStepActivity;
	private String phone;
	/**
	 * Countdown of 60000 ms in 1000 ms ticks, bound to the send button. Only the phone constructor
	 * creates it, so sendCheckCode needs an instance built that way.
	 */
	TimeCount time;
	private String URL_SENDCHECKCODE = ParkingConfig.URL_HOST + "/AccountApi_sendCheckCode.action";
	private String URL_VALIDATECHECKCODE = ParkingConfig.URL_HOST + "/AccountApi_validateCheckCode.action";
	private String uuid;
	private String checkCode;

	/**
	 * Leaves the activity, phone, uuid and countdown unset, so neither request method can run on
	 * an instance made this way.
	 */
	public FirstRegistApi(Context context) {
		super(context);
	}

	public FirstRegistApi(Context context, String phone) {
		super(context);
		mContext = context;
		// The cast throws ClassCastException if the context is any other activity. Every callback
		// below reaches the screen through this reference.
		firstRegistStepActivity = (FirstRegistStepActivity) mContext;
		this.phone = phone;
		time = new TimeCount(60000L, 1000L, firstRegistStepActivity.btnSendCheckCode);
	}

	public FirstRegistApi(Context context, String uuid, String checkCode) {
		super(context);
		mContext = context;
		firstRegistStepActivity = (FirstRegistStepActivity) mContext;
		this.uuid = uuid;
		this.checkCode = checkCode;
	}

	public void sendCheckCode() {

		RequestParams params = new RequestParams(); // XUtils Parameter
		// trim() strips spaces typed around the number. A null phone throws here, before any
		// request is sent.
		params.addBodyParameter("phone", phone.trim());
		HttpUtils http = new HttpUtils(); // XUtils
		// send connection for server and get the query data
		http.send(HttpRequest.HttpMethod.POST, URL_SENDCHECKCODE, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onStart() {
				// Starting the countdown when the request begins blocks repeated sends. If start
				// throws, the button is made clickable again with its send label so the user can
				// retry.
				try {
					time.start();
				} catch (Exception e) {
					firstRegistStepActivity.btnSendCheckCode.setClickable(true);
					firstRegistStepActivity.btnSendCheckCode.setText("发送验证码");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String strResult = responseInfo.result;

				try {
					JSONTokener jsonParser = new JSONTokener(strResult);
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					JSONObject json = (JSONObject) jsonParser.nextValue();
					String error = json.getString("error");
					// Only the string "0" means success. A missing error key throws JSONException
					// and lands in the catch instead of here.
					if (!"0".equals(error)) {
						showSuperToast("发送失败！ 请重试");
					} else {

						showSuperToast("发送成功！请查收短信");
						// The returned uuid is kept only on success. A failed send leaves any
						// value stored earlier untouched.
						firstRegistStepActivity.smsContentUid = json.getString("uuid");
					}

				} catch (JSONException | ClassCastException ex) {
					LogUtils.e("JSONException:" + ex.toString());
					showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a connection failure, calls the countdown's onFinish handler at once instead
				// of waiting out the 60 seconds.
				time.onFinish();
				LogUtils.e(msg);
				showSuperToast("无法连接到远程服务 ,请重试");
			}
		});
	}
	
	/**
	 * Posts the uuid and check code given to the three-argument constructor. The response's pass
	 * field decides whether registration moves to the second step.
	 */
	public void nextStep() {

		RequestParams params = new RequestParams(); // XUtils Parameter
		params.addBodyParameter("uuid", uuid); 
		params.addBodyParameter("checkCode", checkCode); 
		HttpUtils http = new HttpUtils(); // XUtils
		// send connection for server and get the query data
		http.send(HttpRequest.HttpMethod.POST, URL_VALIDATECHECKCODE, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onStart() {
				// Disabling Next and showing the progress dialog before the request prevents a
				// second submit. Every outcome below dismisses the dialog and re-enables the
				// button.
				firstRegistStepActivity.btnNext.setClickable(false);
				firstRegistStepActivity.progress.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String strResult = responseInfo.result;
				try {
					JSONTokener jsonParser = new JSONTokener(strResult);
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					JSONObject json = (JSONObject) jsonParser.nextValue();
					String error = json.getString("error");
					if (!"0".equals(error)) {
						showSuperToast("服务器端错误！ 请重试");
						firstRegistStepActivity.progress.dismiss();
						firstRegistStepActivity.btnNext.setClickable(true);
					} else {
						// pass equal to "1" means the code matched. If pass is missing, getString
						// throws, and the catch restores the button and dialog.
						if (json.getString("pass").equals("1")) {
							// Username and password are read from the edit fields when the
							// response arrives, so any edit made while waiting is what gets passed
							// on.
							firstRegistStepActivity.data.put("UserName", firstRegistStepActivity.editPnum.getText().toString().trim());
							firstRegistStepActivity.data.put("PassWord", firstRegistStepActivity.editPassword.getText().toString().trim());
							Bundle bundle = new Bundle();
							// The whole data map travels to SecondRegistStepActivity under the key
							// "data". putSerializable requires its type to be Serializable.
							bundle.putSerializable("data", firstRegistStepActivity.data);
							Intent intent = new Intent();
							intent.setClass(mContext, SecondRegistStepActivity.class);
							intent.putExtras(bundle);
							firstRegistStepActivity.startActivity(intent);
							firstRegistStepActivity.progress.dismiss();
							firstRegistStepActivity.btnNext.setClickable(true);
						} else {
							showSuperToast("手机验证码输入错误！ 请重试");
							firstRegistStepActivity.progress.dismiss();
							firstRegistStepActivity.btnNext.setClickable(true);
						}
					}

				} catch (JSONException | ClassCastException ex) {
					firstRegistStepActivity.btnNext.setClickable(true);
					firstRegistStepActivity.progress.dismiss();
					showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				firstRegistStepActivity.progress.dismiss();
				firstRegistStepActivity.btnNext.setClickable(true);
				// A connection failure restores the dialog and button exactly as the error
				// branches do, so the user can submit again.
				showSuperToast("手机验证码输入错误！ 请重试");
			}
		});
	}
	
}
