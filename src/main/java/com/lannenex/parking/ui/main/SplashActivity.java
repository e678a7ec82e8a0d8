/*
 * Launch screen: onCreate starts PollingService, then posts a SplashGuideApi request built with
 * this activity.
 */
package com.lannenex.parking.ui.main;

import android.content.Intent;
import android.os.Bundle;

import com.lannenex.parking.api.SplashGuideApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.service.PollingService;

/**
 * 启动页：启动轮询服务，自动登录或进入主页面
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting a service that already runs creates no second instance; the intent is only
		// delivered again.
		startService(new Intent(this, PollingService.class));
		new SplashGuideApi(this).doPost();
	}
}
