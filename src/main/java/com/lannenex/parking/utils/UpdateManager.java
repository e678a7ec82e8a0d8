/*
 * Shows a one-time update prompt: checkAppUpdate returns early unless a new version was reported
 * and the shared ParkingConfig.isUpdate flag is still true. It then clears the flag and shows an
 * AlertDialog whose positive button opens the download address with ACTION_VIEW.
 */
package com.lannenex.parking.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.bean.Update;

/**
 * 版本更新：提示新版本，确认后交给系统打开下载地址
 */
public class UpdateManager {

	/**
	 * Created when the class loads, so getUpdateManager always returns the same instance.
	 */
	private static UpdateManager updateManager = new UpdateManager();

	public static UpdateManager getUpdateManager() {
		return updateManager;
	}

	/**
	 * @param hasNewVersion 服务器返回有新版本时为 true，此时弹出更新提示
	 */
	public void checkAppUpdate(final Context context, boolean hasNewVersion, final Update update) {
		if (!hasNewVersion || !ParkingConfig.isUpdate) {
			return;
		}
		// 每次运行只提示一次
		ParkingConfig.isUpdate = false;
		// A null log adds nothing; otherwise it goes on its own line below the version.
		String log = update.getUpdateLog() == null ? "" : "\n" + update.getUpdateLog();
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + update.getVersionName() + log)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Handed to whichever app handles ACTION_VIEW for this URI; if none does,
						// startActivity throws ActivityNotFoundException.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl())));
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

}
