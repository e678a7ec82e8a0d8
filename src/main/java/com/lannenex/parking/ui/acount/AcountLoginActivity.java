/*
 * Login screen that, on creation, fills both fields from the parking_config preferences, prepares
 * a spinner progress dialog and sets up the title bar. It also loads car brand and model data on a
 * background thread. The login click trims both fields and, when neither is empty, hands them to
 * RequestLoginApi; other clicks open registration, password reset or the main screen, or hide the
 * keyboard. Fields and click methods are wired by xUtils annotations during ViewUtils.inject.
 */
package com.lannenex.parking.ui.acount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.LoadCarBrandandModelsApi;
import com.lannenex.parking.api.RequestLoginApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.regist.FirstRegistStepActivity;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class AcountLoginActivity extends BaseActivity {
	@ViewInject(R.id.acountLogin_firstLinearLayoutContainer_editusername)
	private EditText editusername;
	@ViewInject(R.id.relativelayout_top_content)
	private RelativeLayout relativelayout_top_content;
	@ViewInject(R.id.acountLogin_firstLinearLayoutContainer_editpassword)
	private EditText editpassword;
	@ViewInject(R.id.acountLogin_firstLinearLayoutContainer_login)
	public Button  LoginBtn;
	

	public ProgressDialog progress;
	
	/** 用户名 */
	private String userName;
	/** 密码 */
	private String passWord;
	/** 是否记住密码 */
	private boolean isRemember;
	private HashMap<String, Object> data = new HashMap<String, Object>();

	private TitleBarView  mTitleBarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any exception during setup is caught and ignored here.
		try{
			super.onCreate(savedInstanceState);
			AcountLoginActivity.this.setContentView(R.layout.activity_acount_login);
			ParkingApplication.getInstance().addActivity(AcountLoginActivity.this);
			// Injection must follow setContentView, since @ViewInject ids are looked up in the
			// inflated layout; the fields used below stay null until then.
			ViewUtils.inject(AcountLoginActivity.this);
			
			SharedPreferences settings = self.getSharedPreferences(
					"parking_config", Context.MODE_PRIVATE);
			
			// Empty strings are shown when no mobile number or password has been saved.
			editusername.setText(settings.getString("Mobile", ""));
			editpassword.setText(settings.getString("PassWord", ""));
			
			// Created only when not already set; the field is public, so code outside this class
			// can reach it.
			if (progress == null) {
				progress = new ProgressDialog(self);	
				progress
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    progress.setMessage("正在登录");
			}
			
			InitTitleView();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs off the UI thread so this loading does not hold up onCreate; the list
					// from LoadSSSSShopMessage is stored through parkApp.setBrandList.
					LoadCarBrandandModelsApi   loadApi = new LoadCarBrandandModelsApi(self);
				
					loadApi.LoadModelsMessage(); //车型带型号
					
					parkApp.setBrandList( loadApi.LoadSSSSShopMessage());
				}
			}).start();
			
			
		}catch(Exception e){
		}
		
		
	}

	private void InitTitleView() {
		mTitleBarView   = (TitleBarView) findViewById(R.id.login_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
				R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.member_login_button);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back opens the main screen and finishes this activity so it does not stay on the
				// back stack.
				Intent inta = new Intent(self, MainFragmentActivity.class);
				startActivity(inta);
				AcountLoginActivity.this.finish();
			}
		});
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:10086"));
				startActivity(intent);
			}
		});
	}


	@OnClick(R.id.acountLogin_firstLinearLayoutContainer_login)
	public void loginButtonOnclick(final View v) {


		userName = editusername.getText().toString().trim();
		passWord = editpassword.getText().toString().trim();
		// isRemember is set to true on every login attempt.
		isRemember = true;

		// After trimming, input of only spaces such as "  " becomes "" and gets the toast, so no
		// request is sent.
		if (userName == null || "".equals(userName) || passWord == null
				|| "".equals(passWord)) {
			showSuperToast("用户名或密码是必须的");
		} else {
			// A new request is built on every click with the trimmed values.
			RequestLoginApi requestLoginApi = new RequestLoginApi(self, 
					userName, passWord, isRemember);
			requestLoginApi.doPost();
		}
	}

	@OnClick(R.id.relativelayout_top_content)
	public void topContentOnclick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the tapped view's window token.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@OnClick(R.id.acountLogin_gotoRegist)
	public void registButtonOnclick(View v) {

		Bundle bundle = new Bundle();
		// Nothing in this class adds entries to data, so the map is sent empty under the key data.
		bundle.putSerializable("data", data);
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), FirstRegistStepActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@OnClick(R.id.acountLogin_fogetpassword)
	public void fogetpasswordButtonOnclick(View v) {
		Intent intent = new Intent();
		intent.setClass(self,ResetPasswordActivity.class);
		startActivity(intent);
	}
}
