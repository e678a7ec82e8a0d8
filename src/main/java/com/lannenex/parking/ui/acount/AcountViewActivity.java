/*
 * Account fragment that shows the mobile number, city, area code, user name and sex saved in the
 * parking_config preferences. Tapping the phone number, the password item or the edit button opens
 * the matching edit screen and passes an empty data map. Logging out clears every preference
 * except the mobile number, resets ParkingConfig.isLogin and opens the login screen. The title
 * bar's right button starts a phone call.
 */
package com.lannenex.parking.ui.acount;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseFragment;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.widgets.TitleBarView;

import java.util.HashMap;

public class AcountViewActivity extends BaseFragment {

	private TextView pnumInfo,cityInfo,areaInfo,usernameInfo,sexInfo;
	
	private TextView editPasswordButton ;
	private Button editAcountInfoButton,  exitSystemButton;
	private HashMap<String, Object> data = new HashMap<String, Object>();
	
	private View mBaseView;
	private Context mContext;
	
	private TitleBarView  mTitleBarView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no container layout params apply; mBaseView must be set
		// before InitView and InitTitleView search it.
		mBaseView = inflater.inflate(R.layout.activity_acount_view, null);
		
		// The host activity serves as the context for preferences here and in the logout handler.
		mContext = getActivity();
		// InitView must run before the setText calls below, since it assigns the TextView fields
		// they use.
		InitView();
		SharedPreferences settings  = mContext.getSharedPreferences("parking_config", Context.MODE_PRIVATE);
	    pnumInfo.setText(settings.getString("Mobile", ""));
		cityInfo.setText(settings.getString("CityName", ""));
		// Each value is shown as stored, or as an empty string when the key is missing.
		areaInfo.setText(settings.getString("AreaCode", ""));
		usernameInfo.setText(settings.getString("UserName", ""));
		sexInfo.setText(settings.getString("SexName", ""));
		InitTitleView();
		
		
		return mBaseView;
	}
	
	private void InitTitleView() {
		mTitleBarView   = (TitleBarView) mBaseView.findViewById(R.id.accountview_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.menu_account);

		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:10086"));
				startActivity(intent);
			}
		});
	}
	
	
	private void InitView(){
		

		// Every lookup searches mBaseView, so each id must exist in activity_acount_view or the
		// listener calls below throw NullPointerException.
		sexInfo = (TextView)   mBaseView.findViewById(R.id.acountView_firstLinearLayoutContainer_sexInfo);
		usernameInfo = (TextView)   mBaseView.findViewById(R.id.acountView_firstLinearLayoutContainer_usernameInfo);
		areaInfo = (TextView)   mBaseView.findViewById(R.id.acountView_firstLinearLayoutContainer_areaInfo);
		cityInfo = (TextView)   mBaseView.findViewById(R.id.acountView_firstLinearLayoutContainer_cityInfo);
		
		pnumInfo = (TextView)   mBaseView.findViewById(R.id.acountView_firstLinearLayoutContainer_pnumInfo);
		editPasswordButton = (TextView) mBaseView.findViewById(R.id.regist_editpassword);
		editAcountInfoButton = (Button)   mBaseView.findViewById(R.id.acountView_firstLinearLayoutContainer_editAcountInfo);
		exitSystemButton =   (Button)   mBaseView.findViewById(R.id.acountView_firstLinearLayoutContainer_exitsystem);
		
		editAcountInfoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editAcountInfoButtonOnclick(v);
			}
		});
		editPasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editPasswordButtonOnclick(v);
			}
		});
		pnumInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editPhoneOnclick(v);
			}
		});
		
		exitSystemButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences settings = mContext.getSharedPreferences("parking_config",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The mobile number is read before clear so it survives logout; the login screen
				// then prefills it while the password field comes up empty.
				String Mobile = settings.getString("Mobile", "");
				editor.clear();
				editor.putString("Mobile", Mobile);
				// commit writes synchronously, and the login flag is reset before the login screen
				// starts.
				editor.commit();
				ParkingConfig.isLogin = false;	

				Intent intent = new Intent();
				intent.setClass(self, AcountLoginActivity.class);
				startActivity(intent);
				 // A newly constructed MainFragmentActivity instance is passed to exitMainActivity
				 // here.
				 ParkingApplication.getInstance().exitMainActivity(new MainFragmentActivity() );
			}
			
			 
		});
	}
	
	/**
	 * 修改手机号
	 */
	public void editPhoneOnclick(View v) {
		
		Bundle bundle = new Bundle();
		// data is never filled in this class, so the edit screen receives an empty HashMap under
		// the key data.
		bundle.putSerializable("data", data);
		Intent intent = new Intent();
		intent.setClass(self, EditPhoneNumActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 修改密码
	 */
	public void editPasswordButtonOnclick(View v) {
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		Intent intent = new Intent();
		intent.setClass(self, EditPasswordActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 修改基本信息
	 */
	public void editAcountInfoButtonOnclick(View v) {
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		Intent intent = new Intent();
		intent.setClass(self, EditBaseInfoActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
}
