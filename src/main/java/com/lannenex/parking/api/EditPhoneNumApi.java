/*
 * Rebinds the account to a new phone number through the same three-step SMS flow as the password
 * change. sendCheckCode sends a code to the currently saved "Mobile" number, not the one typed, so
 * the user must own the old number. It also stores the returned uuid on EditPhoneNumActivity.
 * updatePhoneNum checks the form and validates the code against that uuid. On a pass it calls
 * bindPhone, which posts the typed number as "newAccount" with the saved "identify". A successful
 * bind rewrites the stored "Mobile" and "AccountID" and returns to the main screen.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.ui.acount.EditPhoneNumActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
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

public class EditPhoneNumApi extends BaseApi {
	/** 发送短信的倒计时 */
	private TimeCount time; 
	private Context mContext;
	/**
	 * Owning activity, reached by casting the context; its fields smsContentUid, editpnum,
	 * editcheckcode and btnSendCheckCode are used directly.
	 */
	private EditPhoneNumActivity editPhoneNumActivity;
	private String URL_SENDCHECKCODE = ParkingConfig.URL_HOST + "/AccountApi_sendCheckCode.action";
	private String URL_VALIDATECHECKCODE = ParkingConfig.URL_HOST + "/AccountApi_validateCheckCode.action";
	private String URL_BINDPHONE = ParkingConfig.URL_HOST + "/AccountApi_bindPhone.action";
	
	public EditPhoneNumApi(Context context) {
		super(context);
		mContext = context;
		// The constructor throws ClassCastException unless it is given an EditPhoneNumActivity.
		editPhoneNumActivity = (EditPhoneNumActivity)mContext;
		time = new TimeCount(60000L, 1000L,editPhoneNumActivity.btnSendCheckCode);
	}
	public void sendCheckCode(){
		
		SharedPreferences settings = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE);
		// The code goes to the old number from preferences (empty if none saved), which proves
		// control of the current number before it is replaced.
		String oldPhone = settings.getString("Mobile", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", oldPhone);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, URL_SENDCHECKCODE, params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						try {
							// The countdown begins as the request starts; if starting it throws,
							// the button is re-enabled with its send label.
							time.start();
						} catch (Exception e) {
							editPhoneNumActivity.btnSendCheckCode.setClickable(true);
							editPhoneNumActivity.btnSendCheckCode.setText("发送验证码");
						}
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String strResult = responseInfo.result;
						try {
							JSONTokener jsonParser = new JSONTokener(strResult); 
							JSONObject json = (JSONObject) jsonParser.nextValue();
							String error = json.getString("error");
							// The uuid is replaced only when "error" is "0", so a failed send
							// keeps any earlier uuid valid for updatePhoneNum.
							if("0".equals(error)){
								showSuperToast("发送成功！请查收短信");
								//保存验证码id用以校验验证码的正确性
								editPhoneNumActivity.smsContentUid = json.getString("uuid");
							}else{
								showSuperToast("发送失败！ 请重试");
							}
						} catch (JSONException | ClassCastException ex) {
							LogUtils.e("JSONException:"+ex.toString());
							showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e(msg);
						showSuperToast("无法连接到远程服务 ,请重试");
						// Cancelling and then calling onFinish ends the countdown immediately
						// after a connection failure.
						time.cancel();
						time.onFinish();
					}
				}
		);
	}
	/**
	 * Checks run in order (new number present, code present, uuid present); the number's format is
	 * not checked here, and the first failure returns before any request.
	 */
	public void updatePhoneNum(){
		String phone = editPhoneNumActivity.editpnum.getText().toString().trim();
		//手机号为空
		if(phone == null || phone.length() <= 0){
			showSuperToast("手机号码不能为空！");
			return;
		}
		String checkCode = editPhoneNumActivity.editcheckcode.getText().toString().trim();
		//验证码为空
		if(checkCode == null || checkCode.length() <= 0){
			showSuperToast("验证码不能为空！");
			return;
		}
		//验证码失效
		if(editPhoneNumActivity.smsContentUid == null || "".equals(editPhoneNumActivity.smsContentUid)){
			showSuperToast("短信验证码失效！请重新申请验证码");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", editPhoneNumActivity.smsContentUid);
		params.addBodyParameter("checkCode", checkCode);
		HttpUtils httpUtils = new HttpUtils();
		// Binding is chained inside this callback and runs only when "pass" is "1"; a missing
		// "pass" key lands in the JSON catch below.
		httpUtils.send(HttpRequest.HttpMethod.POST, URL_VALIDATECHECKCODE, params,
				new RequestCallBack<String>() {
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
							String error = json.getString("error");
							if("0".equals(error)){
								String isPass = json.getString("pass");
								if(isPass.equals("1")){
									bindPhone();
								}else{
									showSuperToast("手机验证码输入错误！ 请重试");
								}
							}else{
								showSuperToast("服务器端错误！ 请重试");
							}
						} catch (JSONException | ClassCastException ex) {
							LogUtils.e("JSONException:"+ex.toString());
							showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						showSuperToast("无法连接到远程服务 ,请重试");
					}
				}
		);   
	}
	
	/**
	 * The new number is read from the field again at send time, so it reflects any edit made
	 * during validation.
	 */
	public void bindPhone(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("newAccount", editPhoneNumActivity.editpnum.getText().toString().trim());
		SharedPreferences settings = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE);
		String identify = settings.getString("identify", "");
		params.addBodyParameter("identify", identify);
		
		HttpUtils httpUtils = new HttpUtils();
			
			httpUtils.send(HttpRequest.HttpMethod.POST, URL_BINDPHONE, params,
					new RequestCallBack<String>() {
						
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
								String error = json.getString("error");
								// Both "error" equal to "0" and "bindSuccess" equal to "1" are
								// needed before local state changes.
								if("0".equals(error)){
									String isPass = json.getString("bindSuccess");
									if(isPass.equals("1")){
										//更新数据成功
										SharedPreferences settings = mContext.getSharedPreferences("parking_config",Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = settings.edit();
										editor.putString("Mobile", editPhoneNumActivity.editpnum.getText().toString().trim());
										// The new number is written to both keys, so the next
										// sendCheckCode targets it.
										editor.putString("AccountID", editPhoneNumActivity.editpnum.getText().toString().trim());
										editor.commit();
										Toast.makeText(mContext, "修改手机成功", Toast.LENGTH_LONG).show();
										Intent intent = new Intent();
									    intent.setClass(mContext, MainFragmentActivity.class);
									    editPhoneNumActivity.startActivity(intent);
									    // Starting the main screen and then finishing keeps this
									    // activity off the back stack.
									    editPhoneNumActivity.finish();
									}else{
										// A plain Toast is used here, while other messages go
										// through showSuperToast.
										Toast.makeText(mContext, "修改手机失败！ 请重试", Toast.LENGTH_LONG).show();
									}
								}else{
									showSuperToast("服务器端错误！ 请重试");
								}
							} catch (JSONException | ClassCastException ex) {
								LogUtils.e("JSONException:"+ex.toString());
								showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							showSuperToast("无法连接到远程服务 ,请重试");
						}
					}
			);
	}
}
