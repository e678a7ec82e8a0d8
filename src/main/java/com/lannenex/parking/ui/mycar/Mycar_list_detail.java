/*
 * Shows the details of one car whose id arrives in the launching Intent under "CarId". onCreate
 * injects the annotated views, sets up the title bar and calls loadCar, which runs
 * AsyncLoader_GetCar. Its constructor hides the details layout, doInBackground fetches the car
 * through GetMycarDetailApi off the UI thread, and onPostExecute fills the text views from the
 * returned bean and shows the layout again. The activity and the inner task share the mycar and
 * carApi fields, so carApi must exist before the task executes.
 */
package com.lannenex.parking.ui.mycar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.GetMycarDetailApi;
import com.lannenex.parking.base.AsyncTaskBase;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.widgets.LoadingView;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Mycar_list_detail extends BaseActivity{

	@ViewInject(R.id.mycar_detial)
	private LinearLayout mycar_deLayout;
	/**
	 * Id of the car to load; it is 0 when the Intent has no "CarId" extra, and it is passed
	 * unchanged to dopost.
	 */
	private int CarId;
	@ViewInject(R.id.mycar_detail_btnclose)
	private Button btnClose;
	@ViewInject(R.id.mycar_detial_loading)
	private LoadingView mycar_detial_loading;
	@ViewInject(R.id.mycar_detail_textcarnum)
	private TextView textcarnum;// 车牌
	@ViewInject(R.id.mycar_detail_textcarbrand)
	private TextView textcarbrand;// 品牌
	@ViewInject(R.id.mycar_detail_textcarmodels)
	private TextView textcarmodels;// 型号
	@ViewInject(R.id.mycar_detail_textcarshop)
	private TextView textcarshop;// 4S店
	@ViewInject(R.id.mycar_detail_textvouchertype)
	private TextView textvouchertype;// 凭证类型
	@ViewInject(R.id.mycar_detail_textparkingterm)
	private TextView textparkingterm;// 停车期限
	@ViewInject(R.id.mycar_detail_textleftcount)
	private TextView textleftcount;// 剩余免费次数
	@ViewInject(R.id.car_detail_state)
	private TextView car_state;// 认证状态
	/**
	 * Holds the car shown on screen; the background task replaces it with whatever dopost returns,
	 * so the empty bean created in loadCar is only a placeholder until then.
	 */
	private CarItemBean mycar;
	private GetMycarDetailApi carApi;
	private TitleBarView mTitleBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	// Any exception while building the screen, including from view injection or from starting the
	// load, is reported as a toast instead of ending the activity.
	try
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mycar_details);
		ParkingApplication.getInstance().addActivity(this);
		// Must run after setContentView, because ViewUtils resolves the @ViewInject ids in the
		// inflated layout; loadCar and the task rely on these fields being set.
		ViewUtils.inject(this);
		CarId = this.getIntent().getIntExtra("CarId", 0);
		InitTitleView();
		loadCar();
	}catch(Exception e)
	{
		this.showSuperToast("网络异常，请稍后重试");
	}


	}
	private void InitTitleView()
	{
		mTitleBarView = (TitleBarView) findViewById(R.id.car_list_detail_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.car_detial_title);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Mycar_list_detail.this.finish();
			}
		});
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// ACTION_CALL places the call to the number in the tel: URI straight away, rather
				// than opening the dialer.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:10086"));
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back starts MainFragmentActivity as a new activity and closes this one, then still
		// passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent inta = new Intent(self, MainFragmentActivity.class);
			startActivity(inta);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void loadCar()
	{
		//获取数据
		carApi = new GetMycarDetailApi(self);
		mycar = new CarItemBean();
		// doInBackground never reads the argument 0; the task uses the CarId field instead.
		new AsyncLoader_GetCar(mycar_detial_loading).execute(0);
	}
	
	@OnClick({ R.id.mycar_detail_btnclose, R.id.tv_back })
	public void Onclick(View v)
	{
	try
	{
		// Both the close button and tv_back only finish this activity, returning to whatever lies
		// below it in the stack, unlike the hardware Back key.
		switch (v.getId())
		{
		case R.id.mycar_detail_btnclose:
			finish();// 返回
			break;
		case R.id.tv_back:
			finish();// 返回
			break;
		default:
			break;
		}
	}catch(Exception e)
	{
		this.showSuperToast("网络异常，请稍后重试");
	}
	}
	
	// 创建一个AsyncTask的子类，把AsyncTask类当中的3个参数用上,获取车辆详情
	class AsyncLoader_GetCar extends AsyncTaskBase
	{
		public AsyncLoader_GetCar(LoadingView loadingView)
		{
			super(loadingView);
			// Hiding the details here, before execute runs, keeps empty or stale views out of
			// sight while the LoadingView is shown.
			mycar_deLayout.setVisibility(LinearLayout.GONE);
		}
		
		@Override
		protected Integer doInBackground(Integer... params)
		{
			try
			{
				// Runs off the UI thread. It returns 1 on success and -1 on any exception or when
				// dopost brings back no car.
				mycar = carApi.dopost(CarId);
				return mycar == null ? -1 : 1;
			}
			catch (Exception e)
			{
				return -1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			// 执行完后，根据返回值进行数据，UI的更新
			if (result == 1)
			{
				textcarnum.setText(mycar.getCarNo());// 车牌
				// An empty brand or model string gives an empty label; any other value goes
				// straight to setText.
				if (!"".equals(mycar.getCarBrandCn()))
				{
					textcarbrand.setText(mycar.getCarBrandCn());
				}
				else
				{
					textcarbrand.setText("");
				}// 品牌
				if (!"".equals(mycar.getCarTypeCn()))
				{
					textcarmodels.setText(mycar.getCarTypeCn());
				}
				else
				{
					textcarmodels.setText("");
				}// 型号
				if (mycar.getSsssName() != null)
				{
					textcarshop.setText(mycar.getSsssName());// 4S店
				}
				else
				{
					textcarshop.setText("");
				}// 4S店
				textvouchertype.setText(mycar.getCertificateName());// 凭证类型
				if (mycar.getDeadlineString() != null)
				{
					// Keeps the first ten characters of the deadline text; a string shorter than
					// ten throws StringIndexOutOfBoundsException, and a null deadline leaves the
					// label unchanged.
					String deadLine = mycar.getDeadlineString().substring(0, 10);
					textparkingterm.setText(deadLine);// 停车期限
				}
				// Appends the unit 次 to the free-times count, so 3 becomes "3次".
				textleftcount.setText(mycar.getFreeTimes().toString() + "次");// 剩余免费次数
				// Only a free type of exactly "1" shows the certified label in yellow; any other
				// value, null included, shows the uncertified label in gray.
				if ("1".equals(mycar.getFreeType()))
				{
					car_state.setText("已认证");
					car_state.setTextColor(getResources().getColor(R.color.common_background_color_yellow));
				}
				else
				{
					car_state.setText("未认证");
					car_state.setTextColor(getResources().getColor(R.color.common_background_color_lightgray));
				}
				mycar_deLayout.setVisibility(LinearLayout.VISIBLE);
				mycar_detial_loading.setVisibility(View.GONE);
			}
			else
			{
				// On failure the layout is shown again with whatever the views held before, and a
				// long toast asks the user to retry.
				mycar_deLayout.setVisibility(LinearLayout.VISIBLE);
				Toast.makeText(self, "车辆详情加载失败，请重试", Toast.LENGTH_LONG).show();
			}
		}
	}
}
