/*
 * Decides where the launch screen goes next. doPost starts a background load of brand and model
 * data, then reads the "parking_config" preferences. When the stored auto-login flag is "1" it
 * posts the saved account and password to AutoURL through AutoLogin; otherwise it opens
 * MainFragmentActivity directly. AutoLogin's callback parses the JSON reply, copies the account
 * profile into the same preferences, sets ParkingConfig.isLogin and opens MainFragmentActivity. A
 * refusal, a parse error or an HTTP failure opens AcountLoginActivity instead. Every path finishes
 * the calling screen, so the context passed in must be an Activity.
 */
package com.lannenex.parking.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lannenex.parking.ParkingApplication;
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
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SplashGuideApi extends BaseApi {

	private static final String TAG = "SplashGuideApi";

	// 自动登陆接口
	private String AutoURL = ParkingConfig.URL_HOST + "/AccountApi_checkAcountPassword.action";

	private String LoadCacheURL = ParkingConfig.URL_HOST + "/AccountApi_checkAcsountPassword.action";

	public ParkingApplication parkApp = ParkingApplication.getInstance();

	/**
	 * Used as a Context for preferences and intents, and cast to Activity to finish the screen on
	 * every navigation path, so it must be an Activity.
	 */
	Context mContext;

	public SplashGuideApi(Context context) {
		super(context);
		mContext = context;
	}

	public void doPost() {

		// Any exception while reading preferences, starting the cache load or starting an activity
		// lands in the catch, which opens the login screen with a network-error toast; failures
		// inside AutoLogin's asynchronous callback are not caught here, because the callback
		// handles them itself.
		try {

			// 获得一个SharedPref实例。
			SharedPreferences settings = mContext.getSharedPreferences("parking_config",
					Context.MODE_PRIVATE);

			// A missing key yields the empty string, which takes the else branch, so a fresh
			// install or a store cleared by BaseActivity.doExit opens the main page without
			// logging in.
			String isNeedAutoLogin = settings.getString("IsNeedAutoLogin", ""); // 需要自动登陆

			// 自动载入缓存数据
			AutoLoadCacheDate();

			// 判断免密码自动登录
			if (("1" == isNeedAutoLogin) || ("1".equals(isNeedAutoLogin))) {

				// Both credentials come from the same store, and an absent value becomes an empty
				// string rather than null; the stored password is passed as it is, and AutoLogin
				// hashes it before sending.
				String userName = settings.getString("AccountID", "");
				String passWord = settings.getString("PassWord", "");
				// 自动登陆
				AutoLogin(userName, passWord);

			} else {
				// 跳转到外部主页面
				Intent inta = new Intent(mContext, MainFragmentActivity.class);
				mContext.startActivity(inta);
				((Activity) mContext).finish();
			}

		} catch (Exception e) {
			// 跳转到登录页面
			Intent inta = new Intent(mContext, AcountLoginActivity.class);
			mContext.startActivity(inta);
			showSuperToast("网络异常！请检查网络");
			((Activity) mContext).finish();
		}
	}

	/**
	 * 自动登陆
	 * 
	 * @param userName
	 * @param passWord
	 */
	public void AutoLogin(String userName, String passWord) {

		// Stays empty if the push agent or the registration lookup throws, and the login request
		// is still sent, with an empty devicetoken.
		String device_token = "";
		try {
			PushAgent mPushAgent = PushAgent.getInstance(mContext);
			mPushAgent.enable();
			device_token = UmengRegistrar.getRegistrationId(mContext);
		} catch (Exception e) {

		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("account", userName);
		// The password goes out as MD5Uitls.getMD5 applied to its platform-default-charset bytes,
		// rather than as the stored string itself.
		params.addBodyParameter("password", MD5Uitls.getMD5((passWord.getBytes())));
		params.addBodyParameter("devicetoken", device_token);

		HttpUtils http = new HttpUtils();

		// send returns at once and the outcome arrives only through one of the callbacks below,
		// which is why all navigation happens there and not after this call.
		http.send(HttpRequest.HttpMethod.POST, AutoURL, params, new RequestCallBack<String>() {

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

					// Work is done only when checkResult accepts the reply. A successful login
					// needs error to equal PassNo and pass to equal PassYes, and either mismatch
					// leads to the login screen.
					if (checkResult(json)) {

						String Msg = json.getString("error");
						if (Msg.equals(PassNo)) {

							String Pass = json.getString("pass");
							if (Pass.equals(PassYes)) {
								// 获得一个SharedPref实例。
								SharedPreferences settings = mContext.getSharedPreferences(
										"parking_config", Context.MODE_PRIVATE);

								// All profile fields are staged on one editor and written together
								// by the commit below; keys that are absent or null in the reply
								// keep their previously stored values.
								SharedPreferences.Editor editor = settings.edit();

								// 车辆的识别必须从登录结果中获取
								if (!json.isNull("identify")) {
									// 车辆的识别
									String identify = json.getString("identify");
									editor.putString("identify", identify);
								}
								if (!json.isNull("baseAccountInfo")) {

									// baseAccountInfo is read as a string and parsed again, so it
									// must hold a JSON object; otherwise the cast throws and the
									// catch below opens the login screen.
									String baseAccountInfo = json.getString("baseAccountInfo");

									JSONTokener jsonBaseAccountInfo = new JSONTokener(baseAccountInfo);

									JSONObject jsonBaseInfo = (JSONObject) jsonBaseAccountInfo.nextValue();

									if (!jsonBaseInfo.isNull("account")) {
										// 账户ID
										String account = jsonBaseInfo.getString("account");

										// The returned account overwrites the AccountID used for
										// the next auto-login and also becomes Mobile, the one key
										// BaseActivity.doExit keeps when it clears everything
										// else.
										editor.putString("AccountID", account);
										editor.putString("Mobile", account);
									}

									if (!jsonBaseInfo.isNull("name")) {
										// 用户姓名
										String userName = jsonBaseInfo.getString("name");
										editor.putString("UserName", userName);
									}

									if (!jsonBaseInfo.isNull("sex")) {
										// 用户性别
										String sex = jsonBaseInfo.getString("sex");
										editor.putString("Sex", sex);
									}

									if (!jsonBaseInfo.isNull("city")) {
										// 用户所在城市
										String city = jsonBaseInfo.getString("city");
										editor.putString("City", city);
									}

									if (!jsonBaseInfo.isNull("area")) {
										// 用户所在区域
										String area = jsonBaseInfo.getString("area");
										editor.putString("Area", area);
									}

									if (!jsonBaseInfo.isNull("email")) {
										// 用户邮箱
										String email = jsonBaseInfo.getString("email");
										editor.putString("Email", email);
									}

									if (!jsonBaseInfo.isNull("birthday")) {

										// 用户出生日期
										String birthday = jsonBaseInfo.getString("birthday");
										editor.putString("Birthday", birthday);
									}
								}

								// 登录后重置标志位
								editor.putString("IsNeedAutoLogin", "1"); // 1默认需要自动登录

								// commit writes synchronously, so the profile and the reset
								// auto-login flag are stored before the main screen is started.
								editor.commit();
								ParkingConfig.isLogin = true;
								Intent intent = new Intent();
								intent.setClass(mContext, MainFragmentActivity.class);
								mContext.startActivity(intent);
								((Activity) mContext).finish();
							} else {
								// 跳转到登陆页面
								Intent inta = new Intent(mContext, AcountLoginActivity.class);
								mContext.startActivity(inta);
								((Activity) mContext).finish();
							}

						} else {
							// 跳转到登陆页面
							Intent inta = new Intent(mContext, AcountLoginActivity.class);
							mContext.startActivity(inta);
							showSuperToast("网络异常！请检查网络");
							((Activity) mContext).finish();
						}

					}
				} catch (JSONException | ClassCastException e) {
					// 跳转到登陆页面
					Intent inta = new Intent(mContext, AcountLoginActivity.class);
					// Reached when the reply is not a JSON object or a required field is missing;
					// other runtime exceptions are not caught here.
					mContext.startActivity(inta);
					showSuperToast("网络异常！请检查网络");
					((Activity) mContext).finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				// Any transport failure, whatever its cause, ends on the login screen without a
				// retry.
				showSuperToast(mContext.getResources().getString(R.string.common_msg_http_error));

				// 跳转到登陆页面
				Intent inta = new Intent(mContext, AcountLoginActivity.class);
				mContext.startActivity(inta);
				Toast.makeText(mContext, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
				((Activity) mContext).finish();
			}
		});
	}

	/**
	 * 自动加载缓存数据
	 */
	public void AutoLoadCacheDate() {

		// The try covers only creating and starting the thread; an exception thrown inside run is
		// not caught by it.
		try {
			/**
			 * 加载品牌列表和车型列表信息
			 */
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the calling thread and in parallel with the login request, so the
					// brand list may be set on the application before or after navigation happens.
					LoadCarBrandandModelsApi loadApi = new LoadCarBrandandModelsApi(mContext);
					loadApi.LoadModelsMessage();
					parkApp.setBrandList(loadApi.LoadSSSSShopMessage());
				}
			}).start();

		} catch (Exception e) {

		}
	}
}
