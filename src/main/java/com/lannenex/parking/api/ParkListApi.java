/*
 * Fetches the list of parks for ParkStepOneActivity and hands it over through the activity's
 * parkList field. The caller supplies the URL and parameters, and doPost adds the identify key
 * before queuing a POST. onSuccess turns each parkInfoDtoList entry into a ParkBean through
 * JsonTUtils and then always asks the activity to rebuild its view.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.widget.Toast;

import com.lannenex.parking.bean.ParkBean;
import com.lannenex.parking.ui.park.ParkStepOneActivity;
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
import org.json.JSONObject;

public class ParkListApi extends BaseApi {

	public ParkListApi(Context context) {
		super(context);
	}

	/**
	 * Adds identify to the caller's own params object rather than to a copy.
	 */
	public void doPost(RequestParams params, String URL) {
		params.addBodyParameter("identify", SecureIdentityKey);

		// create xUtils http request client
		HttpUtils http = new HttpUtils();

		// post API
		http.send(HttpRequest.HttpMethod.POST, URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The context must be a ParkStepOneActivity or this cast throws.
						ParkStepOneActivity activity = (ParkStepOneActivity) mContext;

						try {
							String result = responseInfo.result;
							// convert String to json object
							JSONObject jo = new JSONObject(result);
							if (checkResult(jo)) {
								// The array is read before error is checked, so a reply without
								// parkInfoDtoList falls into the catch block even when it reports
								// a failure.
								JSONArray parkInfoDtoList = jo
										.getJSONArray("parkInfoDtoList");
								// A non-string error value throws ClassCastException here, which
								// the catch turns into a null list.
								String error = (String) jo.get("error");
								if ("0".equals(error)) {
									List<ParkBean> parkList = new ArrayList<ParkBean>();
									for (int i = 0; i < parkInfoDtoList
											.length(); i++) {
										ParkBean park = JsonTUtils
												.parseObject(
														parkInfoDtoList
																.getJSONObject(i),
														ParkBean.class);
										parkList.add(park);
									}
									activity.parkList = parkList;
								} else {
									activity.parkList = null;
								}
							}
						} catch (Exception e) {
							activity.parkList = null;
						}
						// Runs on every success callback; when checkResult rejects the reply,
						// parkList keeps its previous value.
						activity.initView();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The activity gets no initView call here, only the toast.
						Toast.makeText(mContext, "当前没网络，请检查网络连接！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
