/*
 * Holds the app's shared constants (preference keys, intent extra keys, status codes, the server
 * host) and a lazily created singleton that persists key/value settings in a Properties file named
 * config inside the private app directory config. Every file write goes through get(), which loads
 * the whole file. The loaded copy is then changed and handed to setProps(), which rewrites the
 * whole file, so set and remove are read-modify-write and nothing is cached in memory between
 * calls. A Context must reach getParkingConfig before any file method runs, since they all resolve
 * the directory from it.
 */
package com.lannenex.parking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class ParkingConfig {
	/**
	 * Mutable static flags shared by every caller in the process; they start with these values
	 * each time the process starts and are never persisted by this class.
	 */
	public static boolean isLogin = false;	    
	public static boolean isUpdate = true;
	public static final String APP_TAG = "parking.tag";
	public static final String KefuTel = "10086";
	
	/** 车型list中城市信息 **/
	public static final String PARKING_CARCIRYANDSHOP_MESSAGE = "ShopMEssage";
	/** 车型list中车型品牌 **/
	public static final String PARKING_CARBRANDANDMODELS_MESSAGE = "BrandandModels";
	/** 车辆列表缓存信息 **/
	public static final String CARDLIST_MASSAGE_INFO = "cardListMassageInfo";
	
	public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
	public static final String CONF_COOKIE = "cookie";
	private static final String APP_CONFIG = "config";
	
	/** 网络类型 **/
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	
	/** SharedPreferences 保存配置项 **/
	public static final String SHAREDPREFERENCES_PARKING = "parking_config";
	/**
	 * Keys inside the parking_config preferences file; BaseApi reads AccountID, Mobile, UserName
	 * and identify from that file when it is constructed, and AddcarApi writes the car list cache
	 * key there.
	 */
	public static final String SHAREDPREFERENCES_PARKING_ACCOUNTID = "AccountID";	   
	 
	public static final String SHAREDPREFERENCES_PARKING_USERNAME = "UserName";
	public static final String SHAREDPREFERENCES_PARKING_PWD = "PassWord";
	public static final String SHAREDPREFERENCES_PARKING_MOBILE = "Mobile";
	public static final String SHAREDPREFERENCES_PARKING_SECUREIDENTITYKEY = "SecureIdentityKey";
	public static final String SHAREDPREFERENCES_PARKING_SEX = "Sex";      
	public static final String SHAREDPREFERENCES_PARKING_SEXNAME = "SexName";
	public static final String SHAREDPREFERENCES_PARKING_CITYCODE = "City";
	public static final String SHAREDPREFERENCES_PARKING_CITYNAME = "CityName";
	public static final String SHAREDPREFERENCES_PARKING_AREACODE = "Area";     
	public static final String SHAREDPREFERENCES_PARKING_AREANAME = "AreaCode";
	public static final String SHAREDPREFERENCES_PARKING_BIRTHDAY = "Birthday";    
	public static final String SHAREDPREFERENCES_PARKING_Email = "Email";
	public static final String SHAREDPREFERENCES_PARKING_ISNEEDAUTOLOGIN = "IsNeedAutoLogin";
	public static final String SHAREDPREFERENCES_PARKING_IDENTIFY = "identify";  
	public static final String SHAREDPREFERENCES_PARKING_LOCATION = "location"; 
	public static final String SHAREDPREFERENCES_PARKING_CARNO = "CarNo";
	
	/**
	 * 加解密秘钥
	 */
	public static final String DES_KEY = "xxxxxx";
	
	/** 基本信息 **/
	public static final String URL_HOST = System.getProperty("parking.host", "http://203.0.113.1:9000");
	
	/** 基本信息 **/
	public static final int DEFAULT_PAGESIZE = 5;
	public static final int LOCATION_UPDATE_TIME = 100000;
	
	/** 传递key **/
	public static final String INTENT_RULE_INFO_INFO = "intent_order";
	public static final String INTENT_WEBVIEW_TITLE = "intent_webview_title";
	public static final String INTENT_WEBVIEW_URL = "intent_webview_url";
	public static final String INTENT_ORDER_INFO = "intent_order";
	public static final String INTENT_PRODUCT_ID = "intent_product";
	public static final String INTENT_CHECKED_ID = "intent_checked";
	public static final String INTENT_FROM = "intent_from";
		
	/**
	 * Plan types are strings, not ints, so receivers must compare them with equals.
	 */
	public static final String INTENT_FROM_STOP_TIMETYPE_HOUR = "1";//按小时的停车计划
	public static final String INTENT_FROM_STOP_TIMETYPE_DAY = "2";//按天的停车计划
	
	/**
	 * Outcome codes for INTENT_FROM run from 1 to 7 as strings; they reuse the values 1 and 2 of
	 * the plan types above, so the reading screen decides which meaning applies.
	 */
	public static final String INTENT_FROM_ORDER_SUCCESS = "1";
	public static final String INTENT_FROM_ORDER_FAILED = "2";
	public static final String INTENT_FROM_ORDER_CANCEL = "3";
	public static final String INTENT_FROM_ORDER_HAVED = "4";
	public static final String INTENT_FROM_ORDER_CARDSTOPED = "5";
	public static final String INTENT_FROM_ORDER_COMPLETE = "6";
	public static final String INTENT_FROM_ORDER_UCANCEL = "7";
	
	
	
	/** 照片文件根目录 **/
	private static final String PHOTO_ORIGINAL_DIR = "photo/original/";
	private static final String PHOTO_THUMBNAIL_DIR = "photo/thumbnail/";
	
	/**
	 * Created once by getParkingConfig and then reused; only the Context from that first call is
	 * ever kept.
	 */
	private static ParkingConfig parkingConfig;	
	private Context mContext;
	
	/**
	 * Builds the singleton on the first call; later calls return the same object and ignore their
	 * context argument, so whichever Context arrives first stays referenced for the life of the
	 * process.
	 */
	public static ParkingConfig getParkingConfig(Context context) {
		if (parkingConfig == null) {
			parkingConfig = new ParkingConfig();
			parkingConfig.mContext = context;
		}
		return parkingConfig;
	}
	
	/**
	 * Returns the package's default preferences, which is a different file from the parking_config
	 * preferences that the API classes read and write.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs;
	}

	/**
	 * Loads the whole file for one lookup; returns null when the key is absent or the file could
	 * not be read.
	 */
	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}
	
	/**
	 * Always returns a non-null Properties: any failure to open or parse the file is swallowed and
	 * leaves whatever was loaded, usually an empty set, and errors while closing are ignored as
	 * well.
	 */
	public Properties get(){
		FileInputStream fis = null;
		Properties props = new Properties();
		try{
			//读取app_config目录下的config
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

			props.load(fis);
		}catch(Exception e){
			
		}finally{
			try {
				fis.close();
			} catch (Exception e) {}
		}
		return props;
	}
	
	/**
	 * Replaces the config file's contents with exactly the given properties; failures are only
	 * printed, so callers cannot tell whether the write happened.
	 */
	private void setProps(Properties ps){
		FileOutputStream fos = null;
		try {
			//把config建在(自定义)app_config的目录下
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);
	
			ps.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Merges ps into the stored set, replacing existing keys and keeping the rest. Example: a file
	 * holding a=1,b=2 plus ps b=3,c=4 is written back as a=1,b=3,c=4.
	 */
	public void set(Properties ps){
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}
	
	/**
	 * Same read-modify-write for one key; the file is rewritten even when the value is unchanged.
	 */
	public void set(String key, String value){
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}
	
	/**
	 * Removes each named key, skipping ones that are absent; with no arguments the file is still
	 * reloaded and rewritten unchanged.
	 */
	public void remove(String... key){
		Properties props = get();
		for(String k : key)
			props.remove(k);
		setProps(props);
	}
}
