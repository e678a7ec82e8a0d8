/*
 * Fills the complaint-result screen with complaint cards built from two fixed in-memory lists, not
 * from a server reply. doPost picks one list by its type argument and copies each item into a
 * fresh bean. It adds a card for the bean to the Complaint_result activity's card list unless the
 * bean's id is already in that activity's ComplaintId list. It then refreshes the activity's
 * adapter once. doPost casts the context given to the constructor, so that context must be a
 * Complaint_result.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lannenex.parking.bean.ComplaintItemBean;
import com.lannenex.parking.bean.PageData;
import com.lannenex.parking.cards.ComplaintItemCard;
import com.lannenex.parking.ui.advice.Complaint_result;
import com.lannenex.parking.ui.advice.Complaint_result_detail;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

public class GetMyComplaintApi extends BaseApi {

	private String URL = "";
	private PageData mPageData;

	public GetMyComplaintApi(Context context) {
		super(context);
	}

	/**
	 * A non-null key replaces the inherited SecureIdentityKey. A null key keeps the inherited
	 * value.
	 */
	public GetMyComplaintApi(Context context, PageData pageData, String employeeIDNo, String secureIdentityKey) {
		super(context);
		if (secureIdentityKey != null)
			SecureIdentityKey = secureIdentityKey;

		mPageData = pageData;
	}

	/**
	 * A type of "Complaint" selects the first list and any other string selects the second. A null
	 * type throws NullPointerException, because equals is called on it.
	 */
	public void doPost(String type) {
		
		// Throws ClassCastException unless the context is a Complaint_result. The card list, id
		// list and adapter are all reached through this reference.
		final Complaint_result myresult=(Complaint_result) mContext;
		
		//本地数据生成
		List<ComplaintItemBean> mItemBeans=new ArrayList<ComplaintItemBean>();
		ComplaintItemBean beans=new ComplaintItemBean();
		beans.setComplaintTime("2015-01-12 15:30");
		beans.setComplaintSate("已提交");
		beans.setComplaintId("0000001");
		mItemBeans.add(beans);
		
		ComplaintItemBean beans1=new ComplaintItemBean();
		beans1.setComplaintTime("2015-01-11 15:30");
		beans1.setComplaintSate("已处理");
		beans1.setComplaintId("0000002");
		mItemBeans.add(beans1);
		
		ComplaintItemBean bean2=new ComplaintItemBean();
		bean2.setComplaintTime("2015-01-12 15:30");
		bean2.setComplaintSate("已提交");
		bean2.setComplaintId("0000003");
		mItemBeans.add(bean2);
		
		ComplaintItemBean beans3=new ComplaintItemBean();
		beans3.setComplaintTime("2015-01-14 15:20");
		beans3.setComplaintSate("已处理");
		beans3.setComplaintId("0000004");
		mItemBeans.add(beans3);
		
		ComplaintItemBean beans4=new ComplaintItemBean();
		beans4.setComplaintTime("2015-01-12 14:21");
		beans4.setComplaintSate("已处理");
		beans4.setComplaintId("0000005");
		mItemBeans.add(beans4);
		
		ComplaintItemBean beans5=new ComplaintItemBean();
		beans5.setComplaintTime("2015-01-12 15:30");
		beans5.setComplaintSate("已提交");
		beans5.setComplaintId("0000006");
		mItemBeans.add(beans5);
		
		// The second list reuses ids 0000001 to 0000006 from the first. Once either type has been
		// shown, calling doPost with the other adds nothing, because the ComplaintId check below
		// already holds all six ids.
		List<ComplaintItemBean> mItemBeans1=new ArrayList<ComplaintItemBean>();
		ComplaintItemBean beans11=new ComplaintItemBean();
		beans11.setComplaintTime("2014-01-12 15:30");
		beans11.setComplaintSate("已提交");
		beans11.setComplaintId("0000001");
		mItemBeans1.add(beans11);
		
		ComplaintItemBean beans12=new ComplaintItemBean();
		beans12.setComplaintTime("2014-01-11 15:30");
		beans12.setComplaintSate("已处理");
		beans12.setComplaintId("0000002");
		mItemBeans1.add(beans12);
		
		ComplaintItemBean bean21=new ComplaintItemBean();
		bean21.setComplaintTime("2014-01-12 15:30");
		bean21.setComplaintSate("已提交");
		bean21.setComplaintId("0000003");
		mItemBeans1.add(bean21);
		
		ComplaintItemBean beans31=new ComplaintItemBean();
		beans31.setComplaintTime("2014-01-14 15:20");
		beans31.setComplaintSate("已处理");
		beans31.setComplaintId("0000004");
		mItemBeans1.add(beans31);
		
		ComplaintItemBean beans41=new ComplaintItemBean();
		beans41.setComplaintTime("2014-01-12 14:21");
		beans41.setComplaintSate("已处理");
		beans41.setComplaintId("0000005");
		mItemBeans1.add(beans41);
		
		ComplaintItemBean beans51=new ComplaintItemBean();
		beans51.setComplaintTime("2014-01-12 15:30");
		beans51.setComplaintSate("已提交");
		beans51.setComplaintId("0000006");
		mItemBeans1.add(beans51);
		
		if(type.equals("Complaint")){
			for (int i = 0; i < mItemBeans.size(); i++) {
				ComplaintItemBean mybean=new ComplaintItemBean();
				
				mybean.setComplaintId(mItemBeans.get(i).getComplaintId());	
				mybean.setComplaintTime(mItemBeans.get(i).getComplaintTime());
				mybean.setComplaintSate(mItemBeans.get(i).getComplaintSate());
				
				// Checking against the activity's id list means repeated calls never add a card
				// twice. For example, a second call with "Complaint" finds all six ids present and
				// adds none.
				if (!myresult.ComplaintId.contains(mybean.getComplaintId())) {
					myresult.ComplaintId.add(mybean.getComplaintId());
					ComplaintItemCard complaintItemCard = new ComplaintItemCard(mContext, mybean);

					// The intent carries no extras, so nothing about the tapped card reaches the
					// detail screen from here.
					complaintItemCard.setOnClickListener(new Card.OnCardClickListener() {

						@Override
						public void onClick(Card card, View view) {
							Intent intent = new Intent(mContext, Complaint_result_detail.class);
							mContext.startActivity(intent);
						}
					});
					myresult.cards.add(complaintItemCard);
					
				}
			}

			// A single adapter refresh after the loop covers every card added in it.
			myresult.mCardArrayAdapter.notifyDataSetChanged();
		}else{
			for (int i = 0; i < mItemBeans1.size(); i++) {
				ComplaintItemBean mybean=new ComplaintItemBean();
				
				mybean.setComplaintId(mItemBeans1.get(i).getComplaintId());	
				mybean.setComplaintTime(mItemBeans1.get(i).getComplaintTime());
				mybean.setComplaintSate(mItemBeans1.get(i).getComplaintSate());
				
				if (!myresult.ComplaintId.contains(mybean.getComplaintId())) {
					myresult.ComplaintId.add(mybean.getComplaintId());
					ComplaintItemCard complaintItemCard = new ComplaintItemCard(mContext, mybean);
					
					// Cards from the second list get no click listener, so tapping them does
					// nothing here.
					myresult.cards.add(complaintItemCard);
				}
			}
			
			myresult.mCardArrayAdapter.notifyDataSetChanged();
		}
	}
}
