/*
 * Base Activity that registers each instance with ParkingApplication, locks it to portrait and
 * exposes shared helpers: a short toast, two dialogs for forced logout and expired login, and
 * doExit, which wipes stored login data and returns to the login screen. Both dialogs route their
 * confirm action through doExit.
 */
package com.lannenex.parking.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.widgets.CustomDialog;

/**
 * 
 * @Description Activity顶层基类
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * Set to this in onCreate, so it is null before onCreate runs and the helpers below must not
	 * be called earlier.
	 */
	public Context self;

	public ParkingApplication parkApp = ParkingApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这里决定了基类该有什么
		this.self = this;
		// Every subclass that calls super.onCreate is passed to ParkingApplication.addActivity
		// here.
		ParkingApplication.getInstance().addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 界面不支持横竖屏切换，直接锁死为竖屏
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 创建Toast，显示内容
	 * 
	 * @param toastText
	 *            提示内容
	 */
	protected void showSuperToast(String toastText) {
		Toast.makeText(self, toastText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 主框架被强制下线，从新登录
	 * 
	 */
	public void otherLogin() {
		CustomDialog.Builder builder = new CustomDialog.Builder(self);
		builder.setMessage("您的账号在另一地点登陆，您被迫下线。");
		builder.setTitle("下线通知");

		builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doExit();
			}
		});

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This button does not clear stored data; it calls ParkingApplication.exit instead
				// of doExit.
				ParkingApplication.getInstance().exit();
			}
		});

		builder.create().show();
	}

	/**
	 * 没有登录的状态，需要重新登录跳转，程序界面无跳
	 * 
	 */
	public void noLogin() {
		CustomDialog.Builder builder = new CustomDialog.Builder(self);
		builder.setMessage("您的登录信息已过期，请重新登录。");
		builder.setTitle("提示");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doExit();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog, so the user stays on the current screen with
				// stored data untouched.
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public void doExit() {

		// 先清空本地数据，然后跳转到登录界面
		// 获得一个SharedPref实例。
		SharedPreferences settings = getSharedPreferences("parking_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Mobile is read before clear. Because SharedPreferences applies clear before the puts on
		// commit, Mobile is the only key left afterwards, and IsNeedAutoLogin is gone, so the next
		// SplashGuideApi.doPost skips auto-login.
		String Mobile = settings.getString("Mobile", "");
		editor.clear();

		editor.putString("Mobile", Mobile);
		editor.commit();
		ParkingConfig.isLogin = false;
		// 跳转到登录页面
		Intent intent = new Intent();
		intent.setClass(self, AcountLoginActivity.class);
		startActivity(intent);
		// 退出buffer的所有打开界面
		ParkingApplication.getInstance().exitMainActivity(new MainFragmentActivity());

	}

	/**
	 * 判断网络是否可用
	 * 
	 */
	public void isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as disconnected; the method only shows a
		// toast and returns nothing, so callers cannot branch on the result.
		boolean isConnected = ni != null && ni.isConnectedOrConnecting();

		if (isConnected == false) {
			showSuperToast("当前没网络，请检查网络连接！");
		}
	}
}
