/*
 * Fetches car-brand reference data with blocking POSTs that carry empty form bodies, and caches
 * the raw JSON in the private "parking_config" SharedPreferences. LoadModelsMessage stores the
 * brand and model reply under "BrandandModels" without parsing it. LoadSSSSShopMessage parses a
 * nested brands → cityList → ssssList tree into Brand, City and Ssss beans and returns the brands.
 * It caches its raw reply under "ShopMEssage" only after the whole tree has parsed. Both methods
 * block the calling thread. The cache keys are exact strings, so anything that reads them must use
 * the same spelling and case.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.SharedPreferences;

import com.lannenex.parking.bean.Brand;
import com.lannenex.parking.bean.City;
import com.lannenex.parking.bean.Ssss;
import com.lannenex.parking.utils.JsonTUtils;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取车品牌和型号api
 */
public class LoadCarBrandandModelsApi extends BaseApi {

	private static final String	TAG		= "LoadDdMessage";

	/**
	 * 查询车辆品牌和车辆型号api
	 */
	private String URL = ParkingConfig.URL_HOST + "/CarApi_queryCarBrands.action";
	/**
	 * Used only by LoadSSSSShopMessage. URL is used by LoadModelsMessage.
	 */
	private String URL1 = ParkingConfig.URL_HOST + "/CarApi_querySSSSBrands.action";

	public LoadCarBrandandModelsApi(Context context) {
		super(context);
	}

	/**
	 * A non-200 status or any exception leaves the cached "BrandandModels" value as it was, with
	 * no log or return value to show it.
	 */
	public void LoadModelsMessage() {
		HttpPost mPost = new HttpPost(URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
			mPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(mPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				SharedPreferences settings = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("BrandandModels", strResult);
				// commit writes to disk synchronously, and its boolean result is ignored.
				editor.commit();
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (Exception e) {

		}

	}

	/**
	 * 获取品牌、城市及4S店信息api
	 */
	public List<Brand> LoadSSSSShopMessage() {

		HttpPost mPost = new HttpPost(URL1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Created before the try block, so every path returns a list, never null. Each failure
		// path returns an empty list.
		List<Brand> brandList = new ArrayList<>();
		try {
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
			mPost.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(mPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());

				JSONObject jo = new JSONObject(strResult); // 先明确最外层是JSONObject

				// getJSONArray throws if "brands" is missing or is not an array. The generic catch
				// then returns the empty list.
				JSONArray brandsList = jo.getJSONArray("brands");
				if (brandsList != null && brandsList.length() > 0) {
					for (int i = 0; i < brandsList.length(); i++) {
						JSONObject brands = brandsList.getJSONObject(i);
						Brand brand = JsonTUtils.parseObject(brands, Brand.class);
						// Every brand must carry "cityList" and every city must carry "ssssList".
						// If one is missing, a JSONException reaches the final catch. For example,
						// if three brands parse and the fourth has no cityList, all three are
						// discarded.
						JSONArray citysList = brands.getJSONArray("cityList");
						List<City> cityList = new ArrayList<>();
						for (int j = 0; j < citysList.length(); j++) {
							JSONObject citys = citysList.getJSONObject(j);
							City city = JsonTUtils.parseObject(citys, City.class);
							JSONArray sssssList = citys.getJSONArray("ssssList");
							List<Ssss> ssssList = new ArrayList<>();
							for (int k = 0; k < sssssList.length(); k++) {
								JSONObject sssss = sssssList.getJSONObject(k);
								Ssss ssss = JsonTUtils.parseObject(sssss, Ssss.class);
								ssssList.add(ssss);
							}
							cityList.add(city);
							// The city is added to the list before its shop list is attached. This
							// is harmless because the list holds the same object.
							city.setSsssList(ssssList);
						}
						brand.setCityList(cityList);
						brandList.add(brand);
					}
					System.out.println(strResult);
					// Reached only when "brands" is non-empty and fully parsed. An empty array
					// skips the cache write and falls through to return the empty list.
					SharedPreferences.Editor editor = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE).edit();
					editor.putString("ShopMEssage", strResult);
					editor.commit();
					return brandList;

				}
			} else {
				LogUtils.e("请求错误!");
			}
		} catch (ClientProtocolException e) {
			// These exceptions come from the request or from reading the body, before any bean is
			// added, so the list is still empty here.
			LogUtils.e("ClientProtocolException:" + e.toString());
		} catch (IOException e) {
			LogUtils.e("IOException:" + e.toString());
		} catch (Exception e) {
			LogUtils.e("Exception:" + e.toString());
			// Parsing can fail partway through, so clearing stops a partly built tree from being
			// returned.
			brandList.clear();
		}
		return brandList;

	}

}
