/*
 * Loads the current account's cars with an asynchronous xUtils POST and hands them to a
 * Mycar_list_swipelist screen. onSuccess parses the "cars" array into CarItemBean objects and sets
 * the activity's myCarList. It also gives the list to parkApp and then calls initView, so the
 * screen is rebuilt after every successful response, even one that fails to parse. mContext must
 * be that activity, because onSuccess casts it.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;

import com.lannenex.parking.R;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.bean.PageData;
import com.lannenex.parking.ui.mycar.Mycar_list_swipelist;
import com.lannenex.parking.utils.JsonTUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MycarListApi extends BaseApi {
	private PageData			mPageData;
	private Mycar_list_swipelist mActivity;
	private String				getURL	= ParkingConfig.URL_HOST + "/CarApi_queryOwnCars.action";


	public MycarListApi(Context context) {
		super(context);
	}

	public MycarListApi(Context context, Mycar_list_swipelist activity) {
		super(context);
		mActivity = activity;

	}

	public void doPost() {
		RequestParams params = new RequestParams();
		// Sends the identity key and account id inherited from BaseApi under the names "identify"
		// and "account".
		params.addBodyParameter("identify", SecureIdentityKey);
		params.addBodyParameter("account", AccountId);
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, getURL, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				List<CarItemBean> myCarBeans = new ArrayList<CarItemBean>();
				// The cast sits outside the try block, so a context of another type throws here
				// instead of reaching the catch below.
				Mycar_list_swipelist activity = (Mycar_list_swipelist) mContext;
				try {
					String strResult = responseInfo.result;
					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject json = (JSONObject) jsonParser.nextValue();

					if (checkResult(json)) {
						// Only an error code of "0" stores the parsed list. Any other code sets
						// myCarList to null. If checkResult fails, myCarList is left unchanged.
						if (json.getString("error").equals("0")) {
							myCarBeans = getJson(strResult);
							activity.myCarList = myCarBeans;
						} else {
							activity.myCarList = null;
						}
					}
				} catch (Exception e) {
					// Any failure while parsing also leaves the activity with a null myCarList.
					activity.myCarList = null;
				}
				// parkApp always receives myCarBeans. When the error code was not "0" or parsing
				// failed, that is an empty list, even though activity.myCarList is null.
				activity.parkApp.setMyCarList(myCarBeans);
				activity.initView();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a toast. initView is not called, so the screen
				// keeps its previous state.
				showSuperToast(mContext.getResources().getString(R.string.common_msg_http_error));
			}
		});
	}

	/**
	 * Parses the reply string a second time. If "cars" is missing, a JSONException shows the HTTP
	 * error toast and an empty list is returned, and that empty list then becomes myCarList.
	 */
	private List<CarItemBean> getJson(String result) {
		List<CarItemBean> myCarBeans = new ArrayList<CarItemBean>();
		JSONTokener jsonParser;
		try {
			jsonParser = new JSONTokener(result);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			JSONArray jsonCars = jsonObject.getJSONArray("cars");

			if (jsonCars != null && jsonCars.length() > 0) {
				for (int i = 0, size = jsonCars.length(); i < size; i++) {
					// optJSONObject gives null for an entry that is not an object, and that null
					// is passed straight to parseObject.
					JSONObject jsonCar = jsonCars.optJSONObject(i);
					CarItemBean car = new CarItemBean();
					car = JsonTUtils.parseObject(jsonCar, CarItemBean.class);
					myCarBeans.add(car);
				}
			}
		} catch (JSONException e) {
			showSuperToast(mContext.getResources().getString(R.string.common_msg_http_error));
		}
		return myCarBeans;
	}

}
