/*
 * Deletes one car record on the server and asks beforehand whether that car still has orders, both
 * keyed by the id given to the constructor and the inherited SecureIdentityKey. doPost sends the
 * delete asynchronously through xUtils and reports the outcome as toasts. When the server answers
 * with error "0", it also clears the cached car list in the parking_config preferences so that the
 * list is loaded again. delCheck is a separate blocking call through Apache HttpClient that
 * returns 1, 0 or -1.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.SharedPreferences;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.github.johnpersano.supertoasts.SuperToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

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

/**
 * 删除车辆信息API调用
 */
public class DelCarApi extends BaseApi{
    
    private String delURL = ParkingConfig.URL_HOST + "/CarApi_deleteCar.action";
    private String checkURl = ParkingConfig.URL_HOST + "/CarApi_queryOrderSum.action";
    /**
     * Record id sent as "id" by both doPost and delCheck; it is set only in the constructor.
     */
    private int Id;
    public ParkingApplication parkApp = ParkingApplication.getInstance();
    
    public DelCarApi(Context ctx,int id){
        super(ctx);
        Id = id;
    }
    
    public void doPost() {        
        
        RequestParams params = new RequestParams();
        // The id is sent as a decimal string, so an id of 42 goes out as "42".
        params.addBodyParameter("id", String.valueOf(Id));
        params.addBodyParameter("identify",SecureIdentityKey);
        HttpUtils http = new HttpUtils();
        
        // send returns at once and the callback runs later, so returnBool is still unset when
        // doPost returns.
        http.send(HttpRequest.HttpMethod.POST, delURL,
               params,
             new RequestCallBack<String>() {
     
                 @Override
                 public void onStart() {
                     
                 }
     
                 @Override
                 public void onLoading(long total, long current, boolean isUploading) {
                        
                 }
     
                 @Override
                 public void onSuccess(ResponseInfo<String> responseInfo) {
                     LogUtils.i("reply: " + responseInfo.result);
                     
                     try{
                      
                         JSONTokener jsonParser = new JSONTokener(responseInfo.result);
                     // A reply whose top-level value is not an object throws ClassCastException
                     // here, and a missing "error" key throws JSONException; both lead to the JSON
                     // error toast below.
                     JSONObject json = (JSONObject) jsonParser.nextValue();
                         String err = json.getString("error");
                         // Error "0" means the server handled the request, and returnBool becomes
                         // true even when deleteSuccess later reports a failure.
                         if(err.equals("0")){
                             returnBool = true;
          
                             // deleteSuccess "0" shows the failure toast, but the cache below is
                             // still cleared. A missing deleteSuccess key jumps to the catch
                             // instead, so the cache is left as it was.
                             if(json.getString("deleteSuccess").equals("0")){
                                 SuperToast mSuperToast = new SuperToast(mContext);
                                 mSuperToast.setText("删除失败，请返回重试");
                                 mSuperToast.show();
                             }
                             // 强制刷新车辆列表
                             SharedPreferences settings = mContext.getSharedPreferences("parking_config",Context.MODE_PRIVATE);
                             SharedPreferences.Editor EditSet = settings.edit();
                             EditSet.putString("cardListMassageInfo", "");
                             // commit writes synchronously, so the emptied car list is stored
                             // before this callback returns.
                             EditSet.commit();
                                

                         }else{
                             // Any error value other than "0" lands here, including non-numeric
                             // ones.
                             SuperToast mSuperToast = new SuperToast(mContext);
                             mSuperToast.setText("网络异常，请返回重试");
                             mSuperToast.show();
                         }
                     }catch(JSONException | ClassCastException ex){
                         showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
                     }                    
                   
                 }
     
                 @Override
                 public void onFailure(HttpException error, String msg) {                   
                     // Called for transport-level failures such as no connection or an HTTP error
                     // status, so no JSON is parsed.
                     showSuperToast(mContext.getResources().getString(R.string.common_msg_http_error));
                 }
             });
         
    }
    
    
    /**
     * 查询车辆的订单数：1 有订单，0 无订单，-1 出错
     */
    public int delCheck(){
        // Starts at -1 so that every path that never assigns it reports an error, including a
        // false checkResult.
        int mReturn = -1;
        
        HttpPost mPost = new HttpPost(checkURl);
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", String.valueOf(Id)));
        params.add(new BasicNameValuePair("identify",SecureIdentityKey));
        
        try{
            // The id and identify pairs are sent as a UTF-8 form body, the same fields doPost
            // sends.
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
            mPost.setEntity(httpentity);
            HttpClient httpclient = new DefaultHttpClient();
            // execute blocks the calling thread until the server responds.
            HttpResponse httpResponse = httpclient.execute(mPost);
            // Only status 200 is parsed; any other status returns -1.
            if(httpResponse.getStatusLine().getStatusCode()==200){
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                
                JSONTokener jsonParser = new JSONTokener(strResult);
                JSONObject json = (JSONObject) jsonParser.nextValue();
                
                if(checkResult(json)){
                    String errCode = json.getString("error");
                    
                    if(errCode.equals("0")){
                        // orderSum 3 gives 1, and 0 or any negative value gives 0. A missing or
                        // non-numeric orderSum throws JSONException, which the final catch turns
                        // into -1.
                        int orderSum = json.getInt("orderSum");
                        
                        if(orderSum > 0){
                        	mReturn = 1;
                        }else{
                        	mReturn = 0;
                        }
                        
                    }else{
                    	mReturn = -1;
                    }
                      
                }
            }else{
                System.out.println("请求错误!");
                LogUtils.e("请求错误!");
                mReturn = -1;
            }
            httpclient.getConnectionManager().shutdown();
        }catch(ClientProtocolException e){
            LogUtils.e("ClientProtocolException:"+e.toString());
            mReturn = -1;
                     
        }catch(IOException e){
            LogUtils.e("IOException:"+e.toString());
            mReturn = -1;
                      
        }catch(Exception e){
            // This catch also handles JSONException and ClassCastException from parsing the reply.
            mReturn = -1;
            LogUtils.e("Exception:"+e.toString());
        }
                   
        return mReturn;
    }

}
