/*
 * Screen for resetting a forgotten password. Unlike the edit screens it reads no intent extra;
 * onCreate only binds the views, sets up the title bar and builds a spinner dialog. The left title
 * button closes the screen and the right one places a call. The check-code and submit buttons each
 * build a new ResetPasswordApi on this activity and call sendCheckCode or resetPwd, so no api
 * state is kept between taps.
 */
package com.lannenex.parking.ui.acount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.ResetPasswordApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重置密码
 *
 */
public class ResetPasswordActivity extends BaseActivity
{
	//一级自定义标题栏
	public TitleBarView mTitleBarView;
	
	//短信内容唯一标识UID
	public String smsContentUid;

	//加载进度条
	public ProgressDialog progress;
	
	/**
	 * These views, including the account field that the edit screens lack, stay null until
	 * ViewUtils.inject runs.
	 */
	@ViewInject(R.id.reset_password_editcheckcode_checkcodebutton) public TextView btnSendCheckCode;
	@ViewInject(R.id.reset_password_editnewpassword) public EditText editnewpassword;
	@ViewInject(R.id.reset_password_editcheckcode) public EditText editcheckcode;
	@ViewInject(R.id.reset_password_editrepeatnewpassword) public EditText editrepeatnewpassword;
	@ViewInject(R.id.reset_password_editaccount) public EditText editaccount;
	
	//==============自定义方法==============

	//生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		
		ParkingApplication.getInstance().addActivity(this);
		
		//注解
		ViewUtils.inject(this);
		
		// Runs after injection and after setContentView, since it looks up
		// reset_password_title_bar in the layout.
		InitTitleView();
		
		//加载loading界面
		if(progress == null)
		{
			// The spinner dialog is kept in a public field and built only when none exists yet.
			progress = new ProgressDialog(self);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("请稍后");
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
				
		mTitleBarView = (TitleBarView)findViewById(R.id.reset_password_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);  
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		// The title text reuses a string resource named under editPassword.
		mTitleBarView.setTitleText(R.string.editPassword_firstLinearLayoutContainer_find_password);
		mTitleBarView.setBtnLeftOnclickListener(backOnclick);
		mTitleBarView.setBtnRightOnclickListener(customerServiceOnclick);
	}
	
	//检验码按钮
	@OnClick(R.id.reset_password_editcheckcode_checkcodebutton)
	public void checkCodeButtonOnclick(View v)
	{
		// Each tap builds a new api object on this activity.
		ResetPasswordApi resetPasswordApi = new ResetPasswordApi(self);
		resetPasswordApi.sendCheckCode();
	}
	
	//按钮点击事件
	@OnClick(R.id.reset_password_submit)
	public void submitButtonOnclick(View v)
	{
		ResetPasswordApi resetPasswordApi = new ResetPasswordApi(self);
		// resetPwd runs on a fresh api object for every submit tap.
		resetPasswordApi.resetPwd();
	}
}
