/*
 * Screen for changing the phone number, with the same structure as the password screen. onCreate
 * copies the "data" extra into the data field and sets up the title bar: the left button closes
 * the screen and the right one places a call. The check-code and submit buttons each build a new
 * EditPhoneNumApi on this activity and call sendCheckCode or updatePhoneNum, so no api state is
 * kept between taps.
 */
package com.lannenex.parking.ui.acount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.EditPhoneNumApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class EditPhoneNumActivity extends BaseActivity
{
	/**
	 * Starts empty and receives the intent extra's entries once, in onCreate.
	 */
	public HashMap<String, Object> data = new HashMap<String, Object>();
	
	//一级自定义标题栏
	public TitleBarView mTitleBarView;
	
	//短信内容唯一标识UID
	public String smsContentUid;

	/**
	 * These views stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.editPhone_firstLinearLayoutContainer_editcheckcode_checkcodebutton) public TextView btnSendCheckCode;
	@ViewInject(R.id.editPhone_firstLinearLayoutContainer_editpnum) public EditText editpnum ;
	@ViewInject(R.id.editPhone_firstLinearLayoutContainer_editcheckcode) public EditText editcheckcode ;
	//==============自定义方法==============

	//生命周期
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_phone);
		
		ParkingApplication.getInstance().addActivity(this);
		
		//注解
		ViewUtils.inject(this);
		
		//绑定数据
		HashMap<String, Object> content = (HashMap<String, Object>)getIntent().getSerializableExtra("data");
		// The launching intent must carry a HashMap under "data". A missing extra leaves content
		// null, and putAll then throws.
		data.putAll(content);
		
		// Must run after setContentView because it looks up edit_phone_title_bar in the inflated
		// layout.
		InitTitleView();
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
				
		mTitleBarView = (TitleBarView)findViewById(R.id.edit_phone_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);  
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.editPhone_firstLinearLayoutContainer_title);
		mTitleBarView.setBtnLeftOnclickListener(backOnclick);
		mTitleBarView.setBtnRightOnclickListener(customerServiceOnclick);
	}
	
	//检验码按钮点击事件
	@OnClick(R.id.editPhone_firstLinearLayoutContainer_editcheckcode_checkcodebutton)
	public void checkCodeButtonOnclick(View v)
	{
		// Each tap builds a new api object, so repeated taps share nothing.
		EditPhoneNumApi editPhoneNumApi = new EditPhoneNumApi(self);
		editPhoneNumApi.sendCheckCode();
	}
	
	//按钮点击事件
	@OnClick(R.id.editPhone_firstLinearLayoutContainer_grzl_btn)
	public void submitButtonOnclick(View v)
	{
		EditPhoneNumApi editPhoneNumApi = new EditPhoneNumApi(self);
		// The submit click is bound to the id ending in _grzl_btn.
		editPhoneNumApi.updatePhoneNum();
	}
}
