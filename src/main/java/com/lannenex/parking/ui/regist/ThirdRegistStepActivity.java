/*
 * Final registration screen, driven by the "success" extra. "0" switches the texts to a failure
 * message and a close label. The button then opens MainFragmentActivity for "1", or just closes
 * the page for "0".
 */
package com.lannenex.parking.ui.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ThirdRegistStepActivity extends BaseActivity {

	@ViewInject(R.id.thirdRegistStep_firstLinearLayoutContainer_firstPart_succesinfo)
	private TextView succesinfo;
	
	@ViewInject(R.id.thirdRegistStep_firstLinearLayoutContainer_firstPart_rightnow)
	private Button rightnowButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_regist_step);
		ViewUtils.inject(this);
		
		// A missing extra reads as null and matches neither value, so the layout's own texts stay
		// and a tap on the button does nothing.
		String result  = (String) getIntent().getSerializableExtra("success");
		if("0".equals(result)){
			this.succesinfo.setText("注册失败");
			this.rightnowButton.setText("关闭");
		}
		
		
		
		ParkingApplication.getInstance().addActivity(this);
		
		
	}
	
	//立即使用
	@OnClick(R.id.thirdRegistStep_firstLinearLayoutContainer_firstPart_rightnow)
	public void rightnowButtonOnclick(View v){
		String result  = (String) getIntent().getSerializableExtra("success");
		// Only "1" opens the main screen; "0", where the button reads 关闭, closes this page.
		if("1".equals(result)){
			Intent intent = new Intent();
			// finish() after starting the main screen takes this result page off the back stack,
			// so Back does not return to it.
			intent.setClass(getApplicationContext(), MainFragmentActivity.class);
			startActivity(intent);
			finish();
		}else if("0".equals(result)){
			finish();
		}
		
		
	}
}
