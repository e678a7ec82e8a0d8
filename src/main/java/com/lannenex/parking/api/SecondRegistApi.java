/*
 * Backs the second registration step. loadCityData fetches the city and area list once and turns
 * it into picker arrays on the SecondRegistStepActivity. regist checks the chosen city, area and
 * name and posts the new account together with a push device token. On success, login saves the
 * server's account data to SharedPreferences, marks the app as logged in and opens the main
 * screen. The class reads and writes the activity's fields directly, and regist takes the account
 * and password from the activity's data map under UserName and PassWord.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.regist.SecondRegistStepActivity;
import com.lannenex.parking.utils.MD5Uitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SecondRegistApi extends BaseApi{
	private Context mContext;
	private SecondRegistStepActivity secondRegistStepActivity;
	public SecondRegistApi(Context context){
		super(context);
		mContext = context;
		// The cast throws ClassCastException for any other Context, so only a
		// SecondRegistStepActivity can build this API.
		secondRegistStepActivity = (SecondRegistStepActivity) mContext;
	}
	
	private String URL_QUERYCITY = ParkingConfig.URL_HOST + "/AccountApi_queryCitys.action";
	/**
	 * 加载地区数据
	 */
	public void loadCityData(){
		//如果已经加载过，就不再加载
		if(secondRegistStepActivity.cityJsonData == null || "".equals(secondRegistStepActivity.cityJsonData) ){
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,URL_QUERYCITY,
					    new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}
						
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}
			
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							//设置cityJsonData
							secondRegistStepActivity.cityJsonData = responseInfo.result;
							// Any exception in this block is ignored; arrays assigned before the
							// failure stay in place with their remaining entries null.
							try{
			            		  JSONTokener jsonParser = new JSONTokener(secondRegistStepActivity.cityJsonData);
			                	  JSONObject json_cityjsondata = (JSONObject) jsonParser.nextValue();
			                	  JSONArray json_citys = json_cityjsondata.getJSONArray("citys");
			                	  //初始化cityArray、areaArray
			                	  secondRegistStepActivity.cityArray = new String[json_citys.length()+1];
			                	  secondRegistStepActivity.cityArray[0]="未设定";
			                	  secondRegistStepActivity.areaArray = new String[json_citys.length()+1][];
			                	  String[] firstAreaArray = {"请先选择城市"};
			                	  // The placeholder city gets a one-entry area list holding only a
			                	  // prompt.
			                	  secondRegistStepActivity.areaArray[0] = firstAreaArray;
			                	  for(int i=0;i<json_citys.length();i++)//citys
				            	  {
			                		//遍历 citys 的数组
			                		JSONObject json_city=json_citys.optJSONObject(i);
			                		secondRegistStepActivity.cityArray[i+1] = json_city.getString("cityName");
		                	    	JSONArray json_areaList = json_city.getJSONArray("areaList");
		                	    	String[] areaTemp = new String[json_areaList.length()+1];
		                	    	// Each real city's area list starts with the same placeholder
		                	    	// text as cityArray[0], so area indexes are shifted by one.
		                	    	areaTemp[0]= "未设定";
			                	    //遍历 areaList 的数组
				                	    for(int j=0;j<json_areaList.length();j++)//areaList
						            	{
				                	    	JSONObject json_area = json_areaList.optJSONObject(j);
				                	    	areaTemp[j+1] = json_area.getString("areaName");
						            	}
				                	    secondRegistStepActivity.areaArray[i+1] = areaTemp;
				            	 }
			            	  }catch(Exception e){}
							}
					
							@Override
							public void onFailure(HttpException error, String msg) {
								}
							});
		}
	}
	
	
	public void regist(){
		
		String sex = secondRegistStepActivity.sex;
		/*********************接受友盟推送需要的信息*************************/
		PushAgent mPushAgent = PushAgent.getInstance(mContext);
        // Push is enabled before the registration id is read, and that id is sent as devicetoken.
        mPushAgent.enable();
        String device_token = UmengRegistrar.getRegistrationId(mContext);
        
        RequestParams params = new RequestParams();
		// The data values are cast to String. PassWord is sent through MD5Uitls.getMD5, and login
		// later writes the same data entry to preferences.
		params.addBodyParameter("accountVO.account", (String) secondRegistStepActivity.data.get("UserName")); //手机号
		params.addBodyParameter("accountVO.pwd", MD5Uitls.getMD5(((String) secondRegistStepActivity.data.get("PassWord")).getBytes())); ////密码
		// City and area codes are looked up from the names shown in editcity and editarea; the
		// area lookup needs the city name as well.
		params.addBodyParameter("accountVO.city", secondRegistStepActivity.getCityCode(secondRegistStepActivity.editcity.getText().toString().trim()));
		params.addBodyParameter("accountVO.area", secondRegistStepActivity.getAreaCode(secondRegistStepActivity.editcity.getText().toString().trim(),secondRegistStepActivity.editarea.getText().toString().trim()));
		params.addBodyParameter("accountVO.name", secondRegistStepActivity.editusername.getText().toString().trim());
		params.addBodyParameter("accountVO.sex", sex);
		params.addBodyParameter("devicetoken", device_token);
		
		
		/*********************如果字段不通过，不发送请求************************/
		String cityCode = secondRegistStepActivity.getCityCode(secondRegistStepActivity.editcity.getText().toString().trim()); ////城市
		String areaCode = secondRegistStepActivity.getAreaCode(secondRegistStepActivity.editcity.getText().toString().trim(),
				secondRegistStepActivity.editarea.getText().toString().trim()); ////地区
		String name =  secondRegistStepActivity.editusername.getText().toString().trim(); //姓名
		// Checks run in order: city, area, name. The first empty one shows its prompt and nothing
		// is sent.
		if(cityCode == null || "".equals(cityCode)){
			showSuperToast("请选择城市！");
		}else{
			if(areaCode == null || "".equals(areaCode)){
				showSuperToast("请选择区域！");
			}else{
				if(name == null || "".equals(name)){
					//姓名为空
					showSuperToast("请填写姓名！");
				}else{
					/***********************如果字段通过，发送请求************************/
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST,ParkingConfig.URL_HOST + "/AccountApi_regist.action",params,
					        new RequestCallBack<String>() {
			
					            @Override
					            public void onStart() {
					            	super.onStart();
					            	// This dialog is closed on every outcome; after a successful
					            	// auto-login, login dismisses it and the success path
					            	// dismisses it once more.
					            	secondRegistStepActivity.progress.show();
					            }
			
					            @Override
					            public void onLoading(long total, long current, boolean isUploading) {
					                super.onLoading(total, current, isUploading);
					            }
					
					            @Override
					            public void onSuccess(ResponseInfo<String> responseInfo) {
					                  	String strResult = responseInfo.result;
					                	try {
											JSONTokener jsonParser = new JSONTokener(strResult);
											JSONObject json = (JSONObject) jsonParser.nextValue();
											// Only registSuccess decides the outcome here; a
											// missing key, or a reply that is not an object, goes
											// to the catch.
											if(json.getString("registSuccess").equals("1"))
											{
												showSuperToast("注册成功！");	
												/**************************自动登录***********************************/
												try {
													// login runs in its own try, so a failure while
													// saving or navigating only shows the auto-login
													// toast after registration has already succeeded.
													login(json);
												} catch (Exception e) {
													showSuperToast("自动登录失败!");	
												}
												
											}else{
												showSuperToast("注册失败！ 请重试");
											}
											secondRegistStepActivity.progress.dismiss();
										} catch (JSONException | ClassCastException e) {
											LogUtils.e("JSONException:"+e.toString());	
											secondRegistStepActivity.progress.dismiss();
											showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
										}
									}
								    
									@Override
									public void onFailure(HttpException error, String msg) {
										secondRegistStepActivity.progress.dismiss();
										LogUtils.e("JSONException:"+msg);	
									}
					        });
					
				}
			}
		}
	}
	
	/*******************存储登陆信息方法**************************/
	public void login(JSONObject json) throws Exception {
		
		// All values are staged on one editor and written by the single commit below, so an
		// exception before that saves nothing.
		SharedPreferences settings = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		//获取identifyStr
		if(!json.isNull("identify")){
			String identify=json.getString("identify");
			editor.putString("identify", identify);
		}
		//获取baseAccountInfoStr
		if(!json.isNull("baseAccountInfo")){
			// baseAccountInfo arrives as a string holding JSON and is parsed a second time; a
			// value that is not an object fails the cast and the exception propagates to regist's
			// catch.
			String baseAccountInfo=json.getString("baseAccountInfo");
			JSONTokener jsonBaseAccountInfo = new JSONTokener(baseAccountInfo);
			JSONObject jsonBaseInfo = (JSONObject) jsonBaseAccountInfo.nextValue();
			// This read runs before the isNull guard below, so a missing account throws here and
			// ends login before commit.
			editor.putString("AccountID", jsonBaseInfo.getString("account"));
			editor.putString("PassWord", (String) secondRegistStepActivity.data.get("PassWord"));
			if(!jsonBaseInfo.isNull("account")){
				String account = jsonBaseInfo.getString("account");
				editor.putString("AccountID", account);
				editor.putString("Mobile", account);//手机号
			}
			if(!jsonBaseInfo.isNull("name")){
				String userName = jsonBaseInfo.getString("name");
				editor.putString("UserName", userName);
			}
			if(!jsonBaseInfo.isNull("sex")){
				String sex = jsonBaseInfo.getString("sex");
				editor.putString("Sex", sex);
				// sexName, cityName and areaName have no guards of their own; if one is absent,
				// getString throws and nothing is saved.
				editor.putString("SexName", jsonBaseInfo.getString("sexName"));
			}
			if(!jsonBaseInfo.isNull("city")){
				String city = jsonBaseInfo.getString("city");
				editor.putString("City", city);
				editor.putString("CityName", jsonBaseInfo.getString("cityName"));
			}
			if(!jsonBaseInfo.isNull("area")){
				String area = jsonBaseInfo.getString("area");
				editor.putString("Area", area);
				// The area name is stored under the AreaCode key, while the area value goes under
				// Area.
				editor.putString("AreaCode", jsonBaseInfo.getString("areaName"));
			}
			if(!jsonBaseInfo.isNull("email")){
				String email = jsonBaseInfo.getString("email");
				editor.putString("Email", email);
			}
			if(!jsonBaseInfo.isNull("birthday")){
				String birthday = jsonBaseInfo.getString("birthday");
				editor.putString("Birthday", birthday);
			}
		}
		// The auto-login flag and ParkingConfig.isLogin are set only after every field above has
		// been read without error.
		editor.putString("IsNeedAutoLogin", "1");
		editor.commit();
		ParkingConfig.isLogin=true;
		Intent intent = new Intent();
		intent.setClass(mContext, MainFragmentActivity.class);
		// mContext is the activity itself, so it starts MainFragmentActivity as a normal activity
		// launch.
		mContext.startActivity(intent);
		/*************************finish掉当前页面**********************/
		secondRegistStepActivity.finish();

		// The activity is finished before its dialog is dismissed here.
		secondRegistStepActivity.progress.dismiss();
			
	}
}
