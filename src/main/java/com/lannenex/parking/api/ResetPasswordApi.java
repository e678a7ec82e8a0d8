/*
 * Runs a two-stage password reset over xUtils HTTP POSTs. sendCheckCode reads the phone number
 * from the activity's account field and asks the server for an SMS code. When the reply's error is
 * "0", it stores the returned uuid in the activity's smsContentUid. resetPwd requires that uuid
 * plus the typed code and two matching new passwords, and asks the server to validate the code.
 * Only on pass "1" does it call updatePwd, which submits the hashed password for the account and
 * opens the login screen on success. All state is read from and written to the
 * ResetPasswordActivity held by this object.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.acount.ResetPasswordActivity;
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

public class ResetPasswordApi extends BaseApi{
	private Context mContext;
	private ResetPasswordActivity resetPasswordActivity;
	private TimeCount time;
	public ResetPasswordApi(Context context){
		super(context);
		mContext = context;
		// The cast throws ClassCastException for any other Context, so this API can only be built
		// from a ResetPasswordActivity; every method reads that activity's fields directly.
		resetPasswordActivity = (ResetPasswordActivity) mContext;
		// The TimeCount is bound to the send-code button with 60000 ms and 1000 ms arguments;
		// sendCheckCode starts it when a request begins and calls its onFinish when the connection
		// fails.
		time = new TimeCount(60000L, 1000L, resetPasswordActivity.btnSendCheckCode);
	}
	
	private String URL_SENDCHECKCODE = ParkingConfig.URL_HOST + "/AccountApi_sendCheckCode.action";
	public void sendCheckCode(){
		String phoneNum = resetPasswordActivity.editaccount.getText().toString().trim();
		// trim() never returns null, so only the length check matters: an empty or all-space field
		// takes the else branch and no request is sent.
		if(phoneNum != null && phoneNum.length()>0){
			showSuperToast("已发送请求，请稍后！");
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phoneNum);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,URL_SENDCHECKCODE,params,
			        new RequestCallBack<String>() {

			            @Override
			            public void onStart() {
			            	try {
			            		// The timer starts as soon as the request is dispatched, not after
			            		// the server replies; if start throws, the button is made
			            		// clickable again with its label restored so the user can retry.
			            		time.start();
								
							} catch (Exception e) {
								resetPasswordActivity.btnSendCheckCode.setClickable(true);
								resetPasswordActivity.btnSendCheckCode.setText("发送验证码");
							}
			            	
			            }

			            @Override
			            public void onLoading(long total, long current, boolean isUploading) {
			               
			            }

			            @Override
			            public void onSuccess(ResponseInfo<String> responseInfo) {
			                  	String strResult = responseInfo.result;
			                	try {
									JSONTokener jsonParser = new JSONTokener(strResult);
									
									// nextValue returns whatever the top-level JSON value is, so a
									// reply that is an array or bare string fails this cast and
									// lands in the ClassCastException branch, just as a missing
									// error key lands in JSONException.
									JSONObject json = (JSONObject) jsonParser.nextValue();
									String error=json.getString("error");
									
									if(!"0".equals(error))//error="0"发送短信验证码成功
									{
										showSuperToast("发送失败！ 请重试");
									}else{
										showSuperToast("发送成功！请查收短信");
										// This uuid is the only link between a sent code and
										// resetPwd, which refuses to proceed without it; a later
										// successful send overwrites it.
										resetPasswordActivity.smsContentUid = json.getString("uuid");
									}
								} catch (JSONException | ClassCastException e) {
									LogUtils.e("JSONException:"+e.toString());	
									showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
								}
			                
			            }

			            @Override
			            public void onFailure(HttpException error, String msg) {
			            	LogUtils.e(msg);
			            	showSuperToast("无法连接到远程服务 ,请重试");
			            	// onFinish is called directly on connection failure rather than
			            	// waiting for the 60000 ms period to elapse.
			            	time.onFinish();
			            }
			        });
			
			
		}else{
			//没有手机号
			showSuperToast("手机号码不能为空！");
		}
	}

	private String URL_VALIDATECODE = ParkingConfig.URL_HOST + "/AccountApi_validateCheckCode.action";
	private String URL_RESETPWD = ParkingConfig.URL_HOST + "/AccountApi_resetPwd.action";
	public void resetPwd(){
		String checkCode = resetPasswordActivity.editcheckcode.getText().toString().trim();
		// Checks run in order: code, uuid, password, repeat, length, match. The first that fails
		// shows its message and stops, so a 5-character password with a blank repeat gets the
		// empty-field message, not the length one.
		if(checkCode != null && checkCode.length()>0){
			if(resetPasswordActivity.smsContentUid != null && !"".equals(resetPasswordActivity.smsContentUid)){
				String password =resetPasswordActivity.editnewpassword.getText().toString().trim();
				String passwordCheck =resetPasswordActivity.editrepeatnewpassword.getText().toString().trim();
				if(password != null && password.length()>0){
					if(passwordCheck != null && passwordCheck.length()>0){
						// Length is counted after trim, so "  abc12  " counts as 5 characters and
						// is rejected.
						if(password.length()<6){
							showSuperToast("密码至少为6位");
						}else if(!password.equals(passwordCheck)){
							showSuperToast("两次输入的密码不同！");
						}else{
							RequestParams params = new RequestParams();
							params.addBodyParameter("uuid", resetPasswordActivity.smsContentUid);
							params.addBodyParameter("checkCode", checkCode);
							HttpUtils http = new HttpUtils();
							// Only the uuid and the code go to the validate endpoint; updatePwd
							// later reads the password from the field again.
							http.send(HttpRequest.HttpMethod.POST,URL_VALIDATECODE,params,
							        new RequestCallBack<String>() {

							            @Override
							            public void onStart() {
							            	// The dialog shown here stays up across the chained
							            	// updatePwd request; every other exit in these
							            	// callbacks dismisses it.
							            	resetPasswordActivity.progress.show();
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
													String error=json.getString("error");
													if(!"0".equals(error)){
														resetPasswordActivity.progress.dismiss();
														showSuperToast("网络错误！ 请重试");
													}else{
														// getString throws JSONException when pass is
														// absent; the catch below then dismisses the dialog
														// and shows the JSON error message.
														if(json.getString("pass").equals("1"))
														{
															// The reset is requested only from inside this
															// success callback, so it never runs before the
															// server has accepted the code.
															updatePwd();
														}else{
															resetPasswordActivity.progress.dismiss();
															showSuperToast("手机验证码输入错误！ 请重试");
														}
													}
												} catch (JSONException | ClassCastException e) {
													resetPasswordActivity.progress.dismiss();
													LogUtils.e("JSONException:"+e.toString());	
													showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
												}
							                
							            }

							            @Override
							            public void onFailure(HttpException error, String msg) {
							            	resetPasswordActivity.progress.dismiss();
							            }
							        });
						}
					}else{
						showSuperToast("密码不能为空！");
					}
				}else{
					showSuperToast("密码不能为空！");
				}
			}else{
				showSuperToast("短信验证码失效！请重新申请验证码");
			}
		}else{
			showSuperToast("验证码不能为空！");
		}
	}
	
	
	/**
	 * Reads the password and account straight from the activity's fields rather than from
	 * arguments, so they must be unchanged since resetPwd checked them; it shows no dialog of its
	 * own and dismisses the one resetPwd opened.
	 */
	public void updatePwd(){
		RequestParams params = new RequestParams();
		// The trimmed password's bytes, in the platform default charset, go through
		// MD5Uitls.getMD5, and only that result is sent.
		params.addBodyParameter("pwd", MD5Uitls.getMD5(resetPasswordActivity.editnewpassword.getText().toString().trim().getBytes()));
		params.addBodyParameter("account", resetPasswordActivity.editaccount.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,URL_RESETPWD,params,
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
								String error=json.getString("error");
								if(!"0".equals(error))
								{
									resetPasswordActivity.progress.dismiss();
									showSuperToast("服务器端错误！ 请重试");
								}else{
									// Success needs both error "0" and updateSuccess "1"; any
									// other value shows the failure toast, and a missing key goes
									// to the JSON catch.
									if(json.getString("updateSuccess").equals("1"))
									{
										resetPasswordActivity.progress.dismiss();
										Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_LONG).show();
										Intent intent = new Intent();
										intent.setClass(mContext, AcountLoginActivity.class);
										// Opens the login activity from the reset activity without
										// finishing the reset activity.
										resetPasswordActivity.startActivity(intent);
									}else{
										resetPasswordActivity.progress.dismiss();
										Toast.makeText(mContext, "修改密码失败", Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException | ClassCastException e) {
								resetPasswordActivity.progress.dismiss();
								LogUtils.e("JSONException:"+e.toString());	
								showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
							}
		                
		            }

		            @Override
		            public void onFailure(HttpException error, String msg) {
		            	resetPasswordActivity.progress.dismiss();
		            }
		        });
	}
}
