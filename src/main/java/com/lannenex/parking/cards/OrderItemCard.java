/*
 * Card for one order in a cardslib list, inflated from card_order_item. When the library builds
 * the inner view, it shows the order id, plate number and status from the bean. It colours the
 * status yellow for three fixed status strings and light gray for any other. The Context stored
 * with the bean is needed to look up those colour resources.
 */
package com.lannenex.parking.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannenex.parking.R;
import com.lannenex.parking.bean.OrderItemBean;

import it.gmariotti.cardslib.library.internal.Card;

@SuppressLint("NewApi")
public class OrderItemCard extends Card {

	private TextView tv_orderId;
	private TextView tv_carNo;
	private TextView tv_orderStatus;
	
	private OrderItemBean mOrderItem;
	private Context mContext;
	

	/**
	 * Leaves both bean and context null; since the bean check comes first, the colour lookup that
	 * needs the context is never reached.
	 */
	public OrderItemCard(Context context) {
		super(context, R.layout.card_order_item);
	}

	public OrderItemCard(Context context, OrderItemBean orderItem) {
		super(context, R.layout.card_order_item);
	
		mOrderItem = orderItem;
		mContext = context;
		
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);
		if (mOrderItem != null) {

			tv_orderId = (TextView) view.findViewById(R.id.tv_orderitem_orderId);
			if(tv_orderId != null){
				tv_orderId.setText("订单编号:"+mOrderItem.getOrderId());
			}
			
			tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);
			if(tv_carNo != null){
				tv_carNo.setText("车牌号:"+mOrderItem.getCarNo());
			}
			
			tv_orderStatus = (TextView) view.findViewById(R.id.tv_orderStatus);
			if(tv_orderStatus != null){
				tv_orderStatus.setText(mOrderItem.getOrderStat());
				// The literal is on the left of equals, so a null status falls through to the
				// light gray branch instead of throwing.
				if("预约成功".equals(mOrderItem.getOrderStat())){
					tv_orderStatus.setTextColor(mContext.getResources().getColor(R.color.common_background_color_yellow));
				}else if("已接单".equals(mOrderItem.getOrderStat())){
					tv_orderStatus.setTextColor(mContext.getResources().getColor(R.color.common_background_color_yellow));
				}else if("已停车".equals(mOrderItem.getOrderStat())){
					tv_orderStatus.setTextColor(mContext.getResources().getColor(R.color.common_background_color_yellow));
				}else{
					tv_orderStatus.setTextColor(mContext.getResources().getColor(R.color.common_background_color_lightgray));
				}
			}
			
		}
	}

}
