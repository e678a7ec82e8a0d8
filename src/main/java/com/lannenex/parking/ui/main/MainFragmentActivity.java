/*
 * Hosts the main screen: three bottom-bar buttons swap a fragment into the content frame, and the
 * back key drives a two-press exit. Creation warns when offline, wires the buttons, then simulates
 * a tap on home so its fragment shows first. Every tap goes through onClick, which commits a
 * replace and has setButton disable the chosen button. The account button instead sends a
 * logged-out user to the login screen.
 */
package com.lannenex.parking.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.acount.AcountViewActivity;
import com.lannenex.parking.widgets.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	protected static final String TAG = "MainActivity";

	public int curFrament = 0;

	private TitleBarView mTitleBarView;

	private FrameLayout lcontent;

	private LinearLayout buttomBarGroup;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private ImageButton mHome, mRuleList, mAccount;
	/**
	 * The selected tab's button, kept disabled so tapping it again does nothing.
	 */
	private View currentButton;
	private Context mContext;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private static Boolean isExit = false;

	/**
	 * The first press sets isExit and shows a toast; a second press while the flag is still set
	 * exits through ParkingApplication. The timer clears the flag after 2000 ms, so presses at 0
	 * and 1500 ms exit, while presses at 0 and 2500 ms only re-arm it. The flag is static, so
	 * every instance of this activity shares it.
	 */
	private void exitBy2Click() {
		final Timer tExit;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's own thread, not the UI thread, and ends that thread.
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			ParkingApplication.getInstance().exit();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only warns; startup goes on with or without a network.
		isNetworkConnected();
		mContext = this;
		ParkingApplication.getInstance().addActivity(this);
		fragmentManager = getSupportFragmentManager();
		InitView();
		InitOnclick();

	}

	public void isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		boolean isNetWorkAvailiable = ni != null && ni.isConnectedOrConnecting();
		if (isNetWorkAvailiable == false) {
			Toast.makeText(this, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT).show();

		}
	}

	private void InitView() {
		lcontent = (FrameLayout) findViewById(R.id.fl_content);
		buttomBarGroup = (LinearLayout) findViewById(R.id.buttom_bar_group);
		mHome = (ImageButton) findViewById(R.id.buttom_home);
		mAccount = (ImageButton) findViewById(R.id.buttom_account);
		mRuleList = (ImageButton) findViewById(R.id.buttom_rulelist);

	}

	private void InitOnclick() {
		mHome.setOnClickListener(this);
		mAccount.setOnClickListener(this);
		mRuleList.setOnClickListener(this);
		// performClick runs onClick, so the home fragment is committed and its button disabled
		// during onCreate.
		mHome.performClick();
	}

	/**
	 * Example: with home selected, tapping rule list re-enables home, then disables and records
	 * rule list. The id test keeps a reselected button disabled.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId())
			currentButton.setEnabled(true);
		v.setEnabled(false);
		currentButton = v;
	}

	@Override
	public void onClick(View v) {
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.buttom_home:
			fragmentTransaction.replace(R.id.fl_content, new ParkingMain(), "MainActivity");
			setButton(v);
			break;
		case R.id.buttom_rulelist:
			fragmentTransaction.replace(R.id.fl_content, new ParkingRule(), "MainActivity");
			setButton(v);

			break;

		case R.id.buttom_account:
			// When logged out, no fragment is added and the selected button is unchanged. The
			// login screen starts and this activity finishes, while the empty transaction is still
			// committed below.
			if (ParkingConfig.isLogin) {
				fragmentTransaction.replace(R.id.fl_content, new AcountViewActivity(), "MainActivity");
				setButton(v);

			} else {
				Intent inta = new Intent(mContext, AcountLoginActivity.class);
				mContext.startActivity(inta);
				Toast.makeText(mContext, "您当前未登录，请先登录", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;

		default:
			break;
		}

		fragmentTransaction.commit();
	}

}
