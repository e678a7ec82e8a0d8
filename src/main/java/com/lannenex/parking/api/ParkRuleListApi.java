/*
 * Builds the parking-rule list from fixed rule texts rather than from a server reply, and shows
 * each rule as a card that opens ParkingRuleDetail when tapped. doPost makes rule beans with set
 * ids, titles and contents, copies each bean that was put in the list, and wraps the copy in a
 * ParkingRuleItemCard. All shared state lives in the ParkingRule activity given to the
 * constructor: its collection of shown ids, its card list, page count, list view and adapter.
 * doPost then decides whether pull-to-load stays enabled and refreshes the adapter.
 */
package com.lannenex.parking.api;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lannenex.parking.bean.PageData;
import com.lannenex.parking.bean.ParkingRuleBean;
import com.lannenex.parking.cards.ParkingRuleItemCard;
import com.lannenex.parking.ui.main.ParkingRule;
import com.lannenex.parking.ui.main.ParkingRuleDetail;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询停车规则列表
 */
public class ParkRuleListApi extends BaseApi {
    private final static String TAG = "ParkRuleListApi";

    /**
     * doPost reads and changes this activity's ParkingRuleIDS, cards, mPageCount, mListView and
     * mCardArrayAdapter; it stays null with the one-argument constructor, so doPost needs the
     * four-argument one.
     */
    private ParkingRule mActivity;
    /**
     * Only its page number is read, to decide whether more pages can be loaded.
     */
    private PageData mPageData;

    public ParkRuleListApi(Context context) {
        super(context);
    }

    public ParkRuleListApi(Context context, ParkingRule activity,
                           PageData pageData, String secureIdentityKey) {
        super(context);
        // A null key leaves the SecureIdentityKey inherited from BaseApi unchanged.
        if (secureIdentityKey != null)
            SecureIdentityKey = secureIdentityKey;

        mActivity = activity;
        mPageData = pageData;
    }

    public void doPost() {
        final ParkingRule activity = mActivity;

        // Only beans added to this list become cards; building a bean alone shows nothing.
        List<ParkingRuleBean> tempData = new ArrayList<ParkingRuleBean>();
        ParkingRuleBean temp1 = new ParkingRuleBean();

        temp1.setRuleId("1");
        temp1.setRuleTitle("奥迪贵宾车主停车区使用规则");
        temp1.setRuleContent("第1条\n" +
                "\t\t\t\t 车区仅限奥迪品牌车辆停放。\n\n" +
                "第2条\n" +
                "\t\t\t\t 车主需下载专用APP注册，经所属经销商验证授权方可享受免费停车权益。\n\n" +
                "第3条\n" +
                "\t\t\t\t 使用奥迪贵宾车主停车区需通过APP预约车位，车位仅可在实际停车前6小时内进行预约。\n\n" +
                "第4条\n" +
                "\t\t\t\t 预约成功后车位保留至预约时间并延后30分钟，逾时不到自动取消车位预约；若有特殊情况变更行程，请在APP内取消预约订单。\n\n" +
                "第5条\n" +
                "\t\t\t\t进入车区停车时请出示APP，在订单详情中点击”入场确认”按钮，并将机场时租卡交给车区工作人员保管。\n\n" +
                "第6条\n" +
                "\t\t\t\t取车时请出示APP，在订单详情中点击”出场确认”按钮，领取时租卡和免停凭证作为费用减免依据交至机场收费处。\n\n" +
                "第7条\n" +
                "\t\t\t\t机场收费处将根据车主的免停权益时限进行停车费用减免，超出免停时限部分车主自行缴纳相应费用。\n\n" +
                "第8条\n" +
                "\t\t\t\t请务必在领取时租卡后15分钟内驶入车区，否则将无法进入车区。\n\n" +
                "第9条\n" +
                "\t\t\t\t请务必在取车后15分钟内驶出机场收费处，否则机场将收取从进入停车场至离开所产生的全额停车费用。\n\n" +
                "第10条\n" +
                "\t\t\t\t   如遇节假日即高峰时段车位停满，敬请谅解。"
        );

        ParkingRuleBean temp2 = new ParkingRuleBean();

        temp2.setRuleId("2");
        temp2.setRuleTitle("奔驰贵宾车主停车区使用规则");
        temp2.setRuleContent("第一条\n" +
                "\t\t\t\t车区位于成都双流国际机场T2停车场A1区。\n\n" +
                "第二条\n" +
                "\t\t\t\t车区仅限奔驰品牌车辆停放。\n\n" +
                "第三条\n" +
                "\t\t\t\t车主可下载专用APP注册，经所属经销商验证授权可享受每月3次免费停车权益。\n\n" +
                "第四条\n" +
                "\t\t\t\t车主可通过APP提前24-3小时内进行预约。\n\n" +
                "第五条\n" +
                "\t\t\t\t预约成功后车位保留至预约时间并延后30分钟，逾时不到自动取消车位预约；若有特殊情况变更行程，请在APP内取消预约订单。\n\n" +
                "第六条\n" +
                "\t\t\t\t进入车区停车时请出示APP，在订单详情中点击”入场确认”按钮，并将机场时租卡交给车区工作人员保管。\n\n" +
                "第七条\n" +
                "\t\t\t\t取车时请出示APP，在订单详情中点击”出场确认”按钮，领取时租卡和免停凭证作为费用减免依据交至机场收费处。\n\n" +
                "第八条\n" +
                "\t\t\t\t机场收费处将根据车主的免停权益时限进行停车费用减免，超出免停时限部分车主自行缴纳相应费用。\n\n" +
                "第九条\n" +
                "\t\t\t\t请务必在领取时租卡后15分钟内驶入车区，否则将无法进入车区。\n\n" +
                "第十条\n" +
                "\t\t\t\t请务必在取车后15分钟内驶出机场收费处，否则机场将收取从进入停车场至离开所产生的全额停车费用。\n\n" +
                "第十一条\n" +
                "\t\t\t\t如遇节假日即高峰时段车位停满，敬请谅解。"
        );

        // The list receives temp1 only, so each call yields at most one card, for rule id "1".
        tempData.add(temp1);

        for (int i = 0; i < tempData.size(); i++) {
            // A fresh final copy per iteration gives each click listener its own bean to pass as
            // the "intent_order" extra.
            final ParkingRuleBean ruleItem = new ParkingRuleBean();
            ruleItem.setRuleId(tempData.get(i).getRuleId());
            ruleItem.setRuleTitle(tempData.get(i).getRuleTitle());
            ruleItem.setRuleContent(tempData.get(i).getRuleContent());

            // Ids already in ParkingRuleIDS are skipped, so a repeated doPost (refresh or
            // load-more) adds no duplicate card for the same rule.
            if (!activity.ParkingRuleIDS.contains(ruleItem.getRuleId())) {
                activity.ParkingRuleIDS.add(ruleItem.getRuleId());
                ParkingRuleItemCard ruleItemCard = new ParkingRuleItemCard(mContext, ruleItem);
                ruleItemCard.setOnClickListener(new Card.OnCardClickListener() {
                    @Override
                    public void onClick(Card card, View view) {
                        Intent intent = new Intent(mContext, ParkingRuleDetail.class);
                        intent.putExtra("intent_order", ruleItem);
                        mContext.startActivity(intent);
                    }
                });

                activity.cards.add(ruleItemCard);
            }
        }

        // Worked case: one bean and mPageCount 0 gives 1 > 0, so mPageCount becomes 2; with
        // mPageCount already 1 or more it is left as is.
        if (tempData.size() > activity.mPageCount) {
            activity.mPageCount = 2;
        }

        // Load-more is switched off when there is at most one page or the requested page has
        // reached the count; for example, with mPageCount 2, page 2 disables it and page 1 keeps
        // it on.
        if (activity.mPageCount <= 1 || mPageData.getPage() >= activity.mPageCount)
            activity.mListView.setPullLoadEnable(false);

        // Must come after the cards are added so the list redraws with them.
        activity.mCardArrayAdapter.notifyDataSetChanged();
    }

}
