/*
 * Shows the car parks of one city and lets the user pick one to book. The starting city comes from
 * a saved location string, or defaults to the first entry of the city table. Tapping the city
 * label opens a wheel dialog that edits a pending city, which is committed only on confirm. Each
 * load runs InitParkAsyncTask, which posts the city code through ParkListApi. initView rebuilds
 * one row per ParkBean in parkList, and a bookable row's button saves the park on parkApp and
 * opens Mycar_list_swipelist.
 */
package com.lannenex.parking.ui.park;

import com.lannenex.parking.ParkingConfig;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.R;
import com.lannenex.parking.api.ParkListApi;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.ParkBean;
import com.lannenex.parking.bean.ParkInfo;
import com.lannenex.parking.ui.mycar.Mycar_list_swipelist;
import com.lannenex.parking.ui.regist.view.city.OnWheelChangedListener;
import com.lannenex.parking.ui.regist.view.city.WheelView;
import com.lannenex.parking.ui.regist.view.city.adapter.AbstractWheelTextAdapter;
import com.lannenex.parking.widgets.CustomDialog;
import com.lannenex.parking.widgets.LoadingView;
import com.lannenex.parking.widgets.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ParkStepOneActivity  extends BaseActivity {
    @ViewInject(R.id.wheel_city)
    private TextView wheel_city;
    @ViewInject(R.id.wheel_city_layout)
    private LinearLayout wheel_city_layout;
    private TitleBarView mTitleBarView;
    private ParkListApi pla;
    @ViewInject(R.id.parkinfo_scrollView)
    public ScrollView parkinfo_scrollView;
    @ViewInject(R.id.park_list_loading)
    public LoadingView park_list_loading;
    /**
     * Starts empty rather than null, but initView also treats null as "no data".
     */
    public List<ParkBean> parkList = new ArrayList<ParkBean>();
    @ViewInject(R.id.parkinfoView)
    private LinearLayout parkinfoView;
    /**
     * Read from the "parking_config" preferences in onCreate and used only by initData to match a
     * city; an empty string means no match.
     */
    private String location;

    // 城市属性
    private String cityName;
    /**
     * Committed city code; it is the value sent as the "cityCode" query parameter on every load.
     */
    private String cityCode;

    /**
     * Pending wheel selection; it is copied into cityName/cityCode only when the dialog is
     * confirmed. Each opening of the dialog resets them to the city its wheel shows.
     */
    private String cityCodett;
    private String cityNamett;
    /**
     * Parallel to cityCodeAray: index i of one belongs to index i of the other, so both arrays
     * must keep the same length and order.
     */
    private String[] cityArray = { "北京", "上海", "广州", "深圳", "成都", "南京", "太原" };
    private String[] cityCodeAray = { "PEK", "SHA", "GUZ", "SZX", "CTU", "NKG", "TAY" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_park_step_one);
            // Injection must run before initData, which dereferences wheel_city and
            // wheel_city_layout.
            ViewUtils.inject(this);
            // The location is read before initData because initData matches against it.
            location = getSharedPreferences("parking_config", MODE_PRIVATE).getString("location", "");
            initData();
            initTitle();
            initParkList();
            ParkingApplication.getInstance().addActivity(this);
        } catch (Exception e) {
            showSuperToast("网络异常，请稍后重试");
        }
    }

    public void initTitle() {
        mTitleBarView = (TitleBarView) this.findViewById(R.id.park_one_title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.VISIBLE);
        mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
                R.string.common_back_bottom);
        mTitleBarView
                .setBtnRight(R.drawable.kefu);

        mTitleBarView.setTitleText(R.string.park_car_titer);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 直接拨打电话的action
                intent.setAction(Intent.ACTION_CALL);
                // 需要拨打的号码
                intent.setData(Uri.parse("tel:10086"));
                startActivity(intent);
            }
        });
    }

    public void initData() {
        // 根据定位信息匹配城市
        boolean islocated = false;
        // The first city whose name occurs anywhere in location wins. For example, a location
        // containing "上海" sets both the committed and pending values to "上海"/"SHA".
        if (null != location && !"".equals(location)) {
            for (int i = 0; i < cityArray.length; i++) {
                if (location.contains(cityArray[i])) {
                    cityName = cityNamett = cityArray[i];
                    cityCode = cityCodett = cityCodeAray[i];
                    islocated = true;
                    // The label is set only on a match; the default branch below leaves its text
                    // unchanged.
                    wheel_city.setText(cityName);
                    break;
                }
            }
        }
        // 默认北京
        if (!islocated) {
            cityName = cityNamett = "北京";
            cityCode = cityCodett = "PEK";
        }
        // 选择城市
        wheel_city_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    initSpinner(v);
                } catch (Exception e) {
                    showSuperToast("网络异常，请稍后重试");
                }
            }
        });
    }

    /**
     * The tapped view is disabled so repeated taps cannot stack dialogs; each button re-enables
     * it.
     */
    public void initSpinner(final View v) {
        v.setEnabled(false);
        // dialogm also resets cityNamett and cityCodett to the city the wheel shows, so it must
        // run before the dialog can be confirmed.
        View content = dialogm();
        new CustomDialog.Builder(this)
                .setTitle("请选择城市")
                .setContentView(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only here does the pending selection become the committed city, and the
                        // list is reloaded for it. Cancelling leaves the committed city and the
                        // list untouched.
                        cityName = cityNamett;
                        cityCode = cityCodett;
                        wheel_city.setText(cityName);
                        initParkList();
                        dialog.dismiss();
                        v.setEnabled(true);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                v.setEnabled(true);
            }
        }).create().show();
    }
    /**
     * Builds the wheel content for the city dialog and wires it to the pending fields.
     */
    private View dialogm() {

        View types = LayoutInflater.from(this).inflate(R.layout.wheel_select_one_layout, null);
        final WheelView brand = (WheelView) types.findViewById(R.id.wheel_WheelView);
        CityAdapter brandsAdapter = new CityAdapter(this, cityArray);
        brand.setViewAdapter(brandsAdapter);
        // The wheel shows one city at a time.
        brand.setVisibleItems(1);

        // 设置默认位置
        int size = cityArray.length;
        // Positions the wheel on the committed city by name.
        for (int i = 0; i < size; i++) {
            if (cityName.equals(cityArray[i])) {
                brand.setCurrentItem(i);
                break;
            }
        }
        // The pending values are seeded from the wheel's current item so that confirming without
        // scrolling commits the city that is shown.
        cityNamett = cityArray[brand.getCurrentItem()];
        cityCodett = cityCodeAray[brand.getCurrentItem()];
        // 监听滚动
        brand.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    // Reads the wheel's current item instead of newValue; the index stays valid
                    // because the adapter and cityCodeAray both use cityArray's length.
                    cityNamett = cityArray[brand.getCurrentItem()];
                    cityCodett = cityCodeAray[brand.getCurrentItem()];
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        });
        return types;
    }

    public void initParkList() {
        new InitParkAsyncTask().execute();
    }

    /**
     * Rebuilds the list from scratch by clearing parkinfoView first, so repeated calls do not
     * duplicate rows. It also reverses what onPreExecute did to the loading view and the scroll
     * view.
     */
    public void initView() {
        parkinfoView.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        park_list_loading.setVisibility(View.GONE);
        parkinfo_scrollView.setVisibility(View.VISIBLE);
        if (parkList == null || parkList.size() <= 0) {
            showSuperToast("没有查询到数据");
        } else {
            for (ParkBean parkinfo : parkList) {
                View view = inflater.inflate(R.layout.park_info, null);
                initLayout(parkinfo, view);
                parkinfoView.addView(view);
            }
        }
    }

    /**
     * Fills one inflated park_info row. The last-leave time is written only when non-empty;
     * otherwise the view keeps its layout text.
     */
    public void initLayout(ParkBean parkinfo, View v) {
        TextView total_count = (TextView) v.findViewById(R.id.total_count);
        TextView now_count = (TextView) v.findViewById(R.id.now_count);
        TextView park_name = (TextView) v.findViewById(R.id.park_name);
        TextView last_leave_time = (TextView) v.findViewById(R.id.last_leave_time);
        total_count.setText("总车位：" + parkinfo.getTotalNum());
        now_count.setText("剩余空位：" + parkinfo.getRestNum());
        park_name.setText(parkinfo.getParkAreaName());
        if (parkinfo.getLeftTime() != null && !"".equals(parkinfo.getLeftTime())) {
            last_leave_time.setText(parkinfo.getLeftTime());
        }
        LinearLayout last_leave_time_layout = (LinearLayout) v.findViewById(R.id.last_leave_time_layout);
        LinearLayout book_now = (LinearLayout) v.findViewById(R.id.book_now);
        Button btn_book_now = (Button) v.findViewById(R.id.btn_book_now);
        // A bookable park keeps the booking button and gets a listener. Otherwise the booking area
        // is hidden and the last-leave-time area is shown in its place.
        if (parkinfo.canPark()) {
            btn_book_now.setOnClickListener(new ChoseParkListener(parkinfo));
        } else {
            last_leave_time_layout.setVisibility(View.VISIBLE);
            book_now.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the ParkBean of its row so that each button books its own park.
     */
    class ChoseParkListener implements View.OnClickListener {
        private ParkBean park;

        public ChoseParkListener(ParkBean park) {
            this.park = park;
        }

        @Override
        public void onClick(View v) {
            // Disabled and re-enabled within the same click; startActivity returns without waiting
            // for the next screen.
            v.setEnabled(false);
            ParkInfo parkInfo = new ParkInfo();
            parkInfo.setPark(park);
            // The park is handed to the next screen through a new ParkInfo stored on parkApp, not
            // through the Intent; only "type" and "parkAreaType" travel as extras.
            parkApp.setParkInfo(parkInfo);
            Intent intent = new Intent(ParkStepOneActivity.this,
                    Mycar_list_swipelist.class);
            intent.putExtra("type", "1");
            intent.putExtra("parkAreaType", park.getParkAreaType());
            ParkStepOneActivity.this.startActivity(intent);
            v.setEnabled(true);
        }
    }
    /**
     * Each load shows the loading view and then posts the query from a background thread.
     */
    class InitParkAsyncTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            park_list_loading.setVisibility(View.VISIBLE);
            parkinfo_scrollView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Integer... params) {
            String url = ParkingConfig.URL_HOST + "/ParkManagementApi_queryParkAreaList.action";
            RequestParams param = new RequestParams();
            // cityCode is read when the task runs, so a later confirm in the dialog affects only
            // the next load.
            param.addQueryStringParameter("cityCode", cityCode);
            // A new ParkListApi is created on each run, and pla holds the most recent one.
            pla = new ParkListApi(ParkStepOneActivity.this);
            pla.doPost(param, url);
            return null;
        }

        @Override
        protected void onPostExecute(String re) {
        }
    }

    /**
     * Text adapter for the city wheel: the item count is the array length and the item text is the
     * entry at that index, shown in the wheel_name view of wheel_one_layout.
     */
    private class CityAdapter extends AbstractWheelTextAdapter {
        private String[] city;

        protected CityAdapter(Context context, String[] citys) {
            super(context, R.layout.wheel_one_layout, NO_RESOURCE);
            city = citys;
            setItemTextResource(R.id.wheel_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Delegates entirely to the base adapter, which fills the item text from getItemText.
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return city.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return city[index];
        }
    }
}
