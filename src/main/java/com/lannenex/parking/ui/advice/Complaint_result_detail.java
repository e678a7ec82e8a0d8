/*
 * Shows the complaint result detail layout and binds its annotated views; it holds no state and
 * handles no clicks.
 */
package com.lannenex.parking.ui.advice;

import android.os.Bundle;

import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;

public class Complaint_result_detail extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_result_detail);
		ViewUtils.inject(this);
	}
}
