/*
 * Base AsyncTask whose only built-in behaviour is updating an optional LoadingView after the work
 * finishes.
 */
package com.lannenex.parking.base;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.lannenex.parking.R;
import com.lannenex.parking.widgets.LoadingView;

/**
 * 
 * @Description 异步线程基类
 * 
 */
public class AsyncTaskBase extends AsyncTask<Integer, Integer, Integer> {

	private LoadingView mLoadingView;
	private ProgressDialog mLrogress;

	public AsyncTaskBase(LoadingView per) {
		mLoadingView = per;
	}

	public AsyncTaskBase(ProgressDialog per) {
		mLrogress = per;
	}

	public AsyncTaskBase() {
		super();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// Returning null here means that a subclass which does not override this always ends with
		// the no-data text.
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// 结果为1时隐藏加载视图，否则显示无数据；没有加载视图时不做处理
		if (mLoadingView == null) {
			return;
		}
		// A null result is checked first so the unboxing comparison with 1 cannot throw.
		if (result != null && result == 1) {
			mLoadingView.setVisibility(View.GONE);
		} else {
			mLoadingView.setText(R.string.common_nodate);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
