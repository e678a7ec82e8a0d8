/*
 * Lists the user's complaints or consultations in a pull-to-refresh XListView, with one tab per
 * category. The type field names the active tab and goes with every page request; mIndex is the
 * page number, and cards backs mCardArrayAdapter. Switching tabs through Onclick calls change,
 * which resets paging to page 1 and requests again. Pull-to-refresh and load-more run through
 * onRefresh and onLoadMore on the main Handler. isDoing is set while a load is under way, and
 * onLoadMore does nothing until onLoad clears it.
 */
package com.lannenex.parking.ui.advice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lannenex.parking.R;
import com.lannenex.parking.api.GetMyComplaintApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.PageData;
import com.lannenex.parking.widgets.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Complaint_result extends BaseActivity implements XListView.IXListViewListener
{

	public CardArrayAdapter mCardArrayAdapter;
	public XListView xListView;
	public ArrayList<String> ComplaintId = new ArrayList<String>();
	public ArrayList<String> ConsultationId = new ArrayList<String>();
	public ArrayList<Card> cards = new ArrayList<Card>();
	public PageData mPageData = new PageData();
	/**
	 * The Handler is created on the UI thread along with the activity, so the delayed runnables in
	 * onRefresh and onLoadMore run on that thread and may touch views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Page number sent in each request: 0 until a refresh or tab change sets it to 1, then raised
	 * by one for each load-more, so the second load-more after a refresh asks for page 3.
	 */
	private int mIndex = 0;
	public int mPageSize = 10;
	public int mPageCount = 1;
	public Boolean isDoing = false;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.activity_complaint_result_mcomplaint)
	private TextView mcomplaintText;
	@ViewInject(R.id.activity_complaint_result_mconsultation)
	private TextView mconsultationText;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_result);
		ViewUtils.inject(this);
		initCards();
	}

	private void initCards()
	{
		// The list opens on the complaint tab, or on the consultation tab when the "Type" extra asks
		// for it.
		type = "Complaint";
		tv_title.setText("投诉与咨询");
		// The selected tab gets the first background and text color pair and the other tab gets
		// the second pair; Onclick swaps the pairs when the tab changes.
		mcomplaintText.setBackgroundColor(Color.parseColor("#2894FF"));
		mconsultationText.setBackgroundColor(Color.parseColor("#FCFCFC"));
		mcomplaintText.setTextColor(Color.parseColor("#ffffff"));
		mconsultationText.setTextColor(Color.parseColor("#00A600"));
		mCardArrayAdapter = new CardArrayAdapter(self, cards);
		xListView = (XListView) findViewById(R.id.complaint_item_list);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setAutoLoadEnable(false);
		xListView.setXListViewListener(Complaint_result.this);
		xListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		if (xListView != null)
		{
			xListView.setAdapter(mCardArrayAdapter);
		}
		if ("Consultation".equals(getIntent().getStringExtra("Type")))
		{
			// type was just set to "Complaint", so this call takes the consultation branch of
			// Onclick, restyles the tabs and loads page 1 through change.
			Onclick(mconsultationText);
		}
	}

	@OnClick(
	{ R.id.activity_complaint_result_mcomplaint, R.id.activity_complaint_result_mconsultation, R.id.tv_back })
	public void Onclick(View v)
	{
		switch (v.getId())
		{
			case R.id.activity_complaint_result_mcomplaint:
				// Tapping the tab that is already active does nothing, so the request is not
				// repeated.
				if (!type.equals("Complaint"))
				{
					type = "Complaint";
					mcomplaintText.setBackgroundColor(Color.parseColor("#2894FF"));
					mconsultationText.setBackgroundColor(Color.parseColor("#FCFCFC"));
					mcomplaintText.setTextColor(Color.parseColor("#ffffff"));
					mconsultationText.setTextColor(Color.parseColor("#00A600"));
					change();
				}
				break;
			case R.id.activity_complaint_result_mconsultation:
				if (!type.equals("Consultation"))
				{
					type = "Consultation";
					mcomplaintText.setBackgroundColor(Color.parseColor("#FCFCFC"));
					mconsultationText.setBackgroundColor(Color.parseColor("#2894FF"));
					mcomplaintText.setTextColor(Color.parseColor("#00A600"));
					mconsultationText.setTextColor(Color.parseColor("#FFFFFF"));
					change();
				}
				break;
			case R.id.tv_back:
				// Back opens the menu screen as a new activity and then finishes, instead of
				// returning to the screen that started this one.
				Intent i = new Intent(self, AdviceandComplaint.class);
				startActivity(i);
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// This runs every time the window regains focus, including on return from another
			// activity or after a dialog closes, so the list refreshes each time.
			isDoing = true;
			xListView.autoRefresh();
		}
	}

	@Override
	public void onRefresh()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ComplaintId.clear();
				mIndex = 1;
				cards.clear();
				xListView.setPullLoadEnable(true);
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore()
	{
		// A load-more that arrives while isDoing is true is dropped, not queued.
		if (!isDoing)
		{
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					isDoing = true;
					mIndex += 1;
					geneItems();
					mCardArrayAdapter.notifyDataSetChanged();
					onLoad();
				}
			}, 1000);
		}
	}

	private void geneItems()
	{
		// Page size is fixed at 10 and page count at 1, and the active tab's type is handed to
		// doPost.
		mPageData.setPage(mIndex);
		mPageData.setPageSize(mPageSize);
		mPageData.setPageCount(mPageCount);
		String employeeIDNo = null;
		String secureIdentityKey = null;
		GetMyComplaintApi apiHT = new GetMyComplaintApi(self, mPageData, employeeIDNo, secureIdentityKey);
		apiHT.doPost(type);
	}

	public void onLoad()
	{
		isDoing = false;
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	private void change()
	{
		ComplaintId.clear();
		mIndex = 1;
		cards.clear();
		geneItems();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setAutoLoadEnable(false);
		xListView.setXListViewListener(Complaint_result.this);
		xListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		xListView.setAdapter(mCardArrayAdapter);
	}
}
