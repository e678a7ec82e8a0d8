/*
 * Second registration screen: it collects a username, a sex choice, and a city and area picked on
 * wheel dialogs, then leaves the registration call to SecondRegistApi. onCreate asks the API to
 * load city data and copies the map passed under the "data" extra into data. The dialogs read
 * cityArray and areaArray and hold the scrolled choice in cityTxt and areaTxt until 确定 copies it
 * into editcity or editarea. The static indexes cityNum and cityNum1 link the city wheel to the
 * area wheel. getCityCode and getAreaCode turn chosen names back into codes by searching
 * cityJsonData.
 */
package com.lannenex.parking.ui.regist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.api.SecondRegistApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.ui.regist.view.city.OnWheelChangedListener;
import com.lannenex.parking.ui.regist.view.city.WheelView;
import com.lannenex.parking.ui.regist.view.city.adapter.AbstractWheelTextAdapter;
import com.lannenex.parking.widgets.CustomDialog;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SecondRegistStepActivity extends BaseActivity {
	
	@ViewInject(R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_editusername)
	public EditText editusername;
	
	@ViewInject(R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_editcity)
	public TextView editcity;
	
	@ViewInject(R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_editarea)
	public TextView editarea;
	
	@ViewInject(R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_regist)
	public Button btnRegister;
	
	@ViewInject(R.id.user_sex_m_layout)
	public LinearLayout user_sex_m_layout;
	
	@ViewInject(R.id.user_sex_m)
	public ImageView user_sex_m;
	
	@ViewInject(R.id.user_sex_w_layout)
	public LinearLayout user_sex_w_layout;
	
	@ViewInject(R.id.user_sex_w)
	public ImageView user_sex_w;
	
	/**
	 * These hold the open dialog's current pick. The wheel listeners and dialog builders write
	 * them, and both dialog buttons reset them to empty.
	 */
	private String cityTxt;
	private String areaTxt;
	
	private TitleBarView mTitleBarView;
	/**
	 * getCityCode and getAreaCode search this JSON text. This class never assigns it, and both
	 * lookups return an empty string while it is missing or malformed.
	 */
	public String cityJsonData;
	public ProgressDialog progress;
	
	public HashMap<String, Object> data = new HashMap<String, Object>();
	/**
	 * selectMan and selectWoman set this to "male" or "female". It is "male" before any tap.
	 */
	public String sex = "male";
	
    /**
     * Static, so the index outlives a single activity instance. It follows the row the city wheel
     * was last scrolled to, whether or not that row was confirmed.
     */
    private static int cityNum = 0; 
    //已确认选择的城市下标
    private static int cityNum1 = 0;
    /**
     * areaArray[i] lists the areas of cityArray[i]. This class never assigns either array, and the
     * dialogs index them directly, so both must be filled before the city or area button is used.
     */
    public String[][] areaArray;
    public String[] cityArray;
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_regist_step);
		ViewUtils.inject(this);
		
		new SecondRegistApi(self).loadCityData();
		
		HashMap<String,Object> content = (HashMap<String,Object>)getIntent().getSerializableExtra("data");
		data.putAll(content);
		if(progress == null){
			progress = new ProgressDialog(self);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("请稍后");
		}
		
		ParkingApplication.getInstance().addActivity(this);
		InitTitleView();
	}

	
	/**
	 * 初始化标题栏
	 */
	private void InitTitleView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.second_register_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
		R.string.common_back_bottom);
		 mTitleBarView.setBtnRight(R.drawable.kefu);
		 mTitleBarView.setTitleText(R.string.secondRegistStep_title);
		 mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// 返回键，关闭当前页面
			SecondRegistStepActivity.this.finish();
			}
			});
			// 客服电话，右侧主要功能按钮监听事件
			mTitleBarView
					.setBtnRightOnclickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"
									+ ParkingConfig.KefuTel));
								SecondRegistStepActivity.this.startActivity(intent);
							}
						});
			}

	/**
	 * 选择城市
	 * @param v
	 */
	@OnClick(R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_citybutton)
	public void cityButtonOnclick(View v){
		// The wheel view is built before the dialog, so cityTxt and cityNum already hold the first
		// city when the dialog appears.
		View view = dialogm2();
		 new CustomDialog.Builder(this)  
	        .setTitle("选择城市")
	        .setContentView(view)  
	        .setPositiveButton("确定",   
	                new DialogInterface.OnClickListener() {   
	                    public void onClick(DialogInterface dialog, int which) {   
	                    	// Confirming makes the scrolled-to city the confirmed one. The old
	                    	// area is cleared because it belonged to the city shown before.
	                    	cityNum1=cityNum;
	                		editcity.setText(cityTxt);
	                		editarea.setText("");
	                		// Both texts are reset after either button; the next dialog sets them
	                		// to the entry its wheel shows first.
	                		cityTxt = "";
	                		areaTxt = "";
	                		dialog.dismiss();
	                    }   
	                })  
	        .setNegativeButton("取消",  
	                new DialogInterface.OnClickListener() {   
	                    // Cancel leaves editcity, editarea and cityNum1 as they were and only
	                    // drops the staged texts.
	                    public void onClick(DialogInterface dialog, int which) {   
	                    	cityTxt = "";
	                		areaTxt = "";
	                		
	                        dialog.dismiss();
	                    }   
	                }).create().show();
		
	}
	
	/**
	 * 选择区域
	 * @param v
	 */
	@OnClick(R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_areabutton)
	public void areaButtonOnclick(View v){
		// The area list comes from cityNum1, the city shown in editcity (the last confirmed one),
		// not from a city that was only scrolled to.
		View view = dialogm();

		 new CustomDialog.Builder(this)  
	        .setTitle("选择区域")
	        .setContentView(view)  
	        .setPositiveButton("确定",   
	                new DialogInterface.OnClickListener() {   
	                    // areaTxt is the area the wheel shows: dialogm sets it to the first area
	                    // and the listener updates it on each scroll. So confirming without
	                    // scrolling picks the city's first area.
	                    public void onClick(DialogInterface dialog, int which) {   
	                    	//获取地区信息
	                		editarea.setText(areaTxt);
	                		cityTxt = "";
	                		areaTxt = "";
	                		dialog.dismiss();
	                    }   
	                })  
	        .setNegativeButton("取消",  
	                new DialogInterface.OnClickListener() {   
	                    public void onClick(DialogInterface dialog, int which) {   
	                    	cityTxt = "";
	                		areaTxt = "";
	                		
	                        dialog.dismiss();
	                    }   
	                }).create().show();
		
	}
	
	/**
	 * 注册
	 * @param v
	 */
	@OnClick(R.id.secondRegistStep_firstLinearLayoutContainer_firstPart_regist)
	public void registButtonOnclick(View v){
		// No field is checked here; the API call is made as soon as the button is tapped.
		new SecondRegistApi(self).regist();
	}
	
	@OnClick({R.id.user_sex_m_layout,R.id.user_sex_w_layout})
	public void selectSexOnclick(View v){
		// Any exception from the selection is caught and dropped, so a failing tap shows no error.
		try {
    		switch (v.getId()) {
    		case R.id.user_sex_m_layout:
				this.selectMan();
				break;
    		case R.id.user_sex_w_layout:
    			this.selectWoman();
    			break;
    		default:
    			break;
    		}
    	} catch (Exception e) {
    	}
	}
	
	
	
	/**
	 * 选中男
	 */
	public void selectMan(){
		// Puts the select icon on the tapped option and the normal icon on the other, so exactly
		// one option looks chosen, and records the matching sex value.
		this.user_sex_m.setImageDrawable(getResources().getDrawable(R.drawable.radio_select));
    	this.user_sex_w.setImageDrawable(getResources().getDrawable(R.drawable.radio_normal));
    	this.sex="male";
	}
	/**
	 * 选中女
	 */
	public void selectWoman(){
		this.user_sex_w.setImageDrawable(getResources().getDrawable(R.drawable.radio_select));
    	this.user_sex_m.setImageDrawable(getResources().getDrawable(R.drawable.radio_normal));
    	this.sex="female";
	}
	/**
	 * Parses cityJsonData again on each call. It expects an object whose "citys" array holds
	 * objects with "cityName" and "cityCode", and it returns the code of the first exact name
	 * match. For {"citys":[{"cityName":"A","cityCode":"01"}]}, "A" gives "01" and "B" gives an
	 * empty string.
	 */
	public String getCityCode(String cityName){
		try {
			JSONTokener jsonParser = new JSONTokener(cityJsonData);
		    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。 
		    JSONObject item = (JSONObject) jsonParser.nextValue();
		    //获取城市列表
		    JSONArray cityList = item.getJSONArray("citys");
		    // An entry that is not an object, or that lacks a key, throws. That ends the whole
		    // search with the empty string, even if a later entry would match.
		    for (int i = 0; i < cityList.length(); i++) {
		    	// 遍历cityList数组
		    	JSONObject city = cityList.optJSONObject(i);
				String cn = city.getString("cityName");
				if(cn.equals(cityName)){
					return	city.getString("cityCode");
				}
			} 
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Finds the city by exact name as getCityCode does, then searches its "areaList" for an exact
	 * "areaName" and returns that entry's "areaCode". If a matched city lacks the area, the loop
	 * moves on, so a repeated city name is searched in every copy. No match or any parse error
	 * gives an empty string.
	 */
	public String getAreaCode(String cityName,String areaName){
		try {
			JSONTokener jsonParser = new JSONTokener(cityJsonData);
		    // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。 
		    JSONObject item = (JSONObject) jsonParser.nextValue();
		    //获取城市列表
		    JSONArray cityList = item.getJSONArray("citys");
		    for (int i = 0; i < cityList.length(); i++) {
		    	// 遍历cityList数组
		    	JSONObject city = cityList.optJSONObject(i);
				String cn = city.getString("cityName");
				if(cn.equals(cityName)){
					JSONArray areaList = city.getJSONArray("areaList");
					for (int j = 0; j < areaList.length(); j++) {
						JSONObject area = areaList.optJSONObject(j);
						String temp = area.getString("areaName");
						if(temp.equals(areaName)){
							return area.getString("areaCode");
						}
					}
				}
			} 
		} catch (Exception e) {
		}
		
		
		return "";
	}


	
	/**
	 * Wheel adapter over an array of city names, one row per element. It draws each row with
	 * wheel_models_layout, puts the text in wheel_model_name, and reports the array length as its
	 * row count.
	 */
	private class ShopAdapter extends AbstractWheelTextAdapter {
        // 城市名称
        private String countryval[] = null;

        protected ShopAdapter(Context context,String countyr[]) {
            super(context, R.layout.wheel_models_layout, NO_RESOURCE);
            this.countryval = countyr;
            setItemTextResource(R.id.wheel_model_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return countryval.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countryval[index];
        }
    }
	
	 /**
	  * Uses the same row layout as ShopAdapter, but takes one row of areaArray, so the wheel lists
	  * the areas of a single city.
	  */
	 private class CountryAdapter extends AbstractWheelTextAdapter {
	        // 区域名称
	        private  String brandval[] = null;

	        protected CountryAdapter(Context context,String brands[]) {
	            super(context, R.layout.wheel_models_layout, NO_RESOURCE);
	            this.brandval =brands;
	            setItemTextResource(R.id.wheel_model_name);
	        }

	        @Override
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	            View view = super.getItem(index, cachedView, parent);
	            return view;
	        }

	        @Override
	        public int getItemsCount() {
	            return brandval.length;
	        }

	        @Override
	        protected CharSequence getItemText(int index) {
	            return brandval[index];
	        }
	    }
	   
	    // 区域选择滚轮
	    private View dialogm(){
	    	// The area wheel is rebuilt on every tap of the area button, so it always follows the
	    	// city editcity shows at that moment.
	    	View view = LayoutInflater.from(this).inflate(R.layout.wheel_modelsandbrand_layout, null);
	    	final WheelView modelsview = (WheelView) view.findViewById(R.id.wheel_brand_view);
	    	modelsview.setVisibleItems(3);
	    	
	    	
	    	
	    	// Rows line up with cityArray positions, so cityNum1 is the row of the city shown in
	    	// editcity, or row 0 when that is no city of the list.
	    	final String modelsval[][] = areaArray;
	    	// indexOf returns -1 for text not in cityArray, such as an empty field, and Math.max
	    	// turns that into 0.
	    	cityNum1 = Math.max(0, Arrays.asList(cityArray).indexOf(editcity.getText().toString().trim()));
	    	modelsview.setViewAdapter(new CountryAdapter(this,modelsval[cityNum1]));
	    	modelsview.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Uses the wheel's current item on the cityNum1 row, the same row the adapter
					// shows.
					areaTxt = modelsval[cityNum1][modelsview.getCurrentItem()];
				}
			});
	    	
	    	modelsview.setCurrentItem(0);
	    	// Sets areaTxt to the row's first area, so confirming without a scroll still fills
	    	// editarea.
	    	areaTxt = modelsval[cityNum1][modelsview.getCurrentItem()];
	    	
		return view;
	    }

	    // 城市选择滚轮
	    private View dialogm2(){
	    	// Builds the city wheel over cityArray. Each build leaves cityNum and cityTxt at the
	    	// first city until the user scrolls.
	    	View view2 = LayoutInflater.from(this).inflate(R.layout.wheel_brand_layout, null);
	    	final WheelView cityview = (WheelView) view2.findViewById(R.id.wheel_brand_choose_view);
	    	cityview.setVisibleItems(3);
	    	final String brandval[] = cityArray;
	    	cityview.setViewAdapter(new ShopAdapter(this,brandval));
	    	cityview.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if(editcity.getText()==null){
						cityNum = 0;
					}else{
						// cityNum follows every scroll, confirmed or not; only the 确定 handler
						// copies it into cityNum1.
						cityNum = cityview.getCurrentItem();
					}
					cityTxt = brandval[cityview.getCurrentItem()];
				}
			});
	    	// The listener is added before this call, so any change event it fires reaches the
	    	// listener. A new wheel is already at 0 and fires none, so the default is taken here.
	    	cityview.setCurrentItem(0);
	    	
	    	cityNum = cityview.getCurrentItem();
	    	cityTxt = brandval[cityNum];
	    	
	    	return view2;

	    }
}
