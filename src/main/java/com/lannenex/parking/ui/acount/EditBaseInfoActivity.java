/*
 * Lets the user edit the account's name, sex, city and area, starting from values stored in the
 * "parking_config" preferences. onCreate fills the text fields and the sex radios from those
 * preferences, and the update button hands the work to a new EditBaseInfoApi. City and area are
 * picked on wheel dialogs. dialogm2 and dialogm build the wheels from cityArray and areaArray,
 * their listeners write the current pick into cityTxt, areaTxt and cityNum, and each 确定 button
 * copies the pick into editcity or editarea. The area dialog takes its row from the city text in
 * editcity, so the areas offered belong to the city shown there. Two JSON lookups map city and
 * area names back to their codes.
 */
package com.lannenex.parking.ui.acount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.EditBaseInfoApi;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个人信息编辑
 *
 */
public class EditBaseInfoActivity extends BaseActivity
{
	//==============静态变量或全局变量==============
	public String sex = "male";
	/**
	 * JSON text with a "citys" array, each entry holding cityName, cityCode and an areaList of
	 * areaName/areaCode objects. It is parsed anew on every getCityCode or getAreaCode call.
	 */
	public String cityJsonData;
	/**
	 * Pending city pick. onCreate seeds it from the saved CityName, the city wheel overwrites it
	 * while its dialog is open, and every dialog button resets it to an empty string.
	 */
	public String cityTxt;
	/**
	 * Pending area pick, seeded from the saved AreaCode value and set by the area wheel while its
	 * dialog is open.
	 */
	public String areaTxt;
	/**
	 * Static, so the value outlives this activity and is shared by every instance. It follows the
	 * city wheel while that dialog is open. cityNum1 keeps the index committed with 确定, and the
	 * area dialog sets it again from the city shown in editcity.
	 */
	public static int cityNum = 0;
	private static int cityNum1 = 0;
	
	/**
	 * cityArray[i] names city i and areaArray[i] lists that city's areas, so both arrays must
	 * share one indexing. This class never assigns them but the dialogs index into them, so they
	 * must be set before a dialog opens.
	 */
	public String[] cityArray;// 存放城市
	public String[][] areaArray; // 存放区域
	//一级自定义标题栏
	public TitleBarView mTitleBarView;
	
	//加载进度条
	public ProgressDialog progress;

	/**
	 * Only the drawables of these radios change on a click; the sex field carries the actual
	 * choice.
	 */
	@ViewInject(R.id.user_sex_m) public ImageView user_sex_m;
	@ViewInject(R.id.user_sex_w) public ImageView user_sex_w;
	
	/**
	 * The text of editcity also decides which row of areaArray dialogm offers.
	 */
	@ViewInject(R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_editarea) public TextView editarea;
	@ViewInject(R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_editcity) public TextView editcity;
	@ViewInject(R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_editusername) public EditText editusername;
	
	@ViewInject(R.id.user_sex_m_layout) public LinearLayout user_sex_m_layout;
	@ViewInject(R.id.user_sex_w_layout) public LinearLayout user_sex_w_layout;
	//==============自定义方法==============

	//生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_baseinfo);
		
		ParkingApplication.getInstance().addActivity(this);
		
		//注解
		ViewUtils.inject(this);	
		
		// A fresh api object starts loading city data each time the screen is created, and nothing
		// in onCreate waits for it to finish.
		EditBaseInfoApi editBaseInfoApi = new EditBaseInfoApi(self);
		editBaseInfoApi.loadCityData();
		
		
		// All starting values come from this preferences file, and any missing key yields an empty
		// string.
		SharedPreferences settings = getApplicationContext().getSharedPreferences("parking_config", Context.MODE_PRIVATE);
		
		
		editcity.setText(settings.getString("CityName", ""));
		editarea.setText(settings.getString("AreaCode", ""));
		
		// Any Sex value other than "male", including a missing one, takes the else branch and
		// marks the female radio. Example: "" shows the female image while sex itself stays ""
		// until a radio is clicked.
		sex = settings.getString("Sex", "");
		editusername.setText(settings.getString("UserName", ""));
		if("male".equals(sex))
		{
			user_sex_w.setImageDrawable(getResources().getDrawable(R.drawable.radio_normal));
			user_sex_m.setImageDrawable(getResources().getDrawable(R.drawable.radio_select));
		}
		else
		{
			user_sex_w.setImageDrawable(getResources().getDrawable(R.drawable.radio_select));
			user_sex_m.setImageDrawable(getResources().getDrawable(R.drawable.radio_normal));
		}
		
		// The pending picks start at the saved values, so they hold something before any dialog
		// has been opened.
		cityTxt = settings.getString("CityName", "");
		areaTxt = settings.getString("AreaCode", "");
		// Must run after setContentView because it looks up the title bar in the inflated layout.
		InitTitleView();
		
		//加载loading界面
		if(progress == null)
		{
			// Spinner dialog kept in a public field and built only when none exists yet.
			progress = new ProgressDialog(self);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("请稍候");
		}
	}
	
	/**
	 * 初始化顶部导航栏
	 */
	private void InitTitleView()
	{
		//创建返回按钮监听
		View.OnClickListener backOnclick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				//回退到上一页面
				finish();
			}
		};
		
		//创建客服按钮监听
		View.OnClickListener customerServiceOnclick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//创建拨电话意图
				Intent intent = new Intent();
				
				//设置拨打电话的动作
				intent.setAction(Intent.ACTION_CALL);
				
				//设置拨打电话的号码
				intent.setData(Uri.parse("tel:10086"));
				
				//开启拨打电话的意图
				startActivity(intent);
			}
		};
		
		mTitleBarView = (TitleBarView)findViewById(R.id.edit_baseinfo_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);  
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.editBaseInfo_firstLinearLayoutContainer_firstPart_title);
		// The back button finishes this screen. The right button fires ACTION_CALL, which places
		// the call directly instead of opening the dialer.
		mTitleBarView.setBtnLeftOnclickListener(backOnclick);
		mTitleBarView.setBtnRightOnclickListener(customerServiceOnclick);
		
	}
	
	//控件按钮点击事件
	@OnClick({R.id.user_sex_m_layout,R.id.user_sex_w_layout})
	public void selectSexOnclick(View v)
	{
		 // Clicks from any id other than the two layouts fall through the switch and do nothing,
		 // and any exception thrown during a selection is swallowed.
		 try
		 {
			 switch (v.getId())
			 {
		       	  case R.id.user_sex_m_layout:
		       		selectMan();
		            break;
		       	  case R.id.user_sex_w_layout:
		       		selectWoman();
		            break;
            }
			 
		 } catch (Exception e)
		 {
		 }
	}
	
	/**
	 * 选择男
	 */
	public void selectMan()
	{
		  user_sex_m.setImageDrawable(getResources().getDrawable(R.drawable.radio_select));
		  user_sex_w.setImageDrawable(getResources().getDrawable(R.drawable.radio_normal));
		  // sex holds the choice as the string "male" or "female".
		  sex = "male";
	}
	
	/**
	 * 选择女
	 */
	public void selectWoman()
	{
			
		  user_sex_w.setImageDrawable(getResources().getDrawable(R.drawable.radio_select));
		  user_sex_m.setImageDrawable(getResources().getDrawable(R.drawable.radio_normal));
		  sex = "female";
	}
	
	//按钮点击事件
	@OnClick(R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_updateButton)
	public void registButtonOnclick(View v)
	{
		// Each tap builds a new api object, so nothing carries over between taps.
		EditBaseInfoApi editBaseInfoApi = new EditBaseInfoApi(self);
		editBaseInfoApi.updateBaseInfo();
	}
	
	//按钮点击事件
	@OnClick(R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_citybutton)
	public void cityButtonOnclick(View v)
	{
		
		// dialogm2 sets the wheel to index 0 and seeds cityNum and cityTxt before the dialog
		// appears, so pressing 确定 without scrolling commits the first city.
		View  view = dialogm2();
		new CustomDialog.Builder(this).setTitle("选择城市").setContentView(view)
		.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Commits the wheel index. Example: a wheel left on index 2 gives cityNum 2 and
				// then cityNum1 2, and editcity shows cityArray[2].
				cityNum1 = cityNum;
				// Shows the pick, then blanks the area text because it belonged to the previous
				// city.
				editcity.setText(cityTxt);
				//重置areatext
				editarea.setText("");
				// Both texts are cleared on every close; the next dialog sets them to the entry its
				// wheel shows first.
				cityTxt = "";
				areaTxt = "";
				
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel leaves editcity, editarea and cityNum1 untouched and only drops the
				// pending picks.
				cityTxt = "";
				areaTxt = "";
				dialog.dismiss();
			}
		}).create().show();
	}
	
	@OnClick(R.id.editBaseInfo_firstLinearLayoutContainer_firstPart_areabutton)
	public void areaButtonOnclick(View v)
	{
		
		// dialogm chooses the area row from editcity and seeds areaTxt with the first area of that
		// row.
		View  view = dialogm();
		new CustomDialog.Builder(this).setTitle("选择区域").setContentView(view)
		.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Only the area text is committed here; cityNum1 was already set when dialogm
				// built the wheel.
				editarea.setText(areaTxt);
				
				cityTxt = "";
				areaTxt = "";
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				cityTxt = "";
				areaTxt = "";
				dialog.dismiss();
			}
		}).create().show();
	}
	
	//获取城市code
	public String getCityCode(String cityName)
	{
		// Scans the citys array for an exact, case-sensitive name match and returns that entry's
		// cityCode. Any exception is swallowed, so an unparsable cityJsonData, a missing key or no
		// match all give an empty string.
		String code = "";
		try
		{
			JSONTokener jsonParser = new JSONTokener(cityJsonData);
			JSONObject cityJson = (JSONObject) jsonParser.nextValue();
			JSONArray cityArray = cityJson.getJSONArray("citys");
			for (int i = 0; i < cityArray.length(); i++)
			{
				// If an entry is not an object, optJSONObject yields null and the next line
				// throws. That ends the whole scan, and the method returns an empty string.
				JSONObject city = cityArray.optJSONObject(i);
				
				String  temp = city.getString("cityName");
				if(temp.equals(cityName))
				{
					code = city.getString("cityCode");
					break;
				}
				
			}
		}
		catch(Exception e)
		{}
		
		return code;
		
	}
	
	//获取areaCode
	public String getAreaCode(String cityName,String areaName)
	{
		// Finds the city by name, then the area by name inside that city's areaList, and returns
		// the areaCode at the first match. If the city matches but no area does, the scan moves on
		// to later cities. Example: ("A", "x") with x absent from A's list gives "".
		String code = "";
		try
		{
			JSONTokener jsonParser = new JSONTokener(cityJsonData);
			JSONObject cityJson = (JSONObject) jsonParser.nextValue();
			JSONArray cityArray = cityJson.getJSONArray("citys");
			for (int i = 0; i < cityArray.length(); i++)
			{
				JSONObject city = cityArray.optJSONObject(i);
				
				String  temp = city.getString("cityName");
				if(temp.equals(cityName))
				{
					JSONArray areaList = city.getJSONArray("areaList");
					for (int j = 0; j < areaList.length(); j++)
					{
						JSONObject area = areaList.optJSONObject(j);
						
						temp = area.getString("areaName");
						if(temp.equals(areaName))
						{
							return area.getString("areaCode");
						}
						
					}
				}
				
			}
		}
		catch(Exception e)
		{}
		
		return code;
		
	}
	
	//区域适配器
	private class CountryAdapter extends AbstractWheelTextAdapter
	{
		/**
		 * Holds one city's area names, each drawn into wheel_model_name of wheel_models_layout.
		 */
		private String brandval[];
		protected CountryAdapter(Context context,String brandvals[])
		{
			super(context, R.layout.wheel_models_layout, NO_RESOURCE);
			brandval = brandvals;
			setItemTextResource(R.id.wheel_model_name);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
		
		@Override
		public int getItemsCount()
		{
			// Both the count and the text come straight from the array, so a zero-length row gives
			// an empty wheel.
			return brandval.length;
		}
		
		@Override
		protected CharSequence getItemText(int index)
		{
			return brandval[index];
		}
	}
	
	//城市适配器
	private class ShopAdapter extends AbstractWheelTextAdapter
	{
		/**
		 * Holds the city names. This adapter uses the same layout and logic as CountryAdapter.
		 */
		private String countryval[];
		
		protected ShopAdapter(Context context,String countyrvals[])
		{
			super(context, R.layout.wheel_models_layout, NO_RESOURCE);
			countryval = countyrvals;
			setItemTextResource(R.id.wheel_model_name);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			View view = super.getItem(index, cachedView, parent);
			
			return view;
		}
		
		@Override
		public int getItemsCount()
		{
			return countryval.length;
		}
		
		@Override
		protected CharSequence getItemText(int index)
		{
			return countryval[index];
		}
	}
	
	//设置区域对话框内容
	private View dialogm()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		// Builds the area wheel from areaArray[cityNum1], the row of the city shown in editcity
		// (saved or confirmed), or row 0 when that is no city of the list.
		final View timepickerview = inflater.inflate(R.layout.wheel_modelsandbrand_layout, null);
		final String modelsval[][];
		final WheelView modelsview = (WheelView)timepickerview.findViewById(R.id.wheel_brand_view);
		modelsview.setVisibleItems(3);
		// modelsval aliases areaArray so the listener below can read it as a final local.
		modelsval = areaArray;
		// Example: a blank editcity gives indexOf -1, which Math.max lifts to row 0, and text
		// equal to cityArray[3] gives row 3. trim removes surrounding spaces before matching.
		cityNum1 = Math.max(0, Arrays.asList(cityArray).indexOf(editcity.getText().toString().trim()));
		modelsview.setViewAdapter(new CountryAdapter(EditBaseInfoActivity.this,areaArray[cityNum1]));
		/**
		 * 启动或使用滚轮改变时调用 newValue 此刻滚轮的索引
		 */
		modelsview.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				System.out.println(cityNum1);
				// The listener reads the wheel's current item rather than newValue, together with
				// cityNum1, which stays fixed while this dialog is open.
				areaTxt = modelsval[cityNum1][modelsview.getCurrentItem()];
			}
		});
		// 设置滚轮默认索引
		modelsview.setCurrentItem(0);
		// Seeds areaTxt directly so 确定 works without any scroll. This line throws if the chosen
		// row has no areas.
		areaTxt = modelsval[cityNum1][modelsview.getCurrentItem()];
		
		return timepickerview;
	}
	
	//设置城市级对话框内容
	private View dialogm2()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.wheel_brand_layout, null);
		final WheelView city = (WheelView)timepickerview.findViewById(R.id.wheel_brand_choose_view);
		city.setVisibleItems(3);
		// brandval keeps whatever array cityArray held when this dialog was built.
		final String brandval[] = cityArray;
		city.setViewAdapter(new ShopAdapter(this,cityArray));
		
		/**
		 * 启动或使用滚轮改变时调用 newValue 此刻滚轮的索引
		 */
		city.addChangingListener(new OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// The listener keeps cityNum and cityTxt on the wheel's current item, so both name
				// the same city.
				if (editcity.getText() == null)
					cityNum = 0;
				else
					cityNum = city.getCurrentItem();
				
				cityTxt = brandval[city.getCurrentItem()];
			}
		});
		
		// 设置滚轮默认索引
		city.setCurrentItem(0);
		cityNum = city.getCurrentItem();// 默认值
		cityTxt = brandval[cityNum];
		
		return timepickerview;
	}
}
