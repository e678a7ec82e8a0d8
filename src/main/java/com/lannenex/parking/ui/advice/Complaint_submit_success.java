/*
 * Confirms a submitted complaint or consultation. The "Type" extra is read in loadType before
 * setupViews and picks the heading and the back button's label; the screen also stamps the current
 * time. The back button passes the same Type on to Complaint_result.
 */
package com.lannenex.parking.ui.advice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Complaint_submit_success extends BaseActivity
{
	@ViewInject(R.id.complaint_submit_success_top)
	private TextView topText;
	@ViewInject(R.id.complaint_submit_success_btnback)
	private BootstrapButton btnback;
	@ViewInject(R.id.complaint_submit_success_user)
	private TextView userText;
	@ViewInject(R.id.complaint_submit_success_time)
	private TextView timeText;
	private String Type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_submit_success);
		ViewUtils.inject(this);
		loadType();
		setupViews();
	}

	private void loadType()
	{
		Intent intent = getIntent();
		Type = intent.getStringExtra("Type");
	}

	@SuppressLint("SimpleDateFormat")
	private void setupViews()
	{
		// Only "Complaint" gets the complaint wording and any other value the consultation
		// wording; the extra must be present, or this equals call throws.
		if (Type.equals("Complaint"))
		{
			topText.setText("您的投诉已经成功提交");
			btnback.setText("返回投诉信息列表");
		}
		else
		{
			topText.setText("您的咨询已经成功提交");
			btnback.setText("返回咨询信息列表");
		}
		// The time shown is when this screen was built, to the minute, not a time returned by the
		// submission.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		String date = formatter.format(new Date());
		userText.setText("姓名:" + "用户名");
		timeText.setText("提交时间:" + date);
		System.out.println(date);
	}

	@OnClick(
	{ R.id.tv_back, R.id.complaint_submit_success_btnback })
	public void OnClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.tv_back:
					finish();
					break;
				case R.id.complaint_submit_success_btnback: {
					Intent intent = new Intent();
					intent.setClass(Complaint_submit_success.this, Complaint_result.class);
					// Passing Type on makes Complaint_result switch to its consultation tab when
					// Type is "Consultation"; with "Complaint" it stays on its default tab.
					intent.putExtra("Type", Type);
					startActivity(intent);
				}
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
			LogUtils.i(e.toString());
		}
	}
}
