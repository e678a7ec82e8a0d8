/*
 * Sample API class showing how requests, callbacks and reply checking are wired against BaseApi.
 * doGet fetches a fixed page and shows its download progress and body as toasts. doPost posts
 * SecureIdentityKey to URL and, once any reply arrives, parses a built-in sample reply instead of
 * the server's. It sets returnBool when Msg equals MsgYes and otherwise toasts ErrorMsg.
 */
package com.lannenex.parking.api;

import android.content.Context;

import com.lannenex.parking.R;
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

/**
 * 参考样例，接口集成
 */
public class DemoApi extends BaseApi{
	
	private String URL = "http://203.0.113.10:9000/Demo.aspx";	
	
	public DemoApi(Context ctx,String name,String code){
		super(ctx);
		
		// Only a code with at least one non-blank character replaces the inherited key. For
		// example, null or "  " keeps the key set by BaseApi, while "ab" becomes the new key.
		if(code!=null && code.trim().length()>=1){
		    SecureIdentityKey = code;
		}
	}
	
	public void doGet() {		
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
		        "http://www.baidu.com",
		        new RequestCallBack<String>() {
		
		    @Override
		    public void onStart() {
		    }
		
		    @Override
		    public void onLoading(long total, long current, boolean isUploading) {		    	
		    	// Shows a toast for every progress report, formatted as bytes received over total,
		    	// for example "512/2048".
		    	showSuperToast(current+"/"+total);
		    }
		
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	showSuperToast(responseInfo.result);
		    }
		
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    }
		});
	}

	public void doPost() {		
		
		RequestParams params = new RequestParams();
		// The key is sent under the parameter name SecureIdentityKey, not under the "identify"
		// name that the other APIs use.
		params.addBodyParameter("SecureIdentityKey",SecureIdentityKey);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL,
		       params,
		     new RequestCallBack<String>() {
		
			 	@Override
				public void onStart() {
			 		LogUtils.i("conn...");
				}
		
				@Override
				public void onLoading(long total, long current, boolean isUploading) {		    	
			 		LogUtils.i(current+"/"+total);
				}
		
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The real server reply is only logged; the parsing below uses strResult.
					LogUtils.i("reply: " + responseInfo.result);
                    
                    // 使用固定的示例响应，而不是服务器返回的内容
                    String strResult = "{\"Msg\":\"yes\",\"ErrorMsg\":null,\"Output\":null,\"ExtensionField1\":\"E9C909AB9A3F977E610F4A74C377A234BE40933BDDCFCAF118DDE7817516F68F7C031FA0B1A2BE54\",\"ExtensionField2\":\"王小明\",\"ExtensionField3\":\"5330C22E2A5E1189979405B24A484394DF38C2111FE1DF868B8B7B6561FB53FAC60A5D301A5EB04D\",\"ExtensionField4\":\"1\",\"ExtensionField5\":null,\"ExtensionField6\":\"785E92973103B5E7B12875B8E8437F93F8D1AED9A9313C370A7E8F8C7FAB8963E381DF6444EC2611\",\"Url\":null}";
                    try{
                        
                        JSONTokener jsonParser = new JSONTokener(strResult);
                        JSONObject json = (JSONObject) jsonParser.nextValue();
                        // Parsing goes on only when the inherited checkResult accepts the object;
                        // otherwise nothing is set or shown.
                        if(checkResult(json)){
                            
                            String Msg = json.getString("Msg");
                            
                            // MsgYes is an inherited constant. Any other Msg value leaves
                            // returnBool unchanged and shows the server's ErrorMsg to the user.
                            if(Msg.equals(DemoApi.MsgYes)){
                                returnBool = true;
                            }else{
                                String ErrorMsg = json.getString("ErrorMsg");
                                LogUtils.i("ErrorMsg:"+ErrorMsg);
                                
                                showSuperToast(ErrorMsg);
                            }
                        }
                    }catch(JSONException ex){
                        // A JSON error is both logged and toasted; transport failures are handled
                        // separately in onFailure.
                        LogUtils.e("JSONException:"+ex.toString());
                        showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
                    }
				}
		
				@Override
				public void onFailure(HttpException error, String msg) {
				    LogUtils.e("error:"+msg );
				    showSuperToast(mContext.getResources().getString(R.string.common_msg_http_error));
				}
		});
	}

}
