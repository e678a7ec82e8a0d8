/*
 * Shows the complaint-and-consultation menu and sends each button to the next screen. Consultation
 * and complaint both open Complaint_content and differ only in the "Type" extra string. The result
 * button opens Complaint_result. Views are bound by xUtils injection in onCreate.
 */
package com.lannenex.parking.ui.advice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AdviceandComplaint extends BaseActivity
{
	@ViewInject(R.id.advice_complaint_consultation)
	private Button btn_consultation;
    @ViewInject(R.id.advice_complaint_complaint)
    private Button btn_complaint;
	@ViewInject(R.id.advice_complaint_result) 
	private Button btn_result;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice_complaint);
		// Injection must follow setContentView because it looks up the annotated ids in the
		// inflated layout; without it, tv_title on the next line is null.
		ViewUtils.inject(this);
		tv_title.setText("投诉咨询");
	}

	@OnClick(
	{ R.id.tv_back, R.id.advice_complaint_consultation, R.id.advice_complaint_complaint, R.id.advice_complaint_result })
	public void OnClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.tv_back:
					finish();
					break;
				case R.id.advice_complaint_consultation:
				{
					Intent intent = new Intent();
					intent.setClass(AdviceandComplaint.this, Complaint_content.class);
					// Complaint_content treats only "Complaint" as a complaint, so this value and
					// any other get the consultation wording.
					intent.putExtra("Type", "Consultation");
					startActivity(intent);
				}
				break;
				case R.id.advice_complaint_complaint:
				{
					Intent intent = new Intent();
					intent.setClass(AdviceandComplaint.this, Complaint_content.class);
					intent.putExtra("Type", "Complaint");
					startActivity(intent);
				}
				break;
				case R.id.advice_complaint_result:
				{
					Intent intent = new Intent();
					intent.setClass(AdviceandComplaint.this, Complaint_result.class);
					// Complaint_result starts on the complaint tab and switches tabs only when
					// this extra is "Consultation".
					intent.putExtra("Type", "Complaint");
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
