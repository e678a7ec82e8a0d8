/*
 * Activity screen that collects a licence plate, a brand, a model and a 4S shop for a new car and
 * posts them to the server. Brand and model names and codes come from a JSON string kept in the
 * "parking_config" shared preferences under "BrandandModels". The city and shop lists come from
 * the application's brand list, which is loaded in the background when empty and flattened by
 * initData into three maps. Each picker dialog writes a pending value as its wheel turns, and its
 * confirm button copies that value into the committed field (the names ending in 2, plus shopId2
 * and brandNum) that later steps and the save button read. A newly confirmed brand clears the
 * model and shop picks, so the flow is brand first, then model and shop, then save, which
 * validates the inputs, builds a CarItemBean and posts it from an AsyncTask.
 */
package com.lannenex.parking.ui.mycar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.AddcarApi;
import com.lannenex.parking.api.LoadCarBrandandModelsApi;
import com.lannenex.parking.base.AsyncTaskBase;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.Brand;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.bean.City;
import com.lannenex.parking.bean.Ssss;
import com.lannenex.parking.ui.regist.view.city.OnWheelChangedListener;
import com.lannenex.parking.ui.regist.view.city.WheelView;
import com.lannenex.parking.ui.regist.view.city.adapter.AbstractWheelTextAdapter;
import com.lannenex.parking.widgets.CustomDialog;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 添加车辆界面
 */
@SuppressLint({ "InflateParams", "DefaultLocale" })
public class Mycar_list_addcar extends BaseActivity{
	private TitleBarView mTitleBarView;
	// Spinner shown by AsyncLoader_AddCar's constructor and dismissed in its onPostExecute; it is
	// built in InitTitleView, so that must have run before any save.
	private ProgressDialog progress;
	// Committed row index into the model arrays: row 0 is the placeholder, and brand k of the JSON
	// list is row k+1. Being static, it is shared by every instance of this screen and keeps its
	// value while the process lives, even after the activity finishes.
	private static int brandNum = 0;
	// Committed copy of defaultNum1, and the row GetCitys returns; static like brandNum.
	private static int defaultNum = 0;
	

	// These views are filled by ViewUtils.inject in onCreate from the @ViewInject ids and stay
	// null until then.
	@ViewInject(R.id.add_car_carnum) private EditText editCarnum;
	@ViewInject(R.id.add_car_modelsandbrand) private TextView modelsandbrand;
	@ViewInject(R.id.add_car_carshop) private TextView carshop;
	@ViewInject(R.id.add_car_btnsave) private Button add_car_btnsave;
	
	@ViewInject(R.id.add_car_modelsandbrand_model) private TextView carModels;
	
	@ViewInject(R.id.addcar_choose_brand) private LinearLayout addcar_choose_brand;
	
	@ViewInject(R.id.addcar_choose_models) private LinearLayout addcar_choose_models;
	@ViewInject(R.id.addcar_choose_fs) private LinearLayout ll_carshop;
	// Trimmed plate text read when save is pressed; the bean receives its uppercased form.
	private String mycarnum; 
	// mycarbrand and mycarbrandCode track the brand wheel while its dialog is open; the copies
	// ending in 2 change only on confirm and are what save and choseSsss read.
	private String mycarbrand;
	private String mycarbrand2;
	private String mycarbrandCode;
	private String mycarbrandCode2;
	
	// Same pending and committed split for the model: the wheel writes mycarmodels and
	// mycarmodelsCode, and the confirm button copies them into the fields ending in 2.
	private String mycarmodels;
	private String mycarmodels2;
	private String mycarmodelsCode;
	private String mycarmodelsCode2;
	// mycarshop and mycountry hold the pending shop and city names from the 4S wheels; confirm
	// shows them as city-shop in the carshop label.
	private String mycarshop;
	private String mycarshop2;
	private String mycountry;
	// Recreated on every save press before validation, so values from an earlier failed attempt do
	// not carry over.
	private CarItemBean mycarBean;
	// Filled by initData with, per brand key, the shop names per city, the matching shop ids, and
	// the city names. Until AsyncLoader_CheckSssssInfo succeeds they stay empty and choseSsss
	// shows its no-shop toast.
	private Map<String, String[][]> ssssMap = new HashMap<String, String[][]>();
	private Map<String, String[][]> ssssCodeMap = new HashMap<String, String[][]>();
	private Map<String, String[]> cityMap = new HashMap<String, String[]>();
	// Text shown by AsyncLoader_AddCar whenever the save result is not 0.
	public String errormsg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception thrown during setup, including from the title bar or from starting the
		// loader, ends in a network-error toast instead of a crash.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_add_car);
			ViewUtils.inject(this);
			ParkingApplication.getInstance().addActivity(this);
			InitTitleView();
			// Pending and committed picks start empty; shopId2 is not set here and starts null,
			// which the save check treats the same as empty.
			shopId="";
			mycarnum="";
			mycarbrand="";
			mycarmodels="";
			mycarbrandCode="";
			mycarmodelsCode="";
			mycarshop="";
			mycountry="";
			// Replaces the static field's initial pattern before it is compiled. The rule in force
			// is one character from U+4E00 to U+9FA5, one letter, then five letters, digits or
			// underscore, seven characters in all; "京A12345" matches.
			vehicleNoStyle = "^[\u4e00-\u9fa5]{1}[A-Za-z]{1}[A-Za-z_0-9]{5}$";
			pattern = Pattern.compile(vehicleNoStyle);
			// Loads shop data off the UI thread; until its onPostExecute runs initData, the 4S
			// picker finds no entries. The execute argument is not read by doInBackground.
			new AsyncLoader_CheckSssssInfo().execute(0);
		} catch (Exception e) {
			showSuperToast("网络异常，请稍后重试");
		}
	}

	/**
	 * 初始化title
	 */
	private void InitTitleView() {
		// The save dialog is created here, so InitTitleView must run before AsyncLoader_AddCar is
		// constructed.
		progress = new ProgressDialog(self);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("正在提交数据...");
		mTitleBarView = (TitleBarView) findViewById(R.id.add_car_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
				R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.add_car_title);
		// Back leaves the screen without saving anything.
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_CALL dials straight away instead of opening the dialer, which on Android
				// needs the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:10086"));
				startActivity(intent);
			}
		});
	}
	// One handler covers every picker and the save button; each label and its surrounding layout
	// share a case, so tapping either opens the same dialog. An exception in any branch reaches
	// the outer catch and shows the network-error toast.
	@OnClick({R.id.addcar_choose_fs,R.id.add_car_btnsave,R.id.addcar_choose_brand,R.id.addcar_choose_models,R.id.add_car_carshop,R.id.add_car_modelsandbrand,R.id.add_car_modelsandbrand_model})
	public void  OnClick(View view){
		try {
			switch (view.getId()) {
			
				case R.id.addcar_choose_models:
					case R.id.add_car_modelsandbrand_model:
						
						// The model rows depend on brandNum, so this dialog will not open until a
						// brand has been confirmed and its name shown.
						if(("").equals((modelsandbrand.getText())))
						{
							Toast.makeText(self, "请先选择您的品牌", Toast.LENGTH_SHORT).show();
						}
						else
						{

							// Building the view first already sets mycarmodels and mycarmodelsCode
							// to the first model of the committed brand, so confirming without
							// scrolling still picks it.
							View modelsView=dialogm();
							// With both triggers disabled, further taps cannot open a second
							// dialog while this one is up; both the confirm and cancel buttons
							// enable them again.
							carModels.setEnabled(false);
							addcar_choose_models.setEnabled(false);
					          new CustomDialog.Builder(this).setTitle("选择品牌与车型")
					          .setContentView(modelsView).
					          setPositiveButton("确定",
					            new android.content.DialogInterface.OnClickListener() {
					              public void onClick(
					                DialogInterface dialog,
					                int which)
					              {
					                	// Only confirm moves the pending model into the fields
					                	// that save sends.
					                	mycarmodels2=mycarmodels;
					                	
					                	mycarmodelsCode2=mycarmodelsCode;
					                	carModels.setText(mycarmodels2);
					                	dialog.dismiss();
					                	carModels.setEnabled(true);
					    				addcar_choose_models.setEnabled(true);
					              }
					            }).
					          setNegativeButton("取消",
					            new android.content.DialogInterface.OnClickListener() {
					              // Cancel keeps the committed model and its label unchanged.
					              public void onClick(DialogInterface dialog, int which) {
					                        dialog.dismiss();
					                        carModels.setEnabled(true);
							    		    addcar_choose_models.setEnabled(true);
					              }
					            }).
					            create().show();
							
						}			
				break;
			
				case R.id.addcar_choose_brand:
					case R.id.add_car_modelsandbrand:
							
							// Building the view fires the brand listener, so brandNum1 and the
							// pending brand already hold the first brand.
							View view2=dialogm2();
							modelsandbrand.setEnabled(false);
							addcar_choose_brand.setEnabled(false);
					          new CustomDialog.Builder(this).setTitle("选择品牌")
					          .setContentView(view2).
					          setPositiveButton("确定",
					            new android.content.DialogInterface.OnClickListener() {
					              public void onClick(
					                DialogInterface dialog,
					                int which)
					              {
					                	
					                	// A different brand clears the model and shop. Example:
					                	// committed brandNum 2 and the wheel on item 2 give
					                	// brandNum1 3, so doAfterBrand runs; confirming the same
					                	// brand again leaves the earlier picks in place.
					                	if(brandNum!=brandNum1){
					                		doAfterBrand();
							           	}
							           	// This runs after doAfterBrand, which zeroes brandNum and
							           	// defaultNum, so the newly chosen row takes effect.
							           	brandNum=brandNum1;
							    		defaultNum=defaultNum1;
					                	mycarbrand2=mycarbrand;
					                	mycarbrandCode2=mycarbrandCode;
					                	modelsandbrand.setText(mycarbrand2);
					                	dialog.dismiss();
					                	modelsandbrand.setEnabled(true);
					    				addcar_choose_brand.setEnabled(true);
					              }
					            }).
					          setNegativeButton("取消",
					            new android.content.DialogInterface.OnClickListener() {
					              public void onClick(DialogInterface dialog, int which) {
					                        dialog.dismiss();
					                        modelsandbrand.setEnabled(true);
							    		    addcar_choose_brand.setEnabled(true);
					              }
					            }).
					            create().show();
					  	    		
					break;
					
					case R.id.add_car_carshop:
						case R.id.addcar_choose_fs:
										
							// The label and its layout both open the same 4S picker.
							choseSsss();		
				break;
			case R.id.add_car_btnsave:
				mycarBean = new CarItemBean();
				mycarnum=editCarnum.getText().toString().trim();
				// The checks run in order plate, brand, model, shop; the first failure shows its
				// toast and stops, leaving the save button enabled.
				if (("").equals(mycarnum)) {
					Toast.makeText(self, "车牌号不能为空", Toast.LENGTH_SHORT)
							.show();

					break;
				} else {
					// Example: "京a12345" passes the pattern and is later stored as "京A12345",
					// because letters are accepted in either case and uppercased afterwards.
					matcher = pattern.matcher(mycarnum.trim());
					if (!matcher.matches()) {
						Toast.makeText(self, "您输入的车牌格式不正确，请重新输入！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					
					// Existing plates are compared with the uppercased input, so a plate typed in
					// lowercase still counts as a duplicate. The return ends the handler just as
					// break would.
					List<CarItemBean> carList = parkApp.getMyCarList();
					if(carList!=null && carList.size()>0){
						for (CarItemBean carItemBean : carList) {
							if(carItemBean.getCarNo().equals(mycarnum.toUpperCase()))
							{
								Toast.makeText(self, "请勿重复添加该车牌！",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					System.out.println(mycarnum.toUpperCase());
					mycarBean.setCarNo(mycarnum.toUpperCase());
				}
				if (("").equals(modelsandbrand.getText())) {
					Toast.makeText(self, "请先选择您的品牌", Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					mycarBean.setCarBrand(mycarbrandCode2);
				}
				if (("").equals(carModels.getText())) {
					Toast.makeText(self, "请先选择您的车型", Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					mycarBean.setCarType(mycarmodelsCode2);
				}
				// shopId2 is set only by the 4S dialog's confirm and cleared by doAfterBrand; a
				// shop whose id initData stored as null also ends here.
				if (shopId2 == null || ("").equals(shopId2)) {
					Toast.makeText(self, "请选择您的4S店", Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					// parseInt throws on a non-numeric id; the outer catch then shows the network
					// toast and nothing is posted.
					mycarBean.setSsssId(Integer.parseInt(shopId2));

				}
				// Stays disabled until onPostExecute, so a second tap cannot start another upload
				// while this one runs.
				add_car_btnsave.setEnabled(false);
				new AsyncLoader_AddCar().execute(0);

				break;
			}
		} catch (Exception e) {
			showSuperToast("网络异常，请稍后重试");
		}
	}
	@OnClick(R.id.add_car_container)
	public void  topContentOnclick(View view){
		 // Tapping the page background hides the soft keyboard opened by the plate field.
		 InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 选择4s店
	 */
	
			public void choseSsss()
			{
				// The shop maps are looked up with the confirmed brand code, so a brand must be
				// confirmed first.
				if (("").equals(modelsandbrand.getText())) {
					Toast.makeText(self, "请先选择您的品牌", Toast.LENGTH_SHORT)
							.show();
				}else if(mycarbrandCode2 == null&&(("").equals(mycarbrandCode2))) {
					Toast.makeText(self, "请先选择您的品牌", Toast.LENGTH_SHORT)
							.show();
				}else{
					
					// All three maps are keyed by what initData stores: the brand name followed by
					// "_Car". The lookup uses the committed brand code. A brand without a matching
					// entry, or without cities, gets the no-4S-shop toast.
					String[] city = cityMap.get(mycarbrandCode2);
					if(city == null || city.length < 1){
						Toast.makeText(self, "抱歉您所选择的品牌没有对应的4S店", Toast.LENGTH_SHORT).show();
						return;
					}
					String[][] ssss = ssssMap.get(mycarbrandCode2);
					if(ssss == null || ssss.length < 1 || ssss[0].length < 1){
						Toast.makeText(self, "抱歉您所选择的品牌没有对应的4S店", Toast.LENGTH_SHORT).show();
						return;
					}
					
					String[][] ssssCode = ssssCodeMap.get(mycarbrandCode2);
					if(ssssCode == null || ssssCode.length < 1 || ssssCode[0].length < 1){
						Toast.makeText(self, "抱歉您所选择的品牌没有对应的4S店", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Both triggers stay disabled until one of the dialog's buttons runs.
					ll_carshop.setEnabled(false);
					carshop.setEnabled(false);
					
					// dialogm1 sets mycountry, mycarshop and shopId to the first city and its
					// first shop before showing, so confirming without scrolling selects them.
					View view1=dialogm1(city, ssss, ssssCode);
			          new CustomDialog.Builder(this).setTitle("选择4S店")
			          .setContentView(view1).
			          setPositiveButton("确定",
			            new android.content.DialogInterface.OnClickListener() {
			              public void onClick(
			                DialogInterface dialog,
			                int which)
			              {
			                	// Only this step turns the pending shop id into shopId2, the value
			                	// save parses.
			                	shopId2=shopId;
			                	carshop.setText(mycountry+"-"+ mycarshop);
			                	dialog.dismiss();
			                	ll_carshop.setEnabled(true);
			    				carshop.setEnabled(true);
			              }
			            }).
			          setNegativeButton("取消",
			            new android.content.DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int which) {
			                        dialog.dismiss();
			                        ll_carshop.setEnabled(true);
					    		    carshop.setEnabled(true);
			              }
			            }).
			            create().show();
				}
				
	}
		
	
	// Clears every model and shop value, pending and committed, and both labels, so save cannot
	// send a model or shop of the previous brand. It also zeroes brandNum and defaultNum; the
	// brand dialog's confirm sets them again right after.
	public void doAfterBrand(){
		brandNum=0;
		defaultNum=0;
		mycarmodels2="";
		mycarmodelsCode2="";
		mycarmodels="";
		mycarmodelsCode="";
		
		shopId="";
		shopId2="";
		mycarshop="";
		mycarshop2="";
		carModels.setText("");
		carshop.setText("");
	}
	
	/**
	 * 弹出车型选择框
	 */
	private View dialogm()
	{
		// The stored JSON is parsed twice, once for model names and once for model codes; both
		// arrays share one row layout, so the same two indexes give a name and its code.
		View contentView = LayoutInflater.from(this).inflate(
		          R.layout.wheel_modelsandbrand_layout, null);
		WheelView modelsview = (WheelView) contentView.findViewById(R.id.wheel_brand_view);
		modelsview.setVisibleItems(3);
		String mModelMessage = self.getSharedPreferences("parking_config", Context.MODE_PRIVATE).getString("BrandandModels", "");
		final String[][] modelsval = getModelstr(mModelMessage);
		final String[][] modelsCode = getModelCodestr(mModelMessage);
		// The committed brand picks the row; with brandNum 0 the wheel shows only the placeholder
		// entry.
		modelsview.setViewAdapter(new CountryAdapter(this, modelsval[brandNum]));
		modelsview.addChangingListener(new OnWheelChangedListener() {
			// brandNum is read when the wheel moves, so the listener always uses the brand
			// committed when the dialog was built.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				System.out.println(brandNum);
				mycarmodels = modelsval[brandNum][modelsview.getCurrentItem()];
				mycarmodelsCode = modelsCode[brandNum][modelsview.getCurrentItem()];
			}
		});
		 // Same step as in dialogm2: the move to 1 and back to 0 makes the listener fill
		 // mycarmodels and mycarmodelsCode for the first model before any scrolling. A brand with
		 // one model has no item 1, so the first model is also taken here.
		 modelsview.setCurrentItem(1);
		 modelsview.setCurrentItem(0);
		 mycarmodels = modelsval[brandNum][modelsview.getCurrentItem()];
		 mycarmodelsCode = modelsCode[brandNum][modelsview.getCurrentItem()];
		return contentView;
		
	}
	
	
	@SuppressLint("InflateParams")
	private View dialogm1(final String[] mCity,final String[][] mShop,final String[][] mShopId)
	{
		
		// Builds two linked wheels, cities on the left and that city's shops on the right, from
		// the arrays choseSsss looked up.
		View contentView = LayoutInflater.from(this).inflate(
		          R.layout.wheel_shop_select_layout, null);
		// 城市列表
		WheelView city = (WheelView) contentView.findViewById(R.id.wheel_city_select_view);
		city.setVisibleItems(3);
		final String[] countryval = mCity;
		 city.setViewAdapter(new ShopAdapter(this, countryval));
		 
		 final String[][] shopsval = mShop;
		 final String[][] shopsId = mShopId;
			WheelView shop;
			shop = (WheelView) contentView.findViewById(R.id.wheel_shop_select_view);
			shop.setVisibleItems(3);
			// Fills the shop wheel for city 0 before the reads below, which index the shop arrays
			// through both wheels' current items.
			updateShops(shop, shopsval, 0);
			mycountry = countryval[city.getCurrentItem()];
			mycarshop = shopsval[city.getCurrentItem()][shop.getCurrentItem()];
			shopId = shopsId[city.getCurrentItem()][shop.getCurrentItem()];
			// A city change swaps the shop adapter and resets the shop wheel to 0 before reading,
			// so the shop index always refers to the new city's list.
			city.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateShops(shop, shopsval, newValue);
					mycountry = countryval[city.getCurrentItem()];
					mycarshop = shopsval[city.getCurrentItem()][shop.getCurrentItem()];
					shopId = shopsId[city.getCurrentItem()][shop.getCurrentItem()];
					
				}
			});
			// A shop change keeps the city and updates the pending shop name and id.
			shop.addChangingListener(new OnWheelChangedListener()
			{
				public void onChanged(WheelView wheel, int oldValue, int newValue)
				{
					mycountry = countryval[city.getCurrentItem()];
					mycarshop = shopsval[city.getCurrentItem()][shop.getCurrentItem()];
					shopId = shopsId[city.getCurrentItem()][shop.getCurrentItem()];
					
				}
			});

			// Both wheels end on their first entry when the dialog opens.
			city.setCurrentItem(0);
			shop.setCurrentItem(0);
			
		
		
		return contentView;
		
	}
	/**
	 * Updates the shop wheel
	 * 
	 * @param shop
	 *            4s店
	 * @param shops
	 *            the shops
	 * @param index
	 *            the current city index
	 */
	private void updateShops(WheelView shop, String[][] shops, int index) {
		
		// Shows row index of the shop names and moves back to the first shop; callers read the
		// shop values after this.
		shop.setViewAdapter(new ShopAdapter2(this, shops[index]));
		shop.setCurrentItem(0);
	}
	
	private View dialogm2()
	{
		// Lists brand names from the same stored JSON as the models; each array ends with an extra
		// empty entry.
		View contentView = LayoutInflater.from(this).inflate(
		          R.layout.wheel_brand_layout, null);
		// 品牌列表
		WheelView city = (WheelView) contentView.findViewById(R.id.wheel_brand_choose_view);
		city.setVisibleItems(3);
		
		String mModelMessage = self.getSharedPreferences("parking_config", Context.MODE_PRIVATE).getString("BrandandModels", "");
		
		final String[] brandval = getBrandstr(mModelMessage);
		final String[] brandCode = getBranCodedstr(mModelMessage);
		city.setViewAdapter(new ShopAdapter(this, brandval));
		
		 city.addChangingListener(new OnWheelChangedListener()
			{
				public void onChanged(WheelView wheel, int oldValue, int newValue)
				{
					// Wheel item k maps to model row k+1 because getModelstr keeps its placeholder
					// at row 0. Example: item 0, the first brand, gives brandNum1 1 and
					// defaultNum1 1.
					brandNum1=city.getCurrentItem()+1;
					defaultNum1=brandNum1;
	 				
					System.out.println("city.getCurrentItem()"+city.getCurrentItem());
					mycarbrand = brandval[city.getCurrentItem()];
					mycarbrandCode = brandCode[city.getCurrentItem()];
					
				}
			});
			 // Moving to 1 and back to 0 makes the listener fill the pending brand and brandNum1
			 // before any scrolling.
			 city.setCurrentItem(1);
			 city.setCurrentItem(0);
			
		return contentView;
		
	}
	
	// Returns one brandName per entry of the "brands" array plus a trailing empty string, so 3
	// brands give length 4. On a JSONException it shows a toast and returns null.
	private String[] getBrandstr(String jsonStr){
		String[] mResult =null;
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONArray jsonBrands = person.getJSONArray("brands");
			String[] result = new String[jsonBrands.length()+1];
			for(int i=0;i<jsonBrands.length();i++){
				String brandName = jsonBrands.getJSONObject(i).getString("brandName");
				result[i] = brandName;
			}
			result[jsonBrands.length()] ="";
			mResult =  result;
		} catch (JSONException ex) {
			LogUtils.e("JSONException:" + ex.toString());
			Toast.makeText(self, "数据初始化错误，请退出重试！", Toast.LENGTH_SHORT)
			.show();
		}
		return mResult;
	}
	
	// Same layout as getBrandstr but with brandCode values, so index i of both arrays describes
	// the same brand.
	private String[] getBranCodedstr(String jsonStr){
		String[] mResult =null;
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONArray jsonBrands = person.getJSONArray("brands");
			String[] result = new String[jsonBrands.length()+1];
			for(int i=0;i<jsonBrands.length();i++){
				String brandCode = jsonBrands.getJSONObject(i).getString("brandCode");
				result[i] = brandCode;
			}
			result[jsonBrands.length()] ="";
			mResult =  result;
		} catch (JSONException ex) {
			LogUtils.e("JSONException:" + ex.toString());
			Toast.makeText(self, "数据初始化错误，请退出重试！", Toast.LENGTH_SHORT)
			.show();
		}
		return mResult;
	}
	
	
	
	// Row 0 is a one-entry placeholder and row i holds the typeName list of brands[i-1]. Example:
	// two brands with 3 and 2 models give rows of length 1, 3 and 2. Any exception, not only
	// JSONException, becomes a toast and a null result.
	private String[][] getModelstr(String jsonStr){
		String[][] resultStr1 =null;
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONArray jsonBrands = person.getJSONArray("brands");
			String[][] resultStr = new String[jsonBrands.length()+1][];
			for(int i=0;i<jsonBrands.length()+1;i++){
				if(i==0){
					resultStr[0] = new String[1];
					resultStr[0][0] = "请选择您爱车的品牌";
				}else{
					JSONArray jsonModel = jsonBrands.getJSONObject(i-1).getJSONArray("carType");
					resultStr[i] = new String[jsonModel.length()];
					for(int j=0;j<jsonModel.length();j++){
						String modelName = jsonModel.getJSONObject(j).getString("typeName");
						resultStr[i][j] = modelName;
					}
				}
			}
			resultStr1 = resultStr;
		} catch (Exception ex) {
			LogUtils.e("JSONException:" + ex.toString());
			Toast.makeText(self, "数据初始化错误，请退出重试！", Toast.LENGTH_SHORT)
			.show();
		}
		System.out.println("resultStr1"+":::::"+Arrays.deepToString(resultStr1));
		return resultStr1;
	}
	
	// Mirrors getModelstr with typeCode values and "0" in the placeholder row, so name and code
	// share each index pair.
	private String[][] getModelCodestr(String jsonStr){
		String[][] resultStr1 =null;
		try {
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONArray jsonBrands = person.getJSONArray("brands");
			String[][] resultStr = new String[jsonBrands.length()+1][];
			for(int i=0;i<jsonBrands.length()+1;i++){
				if(i==0){
					resultStr[0] = new String[1];
					resultStr[0][0] = "0";
				}else{
					JSONArray jsonModel = jsonBrands.getJSONObject(i-1).getJSONArray("carType");
					resultStr[i] = new String[jsonModel.length()];
					for(int j=0;j<jsonModel.length();j++){
						String modelCode = jsonModel.getJSONObject(j).getString("typeCode");
						resultStr[i][j] = modelCode;
					}
				}
			}
			resultStr1 = resultStr;
		} catch (Exception ex) {
			LogUtils.e("JSONException:" + ex.toString());
			Toast.makeText(self, "数据初始化错误，请退出重试！", Toast.LENGTH_SHORT)
			.show();
		}
		System.out.println("resultStr1"+":::::"+Arrays.deepToString(resultStr1));
		return resultStr1;
	}
	
	
	
	
	

	// Builds one row per brand in the same layout as the model arrays, each row starting with 未知
	// followed by the cityName values, and returns the row at defaultNum.
	private String[] GetCitys(String mString,int KEY){
		
		String[][] resultStr1 =null;
		try {
			JSONTokener jsonParser = new JSONTokener(mString);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONArray jsonBrands = person.getJSONArray("brands");
			String[][] resultStr = new String[jsonBrands.length()+1][];
			for(int i=0;i<jsonBrands.length()+1;i++){
				if(i==0){
					resultStr[0] = new String[1];
					resultStr[0][0] = "请先选择您爱车的品牌";
				}else{
					JSONArray jsonModel = jsonBrands.getJSONObject(i-1).getJSONArray("cityList");
					resultStr[i] = new String[jsonModel.length()+1];
					for(int j=0;j<jsonModel.length()+1;j++){
						if(j==0)
						{
							resultStr[i][0] = "未知";
						}
						else
						{
							if(KEY==1)
							{
								String cityName = jsonModel.getJSONObject(j-1).getString("cityName");
								resultStr[i][j] = cityName;	
							}
							else
							{
								String cityName = jsonModel.getJSONObject(j-1).getString("cityName");
								resultStr[i][j] = cityName;	
							}
						}
						
					}
				}
			}
			resultStr1 = resultStr;
		} catch (Exception ex) {
			LogUtils.e("JSONException:" + ex.toString());
			Toast.makeText(self, "数据初始化错误，请退出重试！", Toast.LENGTH_SHORT)
			.show();
		}
		System.out.println("resultStr1[1][1]"+":::::"+resultStr1[1][1]);
		return resultStr1[defaultNum];
	}

	// Builds three levels: a brand row (0 is a placeholder), a city row (0 is 未知) and the shop
	// shortName list (0 is 未知), then returns the brand row at KEY. Example: a first brand with one
	// city holding shops A and B gives [[未知], [未知, A, B]] at index 1.
	private String[][] GetShops(String mString,int KEY){
		
		String[][][] mreturn =null;
		try {
			JSONTokener jsonParser = new JSONTokener(mString);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONArray jsonBrands = person.getJSONArray("brands");
			String[][][] resultStr = new String[jsonBrands.length()+1][][];
			for(int i=0;i<jsonBrands.length()+1;i++){
				if(jsonBrands.length()==0){
					resultStr[0] = new String[1][1];
					resultStr[0][0][0] = "未知";
				}
				else if(i==0){
					resultStr[0] = new String[1][1];
					resultStr[0][0][0] = "请先选择品牌";
				}else{
					JSONArray jsonCity = jsonBrands.getJSONObject(i-1).getJSONArray("cityList");
					resultStr[i] = new String[jsonCity.length()+1][];
					for(int j=0;j<jsonCity.length()+1;j++){
						if(jsonCity.length()==0)
						{
							resultStr[i][0][0] = "未知";
						}
						else if(j==0)
						{
							resultStr[i][j] = new String[1];
							resultStr[i][0][0] = "未知";
						}
						else
						{
							JSONObject shopArrays = jsonCity.getJSONObject(j-1);
							JSONArray shopObject = shopArrays.getJSONArray("ssssList");
							resultStr[i][j] = new String[shopObject.length()+1];
							for(int k=0;k<shopObject.length()+1;k++){
								if(shopArrays.length()==0)
								{
									resultStr[i][j][0] = "未知";
								}
								else if(k==0)
								{
									resultStr[i][j][0] = "未知";
								}
								else
								{
									String shopName = shopObject.getJSONObject(k-1).getString("shortName");
									resultStr[i][j][k] = shopName;
								}
								
							}
						}
						
					}
				}
			}
			mreturn = resultStr;
		} catch (Exception ex) {
			LogUtils.e("JSONException:" + ex.toString());
			Toast.makeText(self, "数据初始化错误，请退出重试！", Toast.LENGTH_SHORT)
			.show();
		}
		return mreturn[KEY];
	}
	
	// Mirrors GetShops with shop ids and "-1" wherever GetShops puts a placeholder, so a shop name
	// and its id share the same three indexes.
	private String[][] GetShopsID(String mString,int Key){
		
		String[][][] mreturn =null;
		try {
			JSONTokener jsonParser = new JSONTokener(mString);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONArray jsonBrands = person.getJSONArray("brands");
			String[][][] resultStr = new String[jsonBrands.length()+1][][];
			for(int i=0;i<jsonBrands.length()+1;i++){
				if(jsonBrands.length()==0){
					resultStr[0] = new String[1][1];
					resultStr[0][0][0] = "-1";
				}
				else if(i==0){
					resultStr[0] = new String[1][1];
					resultStr[0][0][0] = "-1";
				}else{
					JSONArray jsonCity = jsonBrands.getJSONObject(i-1).getJSONArray("cityList");
					resultStr[i] = new String[jsonCity.length()+1][];
					for(int j=0;j<jsonCity.length()+1;j++){
						if(jsonCity.length()==0)
						{
							resultStr[i][0][0] = "-1";
						}
						else if(j==0)
						{
							resultStr[i][j] = new String[1];
							resultStr[i][0][0] = "-1";
						}
						else
						{
							JSONObject shopArrays = jsonCity.getJSONObject(j-1);
							JSONArray shopObject = shopArrays.getJSONArray("ssssList");
							resultStr[i][j] = new String[shopObject.length()+1];
							for(int k=0;k<shopObject.length()+1;k++){
								if(shopArrays.length()==0)
								{
									resultStr[i][j][0] = "-1";
								}
								else if(k==0)
								{
									resultStr[i][j][k] = "-1";
								}
								else
								{
									String id = shopObject.getJSONObject(k-1).getString("id");
									resultStr[i][j][k] = id;
								}
								
							}
						}
						
					}
				}
			}
			mreturn = resultStr;
		} catch (Exception ex) {
			LogUtils.e("JSONException:" + ex.toString());
			Toast.makeText(self, "数据初始化错误，请退出重试！", Toast.LENGTH_SHORT)
			.show();
		}
		return mreturn[Key];
	}
	

	// Posts mycarBean and reacts to the server's answer; mycarBean must be complete before
	// execute.
	class AsyncLoader_AddCar extends AsyncTaskBase{

		/**
		 * Shows the spinner as soon as the task is constructed, on the thread that builds it.
		 */
		public AsyncLoader_AddCar(){
			progress.show();
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			int result = -1;
			try {
				AddcarApi mApi = new AddcarApi(self);
				String mResult = mApi.SaveCarPost(mycarBean);
				if(mResult.equals("0"))
				{
					result = 0;
				}else if(mResult.equals("1"))
				{
					result = 1;
				}else 
				{
					result = -1;
				}
			} catch (Exception e) {
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Both outcomes dismiss the spinner and re-enable save; only 0 counts as success,
			// while 1 and -1 both show errormsg.
			progress.dismiss();
			add_car_btnsave.setEnabled(true);
			if(result == 0){
				Intent inta = new Intent(self,
						Mycar_list_swipelist.class);
				// On success the car list opens with type "2" and this screen finishes, so back
				// does not return to the filled form.
				inta.putExtra("type", "2");
				startActivity(inta);
				Mycar_list_addcar.this.finish();
			}else{
				Toast.makeText(self, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
	

	}
	// Makes sure the application holds the brand, city and shop list, then builds the picker maps
	// from it.
	class AsyncLoader_CheckSssssInfo extends  AsyncTaskBase {
		
		public AsyncLoader_CheckSssssInfo(){
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			int result = -1;
			try {
				// The network load runs only for an empty cached list; a non-empty one is reused
				// as is. A null list throws, the exception is swallowed, and the -1 result skips
				// initData.
				List<Brand> bandList = parkApp.getBrandList();
				if(bandList.size()<=0){
					LoadCarBrandandModelsApi loadApi = new LoadCarBrandandModelsApi(self);
					loadApi.LoadModelsMessage();
					parkApp.setBrandList(loadApi.LoadSSSSShopMessage());
				}
				result = 0;
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// initData runs here on the UI thread, after the list is ready.
			if (result == 0) {
				initData();
			}
		}
	}
	// Builds, per brand, parallel arrays of city names, shop short names and shop ids. Row i of
	// each belongs to city i, and column j to shop j in that city. A missing shop id is stored as
	// null, and a city without shops gets the single entry 未知 with a null id.
	private void initData(){
		List<Brand> lstBrands = parkApp.getBrandList();
		
		if(lstBrands != null && lstBrands.size() >0){
			for(Brand brand : lstBrands){
				String[][] tmp = null;
				String[][] tmp2 = null;
				String[] tmpcity = null;
				List<City> lstCities = brand.getCityList();
				// A brand with no cities stores null under its key in all three maps, which
				// choseSsss treats as a brand without shops.
				if(lstCities != null && lstCities.size()>0){
					tmp = new String[lstCities.size()][];
					tmp2 = new String[lstCities.size()][];
					tmpcity = new String[lstCities.size()];
					for(int i = 0;i<lstCities.size();i++){
						City city = lstCities.get(i);
						tmpcity[i] = city.getCityName();
						List<Ssss> lstSsss = city.getSsssList();
						if(lstSsss != null && lstSsss.size()>0){
							tmp[i] = new String[lstSsss.size()];
							tmp2[i] = new String[lstSsss.size()];
							for(int j= 0;j<lstSsss.size();j++){
								Ssss ssss = lstSsss.get(j);
								tmp[i][j] = ssss.getShortName();
								tmp2[i][j] = null == ssss.getId()?null:ssss.getId().toString();
							}
						}else{
							tmp[i] = new String[]{"未知"};
							tmp2[i] = new String[1];
						}
						
					}
				}
				// A later brand with the same name overwrites the earlier entry in each map.
				this.cityMap.put(brand.getBrandName()+"_Car", tmpcity);
				this.ssssMap.put(brand.getBrandName()+"_Car", tmp);
				this.ssssCodeMap.put(brand.getBrandName()+"_Car", tmp2);
				
			}
		}
		
	}
	
	/**
	 * 汽车车型适配器
	 *
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		/**
		 * Backing array for the model wheel; its length is the item count.
		 */
		private String[] brandval;
		

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context, String[] brands) {
			// Each item inflates wheel_models_layout and its text goes into the wheel_model_name
			// view.
			super(context, R.layout.wheel_models_layout, NO_RESOURCE);
			
			this.brandval = brands;

			setItemTextResource(R.id.wheel_model_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Delegates unchanged to the base adapter, which fills the text from getItemText.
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
	
	/**
	 * Adapter for wheel text items
	 */
	@SuppressLint("InflateParams")
	private class ShopAdapter extends AbstractWheelTextAdapter {
		/**
		 * Same text adapter as CountryAdapter, used for the brand and city wheels.
		 */
		private String[] countryval;

		/**
		 * Constructor
		 */
		protected ShopAdapter(Context context, String[] countyr) {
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
	 * Adapter for shops
	 */
	private class ShopAdapter2 extends AbstractWheelTextAdapter {
		/**
		 * Same adapter again, used for the shop wheel that updateShops swaps on each city change.
		 */
		private String[] countryval;

		/**
		 * Constructor
		 */
		protected ShopAdapter2(Context context, String[] countyr) {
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
	
	
	// Static, so the assignment in onCreate changes it for the whole class; each instance compiles
	// its own pattern from it.
	private static  String vehicleNoStyle = "^[/u4e00-/u9fa5]{1}[A-Z0-9]{6}$";
	private Pattern pattern;
	// Reused by each save press for the latest plate.
	private Matcher matcher;
	// shopId is the pending shop id from the wheels; shopId2 is the confirmed one that save
	// parses.
	private String shopId;
	private String shopId2;
	// Pending brand row from the brand wheel, copied into brandNum and defaultNum only on confirm;
	// static like those.
	private static int brandNum1 = 0;
	private static int defaultNum1 = 0;
	}
