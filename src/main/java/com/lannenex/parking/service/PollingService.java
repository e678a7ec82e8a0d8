/*
 * Android service that, on each start request, launches a thread that checks once and prints a
 * polling message. It prints only if doPolling is set, the service instance is set, no post is
 * pending and ParkingConfig.isLogin is true. The static doPolling flag is set in onCreate and
 * cleared in onDestroy or when the thread catches an exception, so other code can read it to see
 * whether the service is running.
 */
package com.lannenex.parking.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lannenex.parking.ParkingConfig;

public class PollingService extends Service {

	/**
	 * Action name
	 */
	public static final String ACTION = "com.jsg.bpicking.service.PollingService";

	/**
	 * Notification
	 */
	private Notification mNotification;

	/**
	 * NotificationManager
	 */
	private NotificationManager mManager;
	
	private PollingThread mPollingThread;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is used only through startService.
		return null;
	}

	@Override
	public void onCreate() {

		this.initNotifiManager();
		doPolling = true;
		self = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Each start request creates a new thread and replaces the reference to any earlier one.
		mPollingThread = new PollingThread();
		mPollingThread.start();
	}

	/** 初始化通知管理器 */
	private void initNotifiManager() {

		mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}


	/** 用来判断服务是否运行 */
	public static boolean doPolling = false;

	public PollingService self;
	
	public static boolean doPost = false;

	int count = 0;
	/**
	 * 轮询线程
	 * 
	 * @ClassName: PollingThread
	 */
	class PollingThread extends Thread {

		@Override
		public void run() {

			try {
				if (doPolling) {
					
					if (self!=null){


						if (doPost == false&&ParkingConfig.isLogin){
							
							System.out.println("Polling...");
						}
					}
				}
			} catch (Exception e) {
				// A failing check turns polling off until onCreate runs again.
				doPolling = false;
			}
		}
	};

	/** 显示一个通知 */
	public void showNotification(String tickerText, String contentTitle,
			String type) {

		// 设置通知的发生时间,以系统当前时间为准

		mNotification.when = System.currentTimeMillis();


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		doPolling = false;

		System.out.println("Service:onDestroy");
	}

}
