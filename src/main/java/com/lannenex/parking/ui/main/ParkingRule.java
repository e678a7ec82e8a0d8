/*
 * Shows parking rules as cards in a list that supports pull-to-refresh and load-more, requesting
 * them page by page through ParkRuleListApi. onCreateView builds the adapter and list, then
 * triggers a refresh. After 500 ms the refresh clears cards and ids, resets the page index to 1
 * and requests that page; load-more waits 1000 ms, raises the index and requests the next page.
 * Both paths end in onLoad, which clears isDoing and stops the list's spinners.
 */
package com.lannenex.parking.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannenex.parking.R;
import com.lannenex.parking.api.ParkRuleListApi;
import com.lannenex.parking.base.BaseFragment;
import com.lannenex.parking.bean.PageData;
import com.lannenex.parking.widgets.TitleBarView;
import com.lannenex.parking.widgets.XListView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ParkingRule extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {
    private View mBaseView;
    private static final String TAG = "ParkingRule";
    /**
     * Backing list of mCardArrayAdapter; this class only clears it and never adds to it.
     */
    public ArrayList<Card> cards = new ArrayList<Card>();
    public ArrayList<String> ParkingRuleIDS = new ArrayList<String>();
    public PageData mPageData = new PageData();

    /**
     * Page size 10 and page count 1 go unchanged with every request; only the page index moves.
     */
    public int mPageSize = 10;
    public int mPageCount = 1;

    public CardArrayAdapter mCardArrayAdapter;
    public XListView mListView;

    private Handler mHandler = new Handler();
    /**
     * Page to request: 0 until the first refresh sets it to 1, then one higher for each load-more.
     */
    private int mIndex = 0;
    /**
     * Set inside the delayed load-more task and cleared in onLoad.
     */
    public Boolean isDoing = false;

    TitleBarView mTitleBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.activity_parkingrule, null);
        initCards();
        // onRefresh uses mListView, so initCards has to run first.
        onRefresh();
        InitTitleView();
        return mBaseView;
    }

    private void InitTitleView() {
        mTitleBarView = (TitleBarView) mBaseView
                .findViewById(R.id.parkingrule_title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.VISIBLE);
        mTitleBarView.setBtnRight(R.drawable.kefu);
        mTitleBarView.setTitleText(R.string.rule_title);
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

    /**
     * onRefresh.
     */
    @Override
    public void onRefresh() {
        // Posted on mHandler after 500 ms, so the clearing and the request run later on that
        // handler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果已经有数据。这清空数据，重新加载
                ParkingRuleIDS.clear();
                mIndex = 1;
                cards.clear();
                mListView.setPullLoadEnable(true);
                geneItems();
                // onLoad runs as soon as doPost returns, so the spinners stop without waiting for
                // the rules to arrive.
                onLoad();
            }
        }, 500);
    }

    /**
     * onLoadMore.
     */
    @Override
    public void onLoadMore() {

        // A load-more is dropped while a previous one is still marked as running.
        if (!isDoing) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    isDoing = true;

                    // Example: after a refresh mIndex is 1, so the first load-more asks for page
                    // 2.
                    mIndex++;
                    geneItems();

                    mCardArrayAdapter.notifyDataSetChanged();
                    onLoad();
                }
            }, 1000);
        }
    }

    /**
     * Requests the current page of parking rules.
     */
    private void geneItems() {

        String SecureIdentityKey = null;
        mPageData.setPage(mIndex);
        mPageData.setPageSize(mPageSize);
        mPageData.setPageCount(mPageCount);
        ParkRuleListApi apiHT = new ParkRuleListApi(self, this, mPageData,
                SecureIdentityKey);
        apiHT.doPost();

    }

    private void initCards() {
        mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
        mListView = (XListView) mBaseView
                .findViewById(R.id.parkingrule_item_cards);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Loading more waits for the user to pull; it does not start by itself at the end of the
        // list.
        mListView.setAutoLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        if (mListView != null) {
            mListView.setAdapter(mCardArrayAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void onLoad() {
        isDoing = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The refresh time shown is the moment this is called.
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Formats the current time as month-day and 24-hour time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

}
