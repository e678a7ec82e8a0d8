/*
 * Loads one page of the user's orders from the server and appends them as clickable cards to an
 * OrderListActivity. doPost sends the page index and size from the PageData, plus the identity
 * key. On success it parses orderInfoDtoList and builds an OrderItemBean for each entry that has a
 * carNo. It adds a card only for order ids not yet in the activity's OrderIDS list, so repeating
 * or overlapping pages never duplicates cards. The activity's loading view is hidden on every
 * success and failure path, and a toast reports when no orders are shown.
 */
package com.lannenex.parking.api;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lannenex.parking.R;
import com.lannenex.parking.bean.OrderItemBean;
import com.lannenex.parking.bean.PageData;
import com.lannenex.parking.cards.OrderItemCard;
import com.lannenex.parking.ui.order.OrderDetailActivity;
import com.lannenex.parking.ui.order.OrderListActivity;
import com.lannenex.parking.utils.StatusUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import it.gmariotti.cardslib.library.internal.Card;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetMyOrderListApi extends BaseApi {

	private String URL = ParkingConfig.URL_HOST + "/ParkManagementApi_queryMyOrderListForMobile.action";
	private OrderListActivity mActivity;
	private PageData mPageData;

	public GetMyOrderListApi(Context context) {
		super(context);
	}

	/**
	 * doPost needs a non-null PageData and activity. A non-null key overrides the inherited
	 * SecureIdentityKey.
	 */
	public GetMyOrderListApi(Context context, OrderListActivity activity, PageData pageData, String employeeIDNo, String secureIdentityKey) {
		super(context);
		if (secureIdentityKey != null)
			SecureIdentityKey = secureIdentityKey;

		mActivity = activity;
		mPageData = pageData;
	}

	public void doPost() {
		
		RequestParams params = new RequestParams(); // XUtils Parameter
		// Page number and size are sent as decimal strings. For example, page 2 with size 10 sends
		// mIndex=2 and mPageSize=10.
		params.addBodyParameter("mIndex", Integer.toString(mPageData.getPage()));
		params.addBodyParameter("mPageSize", Integer.toString(mPageData.getPageSize()));
		params.addBodyParameter("identify", SecureIdentityKey);
		
		HttpUtils http = new HttpUtils(); // XUtils
		// send connection for server and get the query data
		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// Hidden before parsing, so the spinner goes away whatever the body holds.
				mActivity.loading.setVisibility(View.GONE);
				String strResult = responseInfo.result;
				try {
					JSONTokener jsonParser = new JSONTokener(strResult);
					JSONObject json = (JSONObject) jsonParser.nextValue();
					// When checkResult from BaseApi returns false, nothing further happens here:
					// no toast and no cards.
					if(checkResult(json)){
						String Msg = json.getString("error");
						// PassNo is the inherited success code compared against the error field.
						// Any other value shows the no-data toast.
						if (Msg.equals(PassNo)) {
							
							JSONArray jsonOrders = json.getJSONArray("orderInfoDtoList"); // Get the Array data from json
							// An empty array shows the no-data toast without touching the card
							// list.
							if(jsonOrders.length()>0){
								for (int i = 0; i < jsonOrders.length(); i++) { // loop run the json objects
									// The per-item try means an order whose fields fail to read is
									// logged and skipped, while the rest of the page still loads.
									try {
										
										JSONObject jsonOrder = jsonOrders.optJSONObject(i);
										if (!jsonOrder.isNull("carNo")) { // skip orders without a car number
											
											final OrderItemBean orderItem = new OrderItemBean();
											
											// Each field is set only when present and non-null, so
											// absent fields keep the bean's defaults.
											if (!jsonOrder.isNull("orderId"))
												orderItem.setOrderId(jsonOrder.getString("orderId"));
											if (!jsonOrder.isNull("carNo"))
												orderItem.setCarNo(jsonOrder.getString("carNo"));
											if (!jsonOrder.isNull("orderStat"))
												orderItem.setOrderStat(StatusUtils.GetStatusName(jsonOrder.getString("orderStat")));
											if (!jsonOrder.isNull("accountId"))
												orderItem.setAccountId(jsonOrder.getString("accountId"));
											if (!jsonOrder.isNull("orderType"))
												orderItem.setOrderType(jsonOrder.getString("orderType"));
											if (!jsonOrder.isNull("tel"))
												orderItem.setTel(jsonOrder.getString("tel"));
											if (!jsonOrder.isNull("carBrand"))
												orderItem.setCarBrand(jsonOrder.getString("carBrand"));
											if (!jsonOrder.isNull("orderPerson"))
												orderItem.setOrderPerson(jsonOrder.getString("orderPerson"));
											if (!jsonOrder.isNull("orderTime"))
												orderItem.setOrderTime(jsonOrder.getString("orderTime"));
											if (!jsonOrder.isNull("timeType"))
												orderItem.setTimeType(jsonOrder.getString("timeType"));
											if (!jsonOrder.isNull("stopTime"))
												orderItem.setStopTime(jsonOrder.getString("stopTime"));
											if (!jsonOrder.isNull("carType"))
												orderItem.setCarType(jsonOrder.getString("carType"));
											if (!jsonOrder.isNull("areaName"))
												orderItem.setAreaName(jsonOrder.getString("areaName"));
											if (!jsonOrder.isNull("locaNum"))
												orderItem.setLocaNum(jsonOrder.getString("locaNum"));
											
											// OrderIDS holds every id already shown. For example,
											// with ids A and B on screen, a reply of B and C adds
											// only C.
											if (!mActivity.OrderIDS.contains(orderItem.getOrderId())) {
												mActivity.OrderIDS.add(orderItem.getOrderId());
												OrderItemCard orderItemCard = new OrderItemCard(mContext, orderItem);

												orderItemCard.setOnClickListener(new Card.OnCardClickListener() {

													@Override
													public void onClick(Card card, View view) {
														Intent intent = new Intent(mContext, OrderDetailActivity.class);
														// orderItem is final and captured per card, so each
														// tap opens the detail screen for its own order.
														intent.putExtra("intent_order", orderItem);
														mContext.startActivity(intent);
													}
												});
												mActivity.cards.add(orderItemCard);
												// The adapter is refreshed after each added card
												// rather than once per page.
												mActivity.mCardArrayAdapter.notifyDataSetChanged();
											}
										}
									} catch (JSONException ex) {
										LogUtils.e("JSONException:" + ex.toString());
									}
								}
								
								// The no-data toast appears only when the activity holds no cards
								// at all. A page that adds nothing while earlier cards exist stays
								// silent.
								if (mActivity.cards.size() <= 0){
									showSuperToast("没有查询到数据");
									mActivity.loading.setVisibility(View.GONE);
								}
							}else
								showSuperToast("没有查询到数据");
						}else{
							showSuperToast("没有查询到数据");
							mActivity.loading.setVisibility(View.GONE);
						}
					}
				} catch (JSONException | ClassCastException ex) {
					mActivity.loading.setVisibility(View.GONE);
					LogUtils.e("JSONException:" + ex.toString());
					showSuperToast(mContext.getResources().getString(R.string.common_msg_json_error));
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any HTTP failure shows the no-network toast and hides the loading view, whatever
				// the cause.
				Toast.makeText(mContext, "当前没网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
				mActivity.loading.setVisibility(View.GONE);
				
			}
		});
	}
}
