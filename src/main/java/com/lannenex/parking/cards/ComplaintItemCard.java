/*
 * Card for one complaint in a cardslib list, inflated from card_complaint_item. The bean passed to
 * the constructor is read when the card library builds the inner view, filling the time, a name
 * line and the status. With no bean, the three text views keep their layout text.
 */
package com.lannenex.parking.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannenex.parking.R;
import com.lannenex.parking.bean.ComplaintItemBean;

import it.gmariotti.cardslib.library.internal.Card;

public class ComplaintItemCard extends Card {
	private ComplaintItemBean mComplaintItemBean;
	private Context mContent;
	private TextView timeText;
	private TextView userText;
	private TextView typeText;

	/**
	 * Sets no bean, so setupInnerViewElements writes no text for cards built this way.
	 */
	public ComplaintItemCard(Context context) {
		super(context, R.layout.card_complaint_item);
	}

	public ComplaintItemCard(Context context, ComplaintItemBean complaintItemBean) {
		super(context, R.layout.card_complaint_item);

		this.mContent = context;
		this.mComplaintItemBean = complaintItemBean;

	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);
		if (mComplaintItemBean != null) {

			timeText = (TextView) view.findViewById(R.id.card_complaint_item_time);
			userText = (TextView) view.findViewById(R.id.card_complaint_item_user);
			typeText = (TextView) view.findViewById(R.id.card_complaint_item_type);

			// Each view is checked for null so a layout without one of these ids still shows the
			// rest.
			if (timeText != null) {
				timeText.setText("提交时间:" + mComplaintItemBean.getComplaintTime());
			}
			if (userText != null) {
				// The name line shows fixed text, not a value taken from the bean.
				userText.setText("姓名:" + "用户名");
			}
			if (typeText != null) {
				typeText.setText("状态:" + mComplaintItemBean.getComplaintSate());
			}
		}
	}

}
