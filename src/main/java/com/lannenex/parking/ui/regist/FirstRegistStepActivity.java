/*
 * First registration screen: it collects a phone number, an SMS check code and a password typed
 * twice, and passes the work on to FirstRegistApi. The check-code button sends only the phone
 * number. The next button checks all four fields on the device, then passes smsContentUid with the
 * check code, so smsContentUid must be set before that step can go on. In the title bar, the left
 * button closes the page and the right button dials the service number. The agreement text opens
 * RegisterAgreementActivity.
 */
package com.lannenex.parking.ui.regist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.api.FirstRegistApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

public class FirstRegistStepActivity extends BaseActivity {
	
	@ViewInject(R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_editpnum)
	public EditText editPnum;
	
	@ViewInject(R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_editcheckcode)
	public EditText editCheckCode;
	
	@ViewInject(R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_editcheckpassword)
	public EditText editCheckPassword;
	
	@ViewInject(R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_editpassword)
	public EditText editPassword;
	
	
	@ViewInject(R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_next)
	public Button btnNext;
	
	@ViewInject(R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_checkcodebutton)
	public TextView btnSendCheckCode;
	
	@ViewInject(R.id.register_agreement_text)
	public TextView register_agreement_text;
	
	public TitleBarView mTitleBarView;
	/**
	 * onCreate builds this spinner dialog once with a wait message. This class never shows or
	 * dismisses it.
	 */
	public ProgressDialog progress;
	
	public HashMap<String, Object> data = new HashMap<String, Object>();
	
	/**
	 * nextStepButtonOnclick reads this field, but this class never assigns it. While it is null or
	 * empty, the next step stops with the expired-code toast.
	 */
	public String smsContentUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_regist_step);
		ViewUtils.inject(this);
		
		InitTitleView();
		if(progress == null){
			progress = new ProgressDialog(self);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("请稍后");
		}
		
		
		
		ParkingApplication.getInstance().addActivity(this);
	}
	/**
	 * 初始化标题栏
	 */
	private void InitTitleView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.first_register_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
		R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.firstRegistStep_title);
		 mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		// 返回键，关闭当前页面
		FirstRegistStepActivity.this.finish();
		}
		});
		// 客服电话，右侧主要功能按钮监听事件
		mTitleBarView
				.setBtnRightOnclickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// Android allows that only with the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"
								+ ParkingConfig.KefuTel));
						FirstRegistStepActivity.this.startActivity(intent);
					}
				});
		}
	
	

	@OnClick(R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_checkcodebutton)
	public void checkCodeButtonOnclick(View v){
		// trim() drops surrounding spaces, so a phone field that holds only spaces counts as empty
		// and shows the empty-number toast instead of reaching the API.
		String pnum = editPnum.getText().toString().trim();
		if(pnum!=null&&pnum.length()>0){
			new FirstRegistApi(self,editPnum.getText().toString().trim()).sendCheckCode();
		}else{
			this.showSuperToast("手机号码不能为空！");
		}
	}
	
	@OnClick(R.id.register_agreement_text)
	public void registerAgreementTextClick(View v){
		Intent i = new Intent(this,RegisterAgreementActivity.class);
		startActivity(i);
		
	}
	
	/**
	 * 下一步
	 * @param v
	 */
	@OnClick(R.id.firstRegistStep_firstLinearLayoutContainer_firstPart_next)
	public void nextStepButtonOnclick(View v){
		String pnum = editPnum.getText().toString().trim();
		String checkcode = editCheckCode.getText().toString().trim();
		String password = editPassword.getText().toString().trim();
		String cpassword = editCheckPassword.getText().toString().trim();
		// The checks run in a fixed order and stop at the first failure: phone, check code,
		// password, confirmation, then length, match and the SMS uid. An empty password and an
		// empty confirmation share one message.
		if(pnum!=null&&pnum.length()>0){
			if(checkcode!=null&&checkcode.length()>0){
				if(password!=null&&password.length()>0){
					if(cpassword!=null&&cpassword.length()>0){
						// Length is measured after trimming. "  ab12  " counts as 4 and fails,
						// while "abc123" passes and goes on to the match check.
						if(password.length()<6){
							this.showSuperToast("密码至少为6位");
						}else if(!password.equals(cpassword)){
							this.showSuperToast("两次输入的密码不同！");
						}else if(smsContentUid==null||"".equals(smsContentUid)){
							this.showSuperToast("短信验证码失效！请重新申请验证码");
						}else{
							// Only the SMS uid and the check code go into this call; the phone
							// number and password are read here just for validation.
							new FirstRegistApi(self,smsContentUid,checkcode).nextStep();
						}
					}else{
						this.showSuperToast("密码不能为空！");
					}
				}else{
					this.showSuperToast("密码不能为空！");
				}
			}else{
				this.showSuperToast("验证码不能为空！");
			}
		}else{
			this.showSuperToast("手机号码不能为空！");
		}
		
	}
	
	
}
