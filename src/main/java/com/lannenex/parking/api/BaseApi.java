/*
 * Base class for the HTTP API classes. On construction it loads the logged-in user's identity key,
 * account id, mobile and user name from the parking_config preferences, seeds a shared
 * RequestParams with the identify field and prepares the fixed parts of a check key. Subclasses
 * build requests and may call getEncryptCheckKey for a hash over those parts plus their own
 * fields. Each JSON reply goes to checkResult, which passes session errors to the hosting
 * BaseActivity.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.utils.MD5Uitls;
import com.lannenex.parking.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
	public static String returnMsg = "";
	public static String MsgNo = "no";
	public static String MsgYes = "yes";
	/**
	 * Server flag values, compared as strings; in replies error 0 means no error and 1 means yes.
	 */
	public static String PassYes = "1";
	public static String PassNo = "0";
	public boolean returnBool = false;

    public String CompanyNo, LoginID, Uid;
	/**
	 * Prefilled with identify by the constructor; subclasses that build their own RequestParams do
	 * not get it.
	 */
	public RequestParams params = new RequestParams();
	public List<String> cKeys = new ArrayList<String>();	  
	private String Msg;//用于记录返回信息
	private String ErrorMsg;//错误信息
	private String Output;//接口返回的JSON内容
	
	public Context mContext;
	public String SecureIdentityKey;//保存在本地，用于校验的字符串
	public String AccountId;
	public String UserName;
	public String Mobile;
	
	public BaseApi(Context context){
		mContext = context;
		SharedPreferences settings = mContext.getSharedPreferences(ParkingConfig.SHAREDPREFERENCES_PARKING, Context.MODE_PRIVATE);
		SecureIdentityKey = settings.getString(ParkingConfig.SHAREDPREFERENCES_PARKING_IDENTIFY, "");
		AccountId = settings.getString(ParkingConfig.SHAREDPREFERENCES_PARKING_ACCOUNTID, "");
		Mobile = settings.getString(ParkingConfig.SHAREDPREFERENCES_PARKING_MOBILE, "");
		UserName = settings.getString(ParkingConfig.SHAREDPREFERENCES_PARKING_USERNAME, "");
		
		params.addBodyParameter("identify", SecureIdentityKey);
		//cKey为校验用字符串	
		cKeys.add("secureIdentityKey=" + SecureIdentityKey);
		// Example: if getTodaysCount returned 5, the string "5" has hashCode 53, so the entry is
		// day=53; the check key therefore changes whenever that count changes.
		cKeys.add("day=" + String.valueOf(String.valueOf(StringUtils.getTodaysCount()).hashCode()));	
	  }
	
	/**
	 *  获取加密参数
	 *  @param strPara 要加密的字段
	 * */
	public String getEncryptCheckKey(String... strPara)
	{
	  //获得生成校验码的字符串	 	 
	  String strCKey = "";
	  // Order is cKeys first, then the arguments, each prefixed by &. Example: cKeys
	  // secureIdentityKey=K and day=53 with argument carNo=A1 give
	  // secureIdentityKey=K&day=53&carNo=A1 once the leading & is dropped.
	  for(String cKey:cKeys)
	  {
		  strCKey += "&"+cKey;
	  }	    
	 
	  for(String para:strPara)
	  {
		  strCKey += "&"+para;
	  }	    
	  
	  // The guard only matters when there are no cKeys and no arguments; then the empty string is
	  // passed on unchanged.
	  if(strCKey.length()>=1)
	  {
		  strCKey = strCKey.substring(1);//吧加的第一个&去掉
	  }	    

	  //生成校验码
	  String encryptCkey = MD5Uitls.getMD5(strCKey.getBytes());
	  
	  return encryptCkey;
	}
	  
	  
	public String getSecureIdentityKey() {
		return SecureIdentityKey;
	}
	public void setSecureIdentityKey(String secureIdentityKey) {
		SecureIdentityKey = secureIdentityKey;
	}
	
	
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	
	public String getErrorMsg() {
		return ErrorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}
	
	public String getOutput() {
		return Output;
	}
	public void setOutput(String output) {
		Output = output;
	}

	/**
	 * 显示提示信息
	 */
	protected void showSuperToast(String toastText)
	{
		Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 校验结果信息，包括登录信息是否过期，是否登录过期
	 * */
	public boolean checkResult(JSONObject jsonObj){
		boolean result = false;
		try {
			// A reply without error throws JSONException, which is logged and makes the result
			// false.
			String error = (String) jsonObj.get("error");
			// mContext must be a BaseActivity; the cast happens before the code is checked, so it
			// applies to successful replies too.
			BaseActivity base = (BaseActivity)mContext;
			// error 10 and 2 hand control to the activity's session handlers and return false;
			// every other value, including error codes the caller handles itself, returns true.
			if("10".equals(error)){
				//被挤出
				base.otherLogin();
			}else if("2".equals(error)){
				//登录过期
				base.noLogin();
			}else{
				result = true;
			}
		} catch (JSONException e) {
			LogUtils.e("JSONException:"+e.toString());
		}
		
		return result;
	}
	
}
