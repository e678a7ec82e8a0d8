/*
 * Fetches the details of one car by its id with a blocking form-encoded POST and turns the reply's
 * "car" object into a CarItemBean. dopost sends the identity key held by BaseApi together with the
 * id, runs the request on the calling thread, and passes the parsed reply to getJson only when
 * checkResult accepts it. No failure is thrown to the caller; each one ends in a null result, so
 * callers must check for null.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.widget.Toast;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.utils.JsonTUtils;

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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetMycarDetailApi extends BaseApi {
	public ParkingApplication parkApp;
	/**
	 * The endpoint is built from ParkingConfig.URL_HOST once, when the object is created.
	 */
	private String URL = ParkingConfig.URL_HOST + "/CarApi_queryCar.action";

	public GetMycarDetailApi(Context context) {
		super(context);
		parkApp = ParkingApplication.getInstance();
	}

	/**
	 * A null key is ignored, so the instance keeps the SecureIdentityKey that BaseApi already set.
	 */
	public GetMycarDetailApi(Context context, String SecureIdentityKey) {
		super(context);
		parkApp = ParkingApplication.getInstance();
		if (SecureIdentityKey != null) {
			this.SecureIdentityKey = SecureIdentityKey;
		}
	}

	/**
	 * Returns null when the status is not 200, when checkResult rejects the reply, or when any
	 * exception occurs, because every catch below is empty.
	 */
	public CarItemBean dopost(int id) {
		HttpPost mPost = new HttpPost(URL);
		CarItemBean mycarBean = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("identify", SecureIdentityKey));
		// The id is sent as decimal text, so 42 goes out as "42".
		params.add(new BasicNameValuePair("id", String.valueOf(id)));
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
			mPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(mPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				// The body has already been read into a string, so the connection manager can be
				// shut down before parsing.
				httpclient.getConnectionManager().shutdown();
				JSONTokener jsonParser = new JSONTokener(strResult);
				// If the top-level value is not an object, this cast throws ClassCastException,
				// which the last catch absorbs, and dopost returns null.
				JSONObject json = (JSONObject) jsonParser.nextValue();
				if (checkResult(json)) {
					mycarBean = getJson(json);
				}
			} else {
				httpclient.getConnectionManager().shutdown();
				Toast.makeText(mContext, "网络当前没网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (Exception e) {

		}
		return mycarBean;
	}

	/**
	 * A reply without a "car" object throws JSONException here, which shows the JSON error toast
	 * and returns null.
	 */
	private CarItemBean getJson(JSONObject JsonObject) {
		CarItemBean myCarBean = null;
		JSONObject jsonCar1 = null;
		try {
			jsonCar1 = JsonObject.getJSONObject("car");
			myCarBean = JsonTUtils.parseObject(jsonCar1, CarItemBean.class);
		} catch (JSONException e) {
			showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
		}
		return myCarBean;
	}
}
