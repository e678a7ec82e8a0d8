/*
 * Submits a parking order for ParkStepThreeActivity and reports the server's answer through its
 * goNext method. The caller supplies the URL and parameters, and doPost adds the inherited mobile,
 * account id and identify values.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.widget.Toast;

import com.lannenex.parking.ui.park.ParkStepThreeActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ParkOrderApi extends BaseApi {

	public ParkOrderApi(Context context) {
		super(context);
	}

	public void doPost(RequestParams params, String URL) {
		params.addBodyParameter("mobile", Mobile);
		params.addBodyParameter("accountId", AccountId);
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
						// These defaults reach goNext whenever checkResult rejects the reply or
						// parsing fails, so the activity always gets a code and a message.
						String error = "1";
						String errorMsg = "系统故障";
						ParkStepThreeActivity activity = (ParkStepThreeActivity) mContext;
						try {
							String result = responseInfo.result;
							// convert String to json object
							JSONObject jo = new JSONObject(result);
							if (checkResult(jo)) {
								error = jo.getString("error");
								// If errorMsg is absent, getString throws after error has been
								// set, so goNext gets the server's code with the default message.
								errorMsg = jo.getString("errorMsg");
							}
						} catch (Exception e) {
							// keep the default error values
						}
						activity.goNext(error, errorMsg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// goNext is not called when the network fails; the activity gets only this
						// toast.
						Toast.makeText(mContext, "当前没网络，请检查网络连接！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
