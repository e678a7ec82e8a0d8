/*
 * Changes the signed-in user's password in three chained server calls. sendCheckCode posts the
 * mobile number saved in the "parking_config" preferences and stores the returned uuid on the
 * activity. savePassword checks the form locally, then sends that uuid and the typed code for
 * validation. Only a passing validation calls updatePwd, which posts the new password's MD5 digest
 * with the saved "identify" value. On success, updatePwd saves the password locally and returns to
 * the main screen. The activity's smsContentUid field links the steps, so a successful
 * sendCheckCode must come before savePassword can get past its uuid check.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.ui.acount.EditPasswordActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.utils.MD5Uitls;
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

public class EditPasswordApi extends BaseApi {
	
	/**
	 * Countdown tied to the send button; it is created once per instance, so every send reuses the
	 * same timer.
	 */
	private TimeCount time; 
	private Context mContext; 
	private EditPasswordActivity editPasswordActivity;
	/**
	 * Endpoints are built from ParkingConfig.URL_HOST when the object is constructed.
	 */
	private String URL_SENDCHECKCODE = ParkingConfig.URL_HOST + "/AccountApi_sendCheckCode.action";
	private String URL_VALIDATECHECKCODE = ParkingConfig.URL_HOST + "/AccountApi_validateCheckCode.action";
	private String URL_UPDATEPWD = ParkingConfig.URL_HOST + "/AccountApi_updatePwd.action";
	
	public EditPasswordApi(Context context) {
		super(context);
		mContext = context;
		// The context must be an EditPasswordActivity, or this cast throws ClassCastException; its
		// widgets and smsContentUid are read and written directly from here on.
		editPasswordActivity = (EditPasswordActivity)mContext;
		time = new TimeCount(60000L, 1000L,editPasswordActivity.btnSendCheckCode);
	}

	public void sendCheckCode(){
		
		SharedPreferences settings = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE);
		// If no number was ever saved, the default empty string is still posted as "phone".
		String phone = settings.getString("Mobile", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, URL_SENDCHECKCODE, params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						try {
							// The countdown starts when the request begins, not when it succeeds;
							// if starting it throws, the button is made clickable again with its
							// send label so the user can retry.
							time.start();
						} catch (Exception e) {
							editPasswordActivity.btnSendCheckCode.setClickable(true);
							editPasswordActivity.btnSendCheckCode.setText("发送验证码");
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
							// Only an "error" of "0" stores a new uuid; any other value leaves an
							// earlier uuid on the activity unchanged.
							if("0".equals(error)){
								showSuperToast("发送成功！请查收短信");
								//保存验证码id用以校验验证码的正确性
								editPasswordActivity.smsContentUid = json.getString("uuid");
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
						// onFinish is called right after cancel, so whatever the timer does at the
						// end of a countdown happens at once when the connection fails.
						time.cancel();
						time.onFinish();
					}
				}
		);
	}
	/**
	 * The checks run in this order, and the first failure shows a toast and returns without any
	 * network call: code present, uuid present, both password fields present, length at least 6,
	 * fields equal.
	 */
	public void savePassword(){
		String checkCode = editPasswordActivity.editcheckcode.getText().toString().trim();
		//验证码为空
		if(checkCode == null || checkCode.length() <= 0){
			showSuperToast("验证码不能为空！");
			return;
		}
		//验证码失效
		if(editPasswordActivity.smsContentUid == null || "".equals(editPasswordActivity.smsContentUid)){
			showSuperToast("短信验证码失效！请重新申请验证码");
			return;
		}
		String password = editPasswordActivity.editnewpassword.getText().toString().trim();
		String passwordCheck = editPasswordActivity.editrepeatnewpassword.getText().toString().trim();
		
		if(password == null || password.length() <= 0){
			showSuperToast("密码不能为空！");
			return;
		}
		if(passwordCheck == null || passwordCheck.length() <= 0){
			showSuperToast("密码不能为空！");
			return;
		}
		// Length is measured after trimming, so "  12345 " becomes "12345", has 5 characters and
		// is rejected.
		if(password.length()<6){
			showSuperToast("密码至少为6位");
			return;
		}
		if(password.equals(passwordCheck) == false){
			showSuperToast("两次输入的密码不同！");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", editPasswordActivity.smsContentUid);
		params.addBodyParameter("checkCode", checkCode);
		
		 HttpUtils httpUtils = new HttpUtils();
	     // The password update runs only inside this callback, after the server reports "pass" as
	     // "1"; a wrong code stops the chain with a toast.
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
									updatePwd();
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
	 * The new password is read from the text field again at send time, not carried over from
	 * savePassword, so an edit made during validation is what gets sent.
	 */
	public void updatePwd(){
		RequestParams params = new RequestParams();
		
		// getBytes uses the platform default charset before the digest is computed.
		params.addBodyParameter("pwd", MD5Uitls.getMD5(editPasswordActivity.editnewpassword.getText().toString().trim().getBytes()));
		SharedPreferences settings = mContext.getSharedPreferences(
				"parking_config", Context.MODE_PRIVATE);
		String identify = settings.getString(
				"identify", "");
		
		// An absent "identify" preference is posted as an empty string.
		params.addBodyParameter("identify", identify);
		
		HttpUtils httpUtils = new HttpUtils();
			
			httpUtils.send(HttpRequest.HttpMethod.POST, URL_UPDATEPWD, params,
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
								// Success needs both "error" equal to "0" and "updateSuccess"
								// equal to "1"; each miss leads to a different message.
								if("0".equals(error)){
									String isPass = json.getString("updateSuccess");
									
									if(isPass.equals("1")){
										
										//更新数据成功
										SharedPreferences settings = mContext.getSharedPreferences("parking_config",Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = settings.edit();
										editor.putString("PassWord", editPasswordActivity.editnewpassword.getText().toString().trim());
										// The trimmed plain-text password is saved under
										// "PassWord"; commit writes synchronously before
										// navigation starts.
										editor.commit();
										Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_LONG).show();
										Intent intent = new Intent();
									    intent.setClass(mContext, MainFragmentActivity.class);
									    editPasswordActivity.startActivity(intent);
									    // Finishing after starting the main screen takes this
									    // activity off the back stack.
									    editPasswordActivity.finish();
									}else{
										//修改失败
										Toast.makeText(mContext, "修改密码失败", Toast.LENGTH_LONG).show();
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
