/*
 * Loads the city and area lists for the base-info editing screen and submits the user's edited
 * city, area, name and sex. The object works directly on the EditBaseInfoActivity it is built
 * with. loadCityData fills that activity's cityJsonData, cityArray and areaArray. updateBaseInfo
 * reads the activity's text fields and sex, shows and dismisses its progress dialog, and on
 * success saves the new values into the parking_config preferences, opens MainFragmentActivity and
 * finishes the editing screen. Both requests run asynchronously through xUtils.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.ui.acount.EditBaseInfoActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EditBaseInfoApi extends BaseApi{
	
	private String URL_UPDATE = ParkingConfig.URL_HOST + "/AccountApi_updateBaseInfo.action";
	private Context mContext;
	private EditBaseInfoActivity editBaseInfoActivity;
	
	public EditBaseInfoApi(Context ctx){		
		super(ctx);	
		this.mContext = ctx;
		// The cast requires ctx to be an EditBaseInfoActivity; any other Context throws
		// ClassCastException here, before any request is made.
		editBaseInfoActivity = (EditBaseInfoActivity)mContext;
		
	}

	public void loadCityData(){

		// The request is made only while the activity has no stored reply, so later calls reuse
		// the lists built from the first reply.
		if(editBaseInfoActivity.cityJsonData == null || "".equals(editBaseInfoActivity.cityJsonData)){
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, 
					ParkingConfig.URL_HOST + "/AccountApi_queryCitys.action", 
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
		            	// The raw reply is stored before parsing, so any non-empty reply counts as
		            	// loaded for later calls.
		            	editBaseInfoActivity.cityJsonData = responseInfo.result;
		            	try{
			            	JSONTokener jsonParser = new JSONTokener(editBaseInfoActivity.cityJsonData);
			            	JSONObject json = (JSONObject)jsonParser.nextValue();
			            	JSONArray cityList = json.getJSONArray("citys");
			            	
			            	// Index 0 of both arrays is a placeholder, and city i of the reply
			            	// sits at index i+1. For example, two cities where the first has three
			            	// areas give a cityArray of length 3 and an areaArray[1] of length 4.
			            	editBaseInfoActivity.cityArray = new String[cityList.length()+1];
			            	editBaseInfoActivity.cityArray[0] = "未设定";
			            	// areaArray runs parallel to cityArray: the row at each city index
			            	// lists that city's area names, each row again led by a placeholder.
			            	editBaseInfoActivity.areaArray = new String[cityList.length()+1][];
			            	String[] firstAreaArray = {"请先选择城市"};
			            	editBaseInfoActivity.areaArray[0] = firstAreaArray;
			            	
			            	for(int i=0;i<cityList.length();i++){
			            		JSONObject city = cityList.optJSONObject(i);
			            		editBaseInfoActivity.cityArray[i+1] = city.getString("cityName");
			            		JSONArray areaList = city.getJSONArray("areaList");
			            		String[] areaTemp = new String[areaList.length()+1];
			            		areaTemp[0] = "未设定";
			            		
			            		for(int j=0;j<areaList.length();j++){
			            			JSONObject area = areaList.optJSONObject(j);
			            			areaTemp[j+1] = area.getString("areaName");
			            		}
			            		editBaseInfoActivity.areaArray[i+1] = areaTemp;
			            	}
			            	
		            		
		            	}catch(Exception ex){
		            	}
		            }


		            @Override
		            public void onFailure(HttpException error, String msg) {
		            }
				});
		}
	}
	
	public void updateBaseInfo(){

		RequestParams params = new RequestParams();

		// Codes are looked up from the displayed city and area names through the activity; the
		// area lookup needs the city name too, since area names are resolved within a city.
		String cityCode = editBaseInfoActivity.getCityCode(editBaseInfoActivity.editcity.getText().toString().trim());
		String areaCode = editBaseInfoActivity.getAreaCode(editBaseInfoActivity.editcity.getText().toString().trim(),editBaseInfoActivity.editarea.getText().toString().trim());
		String name = editBaseInfoActivity.editusername.getText().toString().trim();
		String sex = editBaseInfoActivity.sex;
		
		params.addBodyParameter("accountVO.city", cityCode);
		params.addBodyParameter("accountVO.area", areaCode);
		params.addBodyParameter("accountVO.name", name);
		params.addBodyParameter("accountVO.sex", sex);
		
		SharedPreferences settings = mContext.getSharedPreferences("parking_config",Context.MODE_PRIVATE);
		// The identify value saved in preferences is sent; when none is stored, an empty string is
		// sent.
		String identify = settings.getString("identify", "");
		params.addBodyParameter("identify", identify);


		// These checks run in order and return after the first failure with a toast and no
		// request. Sex is not checked.
		if(cityCode==null || "".equals(cityCode)) {
			showSuperToast("请选择城市！");
			return;
		}

		if(areaCode==null || "".equals(areaCode)) {
			showSuperToast("请选择区域！");
			return;
		}

		if(name==null || "".equals(name)) {
			showSuperToast("请填写姓名！");
			return;
		}
		
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL_UPDATE,
		       params,
		     new RequestCallBack<String>() {
		
				@Override
				public void onStart() {
					// The progress dialog shown here is dismissed on every outcome below: server
					// error, update failure, success, parse error and transport failure.
					editBaseInfoActivity.progress.show();
				}
		
				@Override
				public void onLoading(long total, long current, boolean isUploading) {

				}
		
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String strResult = responseInfo.result;
					
	                try{
	                	
	                	JSONTokener jsonParser = new JSONTokener(strResult);
	                	JSONObject json = (JSONObject) jsonParser.nextValue();
	                    
		            	String error = json.getString("error");

		            	
		            	// A non-"0" error is reported without reading updateSuccess.
		            	if(!"0".equals(error)){
		            		editBaseInfoActivity.progress.dismiss();
		            		showSuperToast("服务器端错误！ 请重试");
		            	}else{
		            		String result = json.getString("updateSuccess");
		            		
		            		// Only "1" counts as success; any other value shows the failure toast
		            		// and leaves the preferences unchanged.
		            		if(result.equals("1")){
		            			
		            			SharedPreferences settings = mContext.getSharedPreferences("parking_config",Context.MODE_PRIVATE);
		            			SharedPreferences.Editor EditSet = settings.edit();
		            			
		            			// Codes are looked up again from the fields as they stand when the
		            			// reply arrives, and stored together with the displayed city, area
		            			// and user names.
		            			EditSet.putString("City", editBaseInfoActivity.getCityCode(editBaseInfoActivity.editcity.getText().toString().trim()));
		            			EditSet.putString("CityName", editBaseInfoActivity.editcity.getText().toString().trim());
		            			EditSet.putString("Area", editBaseInfoActivity.getAreaCode(editBaseInfoActivity.editcity.getText().toString().trim(),editBaseInfoActivity.editarea.getText().toString().trim()));
		            			EditSet.putString("AreaCode", editBaseInfoActivity.editarea.getText().toString().trim());
		            			EditSet.putString("UserName", editBaseInfoActivity.editusername.getText().toString().trim());
		            			String sex = editBaseInfoActivity.sex;
		            			String sexName = "男";
		            			// Only "female" maps to the female label; any other sex value,
		            			// including null, is saved with the male label.
		            			if("female".equals(sex)){
		            				sexName = "女";
		            			}
		            			EditSet.putString("Sex", sex);
		            			EditSet.putString("SexName", sexName);
			    	    		EditSet.commit();
			    	      	    
			    	    		editBaseInfoActivity.progress.dismiss();
			    	    		
			    	    		Toast.makeText(mContext, "修改基本信息成功", Toast.LENGTH_LONG).show();
			    	    		
			    	    		Intent intent = new Intent();
			    	    		intent.setClass(mContext, MainFragmentActivity.class);
			    	    		// After the values are committed, the main screen is opened and
			    	    		// the editing activity finishes, so it is not left in the back
			    	    		// stack.
			    	    		mContext.startActivity(intent);
			    	    		editBaseInfoActivity.finish();
		            		}else{
	    	      	    		Toast.makeText(mContext, "修改信息失败！ 请重试", Toast.LENGTH_LONG).show();
	    	      	    		editBaseInfoActivity.progress.dismiss();
		            		}
		            	}
	    	    	}catch(JSONException | ClassCastException ex){
	    	    		LogUtils.e("JSONException:"+ex.toString());
	    	    		editBaseInfoActivity.progress.dismiss();
	    	    		// A reply that cannot be parsed shows the same message as a network
	    	    		// failure.
	    	    		showSuperToast(mContext.getResources().getString(R.string.common_msg_http_error));
	    	    	}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					editBaseInfoActivity.progress.dismiss();
					showSuperToast(mContext.getResources().getString(R.string.common_msg_http_error));
				}
		});
	}
	
}
