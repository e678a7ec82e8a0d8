/*
 * Shows one parking rule's title and content, taken from the ParkingRuleBean stored under the
 * "intent_order" extra. onCreate runs the steps in order, because FillView needs both the bean and
 * the found views. Any exception along the way shows a toast in place of the rule, and the
 * activity is then not registered with the application.
 */
package com.lannenex.parking.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.ParkingRuleBean;
import com.lannenex.parking.widgets.TitleBarView;

public class ParkingRuleDetail extends BaseActivity {
	private static final String TAG = "ParkingRuleDetail";
	private TitleBarView mTitleBarView;

	private TextView tv_ruletitle;
	private TextView tv_rule_content;
	private ParkingRuleBean ruleItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_parkrule_detail);
			// getExtras() returns null when the intent carries no extras; the resulting exception
			// falls into the catch below.
			ruleItem = (ParkingRuleBean) getIntent().getExtras().get(
					"intent_order");
			InitTitleView();
			FindView();
			FillView();
			// Reached only after every step above succeeded.
			ParkingApplication.getInstance().addActivity(this);
		} catch (Exception e) {
			showSuperToast("网络异常，请稍候重试");
		}
	}

	private void FindView() {
		tv_rule_content = (TextView) findViewById(R.id.tv_rule_content);
		tv_ruletitle = (TextView) findViewById(R.id.tv_ruletitle);

	}

	private void FillView() {
		tv_rule_content.setText(ruleItem.getRuleContent());
		tv_ruletitle.setText(ruleItem.getRuleTitle());

	}

	private void InitTitleView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.ruletitle_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
				R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.rule_title);
		// The left button closes this screen and returns to whichever screen started it.
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Same call button as in the rule list's title bar.
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:10086"));
				startActivity(intent);

			}
		});
	}

}
