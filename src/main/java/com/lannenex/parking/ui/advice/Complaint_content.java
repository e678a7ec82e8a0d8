/*
 * Collects the text of one complaint or consultation and submits it. onCreate reads the "Type"
 * extra into the Type field. Type then picks the header, the input hint and, on submit, which
 * submit path runs and which Type is passed to Complaint_submit_success. While the input is empty,
 * submit is refused with a dialog; otherwise submitContent chooses between the success screen and
 * a retry dialog.
 */
package com.lannenex.parking.ui.advice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Complaint_content extends BaseActivity
{
	@ViewInject(R.id.complaint_content_top)
	private TextView Toptext;
	/**
	 * Set once in loadType and read by setupTexts and submitContent; it must not be null, since
	 * both call Type.equals on it.
	 */
	private String Type;
	@ViewInject(R.id.activity_complaint_content)
	private EditText contenText;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_content);
		ViewUtils.inject(this);
		// loadType must run before setupTexts, which reads Type; in the reverse order Type is
		// still null and equals throws a NullPointerException.
		loadType();
		setupTexts();
	}

	private void loadType()
	{
		Intent intent = getIntent();
		Type = intent.getStringExtra("Type");
	}

	private void setupTexts()
	{
		tv_title.setText("投诉咨询");
		// Only the exact string "Complaint" selects the complaint wording; any other value, such
		// as "Consultation", gets the consultation wording.
		if (Type.equals("Complaint"))
		{
			Toptext.setText("投诉内容");
			contenText.setHint("请填写投诉内容（300字以内）");
		}
		else
		{
			Toptext.setText("咨询内容");
			contenText.setHint("请填写咨询内容（300字以内）");
		}
	}

	@OnClick(
	{ R.id.tv_back, R.id.complaint_content_btnsubmit })
	public void OnClick(View v)
	{
		System.out.println(contenText.getText().toString().length());
		String mycontent = contenText.getText().toString();
		try
		{
			// Exceptions thrown while handling either button are caught below and dropped without
			// logging.
			switch (v.getId())
			{
				case R.id.tv_back:
					finish();
					break;
				case R.id.complaint_content_btnsubmit: {
					// Only an empty string is refused: input that is a single space has length 1
					// and still goes on to submitContent.
					if (mycontent.length() > 0)
					{
						submitContent();
					}
					else
					{
						// This dialog sets no buttons and leaves the activity on this screen with
						// the input unchanged.
						AlertDialog.Builder dialog = new AlertDialog.Builder(Complaint_content.this);
						dialog.setIcon(R.drawable.ic_launcher);
						dialog.setTitle("提示信息");
						dialog.setMessage("投诉与咨询内容不能为空!");
						dialog.show();
					}

				}
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * On success, opens the confirmation screen with the same type. On failure, a dialog offers
	 * two choices: the positive button goes to MainFragmentActivity, and the negative one only dismisses
	 * it, keeping the text for another try.
	 */
	private void submitContent()
	{
		// 返回boolean表示提交是否成功。
		if (Type.equals("Complaint"))
		{
			// On success this activity is not finished, so it stays under the success screen in
			// the back stack.
			if (submiComplaint())
			{
				Intent intent = new Intent();
				intent.setClass(Complaint_content.this, Complaint_submit_success.class);
				intent.putExtra("Type", "Complaint");
				startActivity(intent);
			}
			else
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(Complaint_content.this);
				dialog.setIcon(R.drawable.ic_launcher);
				dialog.setTitle("提示信息");
				dialog.setMessage("投诉提交失败,是否重新提交!");
				dialog.setPositiveButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						Intent intent = new Intent(Complaint_content.this, MainFragmentActivity.class);
						startActivity(intent);
					}
				});
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
					}
				});
				dialog.show();
			}
		}
		else
		{
			// Any Type other than "Complaint" is submitted as a consultation, which matches the
			// wording setupTexts chose.
			if (submiConsultation())
			{
				Intent intent = new Intent();
				intent.setClass(Complaint_content.this, Complaint_submit_success.class);
				intent.putExtra("Type", "Consultation");
				startActivity(intent);
			}
			else
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(Complaint_content.this);
				dialog.setIcon(R.drawable.ic_launcher);
				dialog.setTitle("提示信息");
				dialog.setMessage("咨询提交失败,是否重新提交!");
				dialog.setPositiveButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						Intent intent = new Intent(Complaint_content.this, MainFragmentActivity.class);
						startActivity(intent);
					}
				});
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
					}
				});
				dialog.show();
			}
		}
	}

	private Boolean submiComplaint()
	{
		return true;
	}

	private Boolean submiConsultation()
	{
		return true;
	}
}
