/*
 * Sends a new car to the server's add-car endpoint as a UTF-8 form POST and turns the JSON reply
 * into a result code plus a user message. It relies on BaseApi for the stored identity key and for
 * checkResult, which reacts to session errors. Messages are written straight into the calling
 * Mycar_list_addcar screen's errormsg field. On success it also blanks the cached car list entry
 * in the parking_config preferences.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.ui.mycar.Mycar_list_addcar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddcarApi extends BaseApi{
	private String URL = "";	
	public ParkingApplication parkApp;
	
	public AddcarApi(Context context){		
		super(context);
		// The endpoint is fixed at construction from URL_HOST.
		URL = ParkingConfig.URL_HOST + "/CarApi_addCar.action";		
		parkApp = ParkingApplication.getInstance();
	}
	
	/**
	 * 保存车辆
	 * @param mycar 要保存的车辆信息
	 */
	public String SaveCarPost(CarItemBean mycar) {
		// The Context must be a Mycar_list_addcar, and for checkResult also a BaseActivity; this
		// cast runs outside the try, so any other Context throws ClassCastException to the caller.
		Mycar_list_addcar activity = (Mycar_list_addcar) this.mContext;
		// Result codes: 0 means added, 1 means rejected by the server with a reason in errormsg,
		// and -1 means a network, HTTP or parse failure. It is also -1 when checkResult reports a
		// session problem, in which case errormsg is left untouched.
		String mResult = "-1";
		HttpPost mPost = new HttpPost(URL);
		SharedPreferences settings = null;
		String account = "";
		settings = mContext.getSharedPreferences(ParkingConfig.SHAREDPREFERENCES_PARKING, Context.MODE_PRIVATE);
		// The account id is read from preferences at call time rather than taken from
		// BaseApi.AccountId; an empty string is sent when none is stored.
		account = settings.getString(ParkingConfig.SHAREDPREFERENCES_PARKING_ACCOUNTID, "");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("carVO.accountId", account));
		params.add(new BasicNameValuePair("carVO.carNo", mycar.getCarNo()));
		params.add(new BasicNameValuePair("carVO.carBrand", mycar.getCarBrand()));
		params.add(new BasicNameValuePair("carVO.carType", mycar.getCarType()));
		// A null ssssId is sent as an empty value so the parameter is always present.
		if(mycar.getSsssId()!=null)
		{
			params.add(new BasicNameValuePair("carVO.ssssId", mycar.getSsssId().toString()));
		}
		else {
			params.add(new BasicNameValuePair("carVO.ssssId", ""));
		}	
		// identify carries the key loaded when this object was constructed.
		params.add(new BasicNameValuePair("identify", SecureIdentityKey));
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(params,"utf-8");
			mPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(mPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(strResult);
				// A reply that is not a JSON object fails this cast and lands in the generic catch
				// with -1.
				JSONObject json = (JSONObject) jsonParser.nextValue();
				if (checkResult(json)) {//如果需要登录，则重新登录				
					String error = json.getString("error");
					// error 0 means the request was accepted; addSuccess must then be 1 for the
					// car to count as added.
					if (PassNo.equals(error)) {						
						String addSuccess = json.getString("addSuccess");
						if (PassYes.equals(addSuccess)) {							
							mResult = "0";
							SharedPreferences settings1 = mContext.getSharedPreferences(ParkingConfig.SHAREDPREFERENCES_PARKING,
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = null;
							editor = settings1.edit();
					       
					        // 将添加过车辆后的flag-cardList的值清空
							editor.putString(ParkingConfig.CARDLIST_MASSAGE_INFO,"");
							editor.commit();
						}
						else {
							activity.errormsg = "网络当前没网络，请检查网络连接！";
							mResult = "-1";							
						}						
					} else {
						// Rejection reasons: exception 1 and 3 mean a duplicate car, 2 the
						// three-car limit, and anything else shows the server's own errorMsg text.
						String exception =  json.getString("exception");
						if(PassYes.equals(exception)){
							activity.errormsg = "该车已存在，不可重复添加 ";
						}
						else if("2".equals(exception)){
							activity.errormsg = "最多只能添加3辆车";
						}else if("3".equals(exception)){
							activity.errormsg = "该车已存在您的列表中，不可重复添加";
						}else{
							activity.errormsg = json.getString("errorMsg");
						}
						mResult = "1";														
					}
				}			
			} else {
				activity.errormsg = "网络当前没网络，请检查网络连接！";
				mResult = "-1";
			}
			httpclient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			activity.errormsg = "网络当前没网络，请检查网络连接！";
			mResult = "-1";
		} catch (IOException e) {
			activity.errormsg = "网络当前没网络，请检查网络连接！";
			mResult = "-1";
		} catch (Exception e) {
			activity.errormsg = "网络当前没网络，请检查网络连接！";
			mResult = "-1";
		}
		return mResult;
	}
	

}
