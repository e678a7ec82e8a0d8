/*
 * Shows the registration agreement layout under the same title bar as the registration steps. The
 * back button closes the page and the right button dials the service number.
 */
package com.lannenex.parking.ui.regist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.widgets.TitleBarView;

public class RegisterAgreementActivity extends BaseActivity {
	private static final String TAG = "RegisterAgreementActivity";
	private TitleBarView mTitleBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If setting the layout or registering with the application throws, only a network-error
		// toast appears. InitTitleView still runs after the catch.
		try {
			setContentView(R.layout.activity_register_agreement);
			ParkingApplication.getInstance().addActivity(this);
		} catch (Exception e) {
			this.showSuperToast("网络异常，请稍候重试");
		}
		InitTitleView();
	}
	
	
	/**
	 * 初始化标题栏
	 */
	private void InitTitleView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.aggrementtitle_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
		R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.register_agreement);
		 mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		// 返回键，关闭当前页面
		RegisterAgreementActivity.this.finish();
		}
		});
		// 客服电话，右侧主要功能按钮监听事件
		mTitleBarView
				.setBtnRightOnclickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						// ACTION_CALL dials straight away rather than opening the dialer, so it
						// needs the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"
								+ ParkingConfig.KefuTel));
						RegisterAgreementActivity.this.startActivity(intent);
					}
				});
		}
}
