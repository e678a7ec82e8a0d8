/*
 * Lists the logged-in user's orders as cards in a pull-to-refresh list, paging through them with a
 * shared PageData. The list's refresh and load-more callbacks each post a delayed task. That task
 * sets the page index and starts a GetMyOrderListApi request carrying this activity and the page
 * data, and onLoad then stops the list's spinners. A user who is not logged in is sent to the
 * login screen and this activity finishes. Back, from the title bar or the key, opens the main
 * screen.
 */
package com.lannenex.parking.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.api.GetMyOrderListApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.PageData;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.widgets.LoadingView;
import com.lannenex.parking.widgets.TitleBarView;
import com.lannenex.parking.widgets.XListView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OrderListActivity extends BaseActivity implements  View.OnClickListener ,XListView.IXListViewListener{

	TitleBarView mTitleBarView;
	public XListView mListView ;
	public ArrayList<Card>  cards = new ArrayList<Card>();
	public ArrayList<String> OrderIDS = new ArrayList<String>();
	public CardArrayAdapter mCardArrayAdapter;
	public PageData mPageData = new PageData();
	public LoadingView loading ;
	private Handler mHandler = new Handler();
	/**
	 * Page index sent with each request. Refresh resets it to 0 and each load-more adds one, so
	 * after a refresh and two load-mores it is 2.
	 */
	private int mIndex = 0;
	public int mPageSize = ParkingConfig.DEFAULT_PAGESIZE;
	public int mPageCount = 1;
	/**
	 * Set inside a running load-more task and cleared by onLoad. onLoadMore schedules nothing
	 * while it is true.
	 */
	public Boolean isDoing=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 已登录用户 显示正常首页 ；未登录用户 ，显示登录页面
		try{
		    super.onCreate(savedInstanceState);
		    // The layout, adapter and list are only built when logged in. Otherwise these fields
		    // stay unset and the user is redirected.
		    if(ParkingConfig.isLogin)
		    {
				setContentView(R.layout.activity_order_list);
				initCards();
				initView();
				ParkingApplication.getInstance().addActivity(this);
			}else {
				//否则直接登录
				Intent inta = new Intent(self, AcountLoginActivity.class);
				self.startActivity(inta);
				Toast.makeText(self, "您当前未登录，请先登录", Toast.LENGTH_SHORT)
				.show();
				finish();
			}		
		}catch (Exception e){
			showSuperToast("网络异常，请稍后重试");
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Every time the window regains focus, including on return from another screen, the list
		// starts an automatic refresh.
		if(hasFocus){
			//刷新list
           mListView.autoRefresh();
		}		
	}
	private void initView(){
		mTitleBarView = (TitleBarView) findViewById(R.id.common_title_bar);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,
				View.GONE, View.VISIBLE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
				R.string.common_back_bottom);
		mTitleBarView.setBtnRight(R.drawable.kefu);
		mTitleBarView.setTitleText(R.string.order_list);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {                           
			@Override
			public void onClick(View v) {
				Intent inta = new Intent(self, MainFragmentActivity.class);
				OrderListActivity.this.startActivity(inta);
				OrderListActivity.this.finish();
			}
		});
		mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();   
                intent.setAction("android.intent.action.CALL");   
                intent.setData(Uri.parse("tel:10086"));   
                startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		
	}
	private void initCards(){
		mCardArrayAdapter = new CardArrayAdapter(self, cards);
		loading = (LoadingView) findViewById(R.id.orderlist_loading);
		mListView = (XListView) ((Activity)self).findViewById(R.id.order_item_cards);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		
		if (mListView != null) {
			
			mListView.setAdapter(mCardArrayAdapter);
		}
    }
	
	@Override
	public void onRefresh() {
		// After 500 ms, drops the collected order ids and cards, returns to page 0 and re-enables
		// load-more before requesting again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				OrderIDS.clear();
				mIndex=0;
				cards.clear();
				mListView.setPullLoadEnable(true);
				geneItems();
				onLoad();
			}
		}, 500);
		
	}

	@Override
	public void onLoadMore() {
		if(!isDoing){
			// Runs after 1000 ms. It marks a load in progress, advances the page, requests it and
			// notifies the adapter.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isDoing=true;					
					mIndex=mIndex+1;
					geneItems();
					mCardArrayAdapter.notifyDataSetChanged();				
					onLoad();
				}
			}, 1000);
		}		
	}
	private void geneItems(){
		String accountno=null;
		String phoneNo = null;
		mPageData.setPage(mIndex);
		mPageData.setPageSize(mPageSize);
		mPageData.setPageCount(mPageCount);
		// Account and phone number go out as null. The request is built from the page data set
		// just above.
		GetMyOrderListApi apiHT = new GetMyOrderListApi(self,OrderListActivity.this,mPageData,accountno,phoneNo);			
		apiHT.doPost();
	}
	
	/**
	 * Runs straight after each request is started. It ends both list spinners, stamps the refresh
	 * label and shows the loading view.
	 */
	public void onLoad() {
		isDoing = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(getTime());
		loading.setVisibility(View.VISIBLE);
	}
	private String getTime(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return dateFormat.format(new Date());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the main screen and finishes this one. The event is still handed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent inta = new Intent(self, MainFragmentActivity.class);
			startActivity(inta);
			OrderListActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
