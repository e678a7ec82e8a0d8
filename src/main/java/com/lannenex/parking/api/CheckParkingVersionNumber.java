/*
 * Asks the server whether a newer app version than the one given at construction exists, using an
 * asynchronous xUtils POST. The callback parses the JSON reply. When a new version is reported, it
 * fills an Update and hands it to UpdateManager. A server error message is logged and shown as a
 * toast if requested, while parse errors and network failures are dropped without feedback.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;

import com.lannenex.parking.bean.Update;
import com.lannenex.parking.utils.UpdateManager;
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

/** * 版本检测 	 * */
public class CheckParkingVersionNumber extends BaseApi {
	private static  final String TAG = "CheckParkingVersionNumber";
	private String URL = "";	
	private String CurVersionNumber;
	
	public CheckParkingVersionNumber(Context context,String cVersion) {
		super(context);	
		URL = ParkingConfig.URL_HOST + "/VersionApi_checkNewVersion.action";
		CurVersionNumber = cVersion;
	}	
	
	/** * POST方式提交   */
	public void doPost(final boolean showTips) {
		// This local RequestParams shadows BaseApi.params, so the request carries only version and
		// not identify.
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", CurVersionNumber);
		final Update update = new Update();
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,URL,params,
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
					String Msg = json.getString("error");
					if (Msg.equals(PassNo)) {
						// returnBool is set inside the callback, after doPost has already
						// returned, so reading it right after the call does not reflect this
						// reply.
						returnBool = true;
						// The key is spelled hasNewVerion and must match the server's reply
						// exactly as written.
						String hasNewVersion = json.getString("hasNewVerion");
						if("1".equals(hasNewVersion)){
							// updateInfo is optional: if it is missing, the log stays unset and
							// the update still goes ahead.
							try {
								String strLog = json.getString("updateInfo");
								// The server marks line breaks as |n; for example a|nb becomes the
								// two lines a and b.
								strLog = strLog.replace("|n", "\n");
								update.setUpdateLog(strLog);
							} catch (Exception e) {
							}						
							update.setDownloadUrl(json.getString("url"));														
							update.setVersionName(json.getString("version"));

							// url and version are required; if either is missing, JSONException is
							// thrown before this call, so no update is offered.
							UpdateManager.getUpdateManager().checkAppUpdate(mContext,
									true,update);
						}
					} else {						
						String ErrorMsg = json.getString("errorMsg");
						LogUtils.i("ErrorMsg:" + ErrorMsg);
						
						if(showTips){
							showSuperToast(ErrorMsg);
						}						
					}
				} catch (JSONException | ClassCastException e) {						
				}
		    }
		    
			@Override
		    public void onFailure(HttpException error, String msg) {
			}
		});
	}		
	
}
