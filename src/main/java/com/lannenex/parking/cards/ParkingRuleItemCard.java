/*
 * Card for one parking rule in a cardslib list, using the item_parking_rule layout. It writes the
 * rule title from the bean into one text view when the card library builds the inner view.
 */
package com.lannenex.parking.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannenex.parking.R;
import com.lannenex.parking.bean.ParkingRuleBean;

import it.gmariotti.cardslib.library.internal.Card;

public class ParkingRuleItemCard extends Card {

	private static final String TAG = "ParkingRuleItemCard";

	private Context mContext;
	private ParkingRuleBean mRuleItem;

	private TextView tv_ruleTitle;
	private TextView tv_ruleId;

	/**
	 * No rule is set, so the title view keeps its layout text.
	 */
	public ParkingRuleItemCard(Context context) {
		super(context, R.layout.item_parking_rule);
	}

	public ParkingRuleItemCard(Context context, ParkingRuleBean ruleItem) {
		super(context, R.layout.item_parking_rule);

		mContext = context;
		mRuleItem = ruleItem;

	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);
		// Without a rule the card shows the layout unchanged; with one, the title is set only if
		// the layout has tv_rule_item.
		if (mRuleItem != null) {

			tv_ruleTitle = (TextView) view.findViewById(R.id.tv_rule_item);
			if (tv_ruleTitle != null) {
				tv_ruleTitle.setText(mRuleItem.getRuleTitle());
			}

		}

	}
}
