/*
 * Logs an account in against the checkAcountPassword endpoint and, when the server accepts it,
 * saves the account profile and opens the main screen. doPost sends the account name, an MD5
 * digest of the password and the push registration id, then the callback drives the login screen.
 * onStart disables the login button and shows the progress dialog, and every outcome handled below
 * makes the button clickable again. On acceptance, reply fields go into the "parking_config"
 * preferences, ParkingConfig.isLogin is set and the login activity finishes. The four-argument
 * constructor must be used, and its context must be an AcountLoginActivity.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.utils.MD5Uitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
* @ClassName: RequestLoginApi 
* @Description: 车主登录
 */
public class RequestLoginApi extends BaseApi{
    private static final String TAG = "RequestLoginApi";

    /**
     * The full endpoint is built from ParkingConfig.URL_HOST when the instance is created.
     */
    private String URL = ParkingConfig.URL_HOST + "/AccountApi_checkAcountPassword.action";
    
    String userName;
    String passWord;
    boolean isNeedAuto;
    Context mContext;
    private AcountLoginActivity accountLoginActivity;
    
    public RequestLoginApi(Context context) {
        super(context);
    }

    public RequestLoginApi(Context context, String userName, String passWord, boolean isNeedAuto) {
        super(context);
        this.userName = userName;
        this.passWord = passWord;
        this.isNeedAuto = isNeedAuto;
        this.mContext = context;
        // The cast requires the context to be an AcountLoginActivity; any other context throws
        // ClassCastException here.
        this.accountLoginActivity = (AcountLoginActivity) mContext;
    }

    public boolean doPost() {
        // If the registration lookup throws, the request is still sent, with this initial value as
        // devicetoken.
        String device_token = "";
		try {
			device_token = UmengRegistrar.getRegistrationId(mContext);
		} catch (Exception e) {
		}
        
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", userName);
		// Only the digest of the password's default-charset bytes is sent; a null passWord throws
		// here, before any request is made.
		params.addBodyParameter("password", MD5Uitls.getMD5(passWord.getBytes()));
		params.addBodyParameter("devicetoken", device_token);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL, params,
		        new RequestCallBack<String>() {

		            @Override
		            public void onStart() {
		            	// This blocks repeat taps while the request is in flight; the branches
		            	// below restore clickability.
		            	accountLoginActivity.LoginBtn.setClickable(false);
		            	accountLoginActivity.progress.show();
		            }

		            @Override
		            public void onLoading(long total, long current, boolean isUploading) {

		            }

		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		                String strResult = responseInfo.result;
		                try {
		                	JSONTokener jsonParser = new JSONTokener(strResult);
		                	// A reply that is not a JSON object throws ClassCastException, which
		                	// is caught together with JSONException below.
		                	JSONObject json = (JSONObject) jsonParser.nextValue();
		                	
		                	// Nothing below runs unless checkResult from BaseApi accepts the
		                	// reply.
		                	if(checkResult(json)){
		                		String Msg = json.getString("error");
		                		
		                		// Login succeeds only when "error" equals PassNo and "pass" equals
		                		// PassYes; a different "error" shows the HTTP error toast, and a
		                		// different "pass" shows the login error toast.
		                		if(Msg.equals(PassNo)){
		                			
		                			String Pass = json.getString("pass");
		                			if(Pass.equals(PassYes)){
		                				SharedPreferences settings = mContext.getSharedPreferences("parking_config",Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = settings.edit();
										// UserName first gets the typed name; a non-null "name" in
										// baseAccountInfo overwrites it below.
										editor.putString("UserName", userName);
										editor.putString("PassWord", passWord);
										
										// Each isNull check makes its field optional, so a key
										// that is absent or JSON null leaves the stored value
										// untouched.
										if(!json.isNull("identify")){
											String identify = json.getString("identify");
											editor.putString("identify", identify);
										}
				                		
				                		if(!json.isNull("baseAccountInfo")){
				                			// baseAccountInfo arrives as a string and is parsed a
				                			// second time into its own object.
				                			String baseAccountInfo = json.getString("baseAccountInfo");
				                			JSONTokener baseAccountInfojsonParser = new JSONTokener(baseAccountInfo);
				                			JSONObject jsonBaseInfo = (JSONObject) baseAccountInfojsonParser.nextValue();
	        								if(!jsonBaseInfo.isNull("account")){
	        									String account = jsonBaseInfo.getString("account");
	                							// The same account value is stored under both
	                							// AccountID and Mobile.
	                							editor.putString("AccountID", account);
	                							editor.putString("Mobile", account);
	                						}
	        								
				                			if(!jsonBaseInfo.isNull("name")){
				                				String UserName = jsonBaseInfo.getString("name");
				                				editor.putString("UserName", UserName);
				        					}
				        					
				 							if(!jsonBaseInfo.isNull("sex")){
				 								String Sex = jsonBaseInfo.getString("sex");
				 								editor.putString("Sex", Sex);
				 								// sexName is read whenever sex is present, so a
				 								// reply with sex but no sexName throws JSONException
				 								// and nothing is committed; the same holds for
				 								// cityName and areaName.
				 								String SexName = jsonBaseInfo.getString("sexName");
				 								editor.putString("SexName", SexName);
				 							}
				                			
				 							if(!jsonBaseInfo.isNull("city")){
				 								String City = jsonBaseInfo.getString("city");
				 								editor.putString("City", City);
				 								String CityName = jsonBaseInfo.getString("cityName");
				 								editor.putString("CityName", CityName);
				        					}
				 							
				                			if(!jsonBaseInfo.isNull("area")){
				                				String Area = jsonBaseInfo.getString("area");
				                				editor.putString("Area", Area);
				                				String AreaCode = jsonBaseInfo.getString("areaName");
				                				// The value of areaName is stored under the AreaCode
				                				// key.
				                				editor.putString("AreaCode", AreaCode);
				                			}
				                			
				                			if(!jsonBaseInfo.isNull("email")){
				                				String Email = jsonBaseInfo.getString("email");
				                				editor.putString("Email", Email);
				                			}
				                			
				                			if(!jsonBaseInfo.isNull("birthday")){
				                				String Birthday = jsonBaseInfo.getString("birthday");
				                				editor.putString("Birthday", Birthday);
				                			}
				                			
				                		}
				                			
										// 判断记住密码多选框的状态
										if (isNeedAuto) {
											// This key is written only when isNeedAuto is true;
											// otherwise nothing is written to it.
											editor.putString("IsNeedAutoLogin", "1");
										} 
										// commit writes synchronously, so the saved values exist
										// before MainFragmentActivity starts.
										editor.commit();
										accountLoginActivity.LoginBtn.setClickable(true);
										ParkingConfig.isLogin = true;
										
										Intent intent = new Intent();
										intent.setClass(mContext, MainFragmentActivity.class);
										mContext.startActivity(intent);
										// Finishing the login activity removes it from the back
										// stack once the main screen opens.
										accountLoginActivity.finish();
		                			}else{
		                				accountLoginActivity.LoginBtn.setClickable(true);
		                				accountLoginActivity.progress.dismiss();
		                				showSuperToast(mContext.getResources().getString(R.string.acountLogin_firstLinearLayoutContainer_loginerror));
		                			}
		                		}else{
		                			accountLoginActivity.LoginBtn.setClickable(true);
		            				accountLoginActivity.progress.dismiss();
		                			showSuperToast(mContext.getResources().getString(R.string.common_msg_http_error));
		                		}
		               }
		            } catch (JSONException | ClassCastException e) {
		            	// Parse errors restore the button and close the progress dialog, just as
		            	// the rejection branches do.
		            	accountLoginActivity.LoginBtn.setClickable(true);
     					accountLoginActivity.progress.dismiss();
     					 showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
		            }
		        }

		            @Override
		            public void onFailure(HttpException error, String msg) {
		            	accountLoginActivity.LoginBtn.setClickable(true);
         				accountLoginActivity.progress.dismiss();
         				Toast.makeText(mContext, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
		            	// Records the failure in returnBool, the value that doPost returns.
		            	returnBool =false;
		            }
		});
		
		return returnBool;
    }
}
