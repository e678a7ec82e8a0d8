/*
 * Shows the signed-in user's cars in a swipeable list and lets them add, delete or pick a car,
 * with myCarList as the data and CarAdapter drawing at most three rows. onCreate sends a
 * signed-out user to the login screen; otherwise it sets the layout, and initData starts
 * AsyncLoader_GetCarList, which posts the list request. initView then lays the list out from
 * myCarList according to the "type" extra held in Type. With type "2", rows open the car detail
 * screen and can be swiped to reveal a delete button whose confirm dialog starts
 * AsyncLoader_DelCar. With type "1", a tap hands the chosen car to the parking reservation flow.
 * The listeners and tasks share persionNum, Type, myCarList and progress.
 */
package com.lannenex.parking.ui.mycar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lannenex.parking.ParkingApplication;
import com.lannenex.parking.ParkingConfig;
import com.lannenex.parking.R;
import com.lannenex.parking.api.DelCarApi;
import com.lannenex.parking.api.MycarListApi;
import com.lannenex.parking.base.AsyncTaskBase;
import com.lannenex.parking.base.BaseActivity;
import com.lannenex.parking.bean.CarItemBean;
import com.lannenex.parking.bean.ParkInfo;
import com.lannenex.parking.ui.acount.AcountLoginActivity;
import com.lannenex.parking.ui.main.MainFragmentActivity;
import com.lannenex.parking.ui.park.ParkStepThreeActivity;
import com.lannenex.parking.widgets.CustomDialog;
import com.lannenex.parking.widgets.LoadingView;
import com.lannenex.parking.widgets.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆界面
 * 
 */
public class Mycar_list_swipelist extends BaseActivity implements
        View.OnClickListener {
    private TitleBarView mTitleBarView;
    public SwipeMenuListView mySwipeList;
    private CarAdapter mAdapter;
    public LinearLayout addcar; // 添加车辆布局
    public LoadingView myLoadingView; // 正在加载
    /**
     * Starts empty and is shared by initView, the item click listener, the delete dialog,
     * AsyncLoader_DelCar and CarAdapter; the only change made to it in this class is the removal
     * after a successful delete.
     */
    public List<CarItemBean> myCarList = new ArrayList<CarItemBean>();
    private LinearLayout activity_list; // 车辆列表
    /**
     * Read later by the delete confirm button and by AsyncLoader_DelCar's field initializer, so it
     * must still hold the clicked row when those run.
     */
    private int persionNum;// 点击删除图标时返回当前item下标
    private String parkAreaType;// 预定车位时传入车辆品牌的类型
    /**
     * initView switches this from a reservation value to "2" when the list comes back empty, so
     * later taps take the detail path.
     */
    private String Type;// 区分不同（免费认证界面/车位预定界面）传来的页面，用来控制主页面的不同样式，1：车位预定界面跳来的
    /**
     * Created in initData, shown by AsyncLoader_DelCar's constructor and dismissed in its
     * onPostExecute.
     */
    private ProgressDialog progress;;//删除时的进度提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including one from super.onCreate, ends in a network error
        // toast instead of a crash.
        try {
            super.onCreate(savedInstanceState);
            // Login state comes from the static flag; setContentView has to come first because
            // every method called after it looks up views in that layout.
            if (ParkingConfig.isLogin) {
                setContentView(R.layout.activity_mycarlist);
                ParkingApplication.getInstance().addActivity(this);
                initData();
                InitTitleView();
                // setOnClickListeners must follow initData, because addcar is only assigned there.
                setOnClickListeners();
            } else {
                Intent inta = new Intent(self, AcountLoginActivity.class);
                self.startActivity(inta);
                Toast.makeText(self, "您当前未登录，请先登录", Toast.LENGTH_SHORT)
                        .show();
                // Finishing means Back from the login screen does not return to this
                // unauthenticated screen.
                finish();
            }
        } catch (Exception e) {
            showSuperToast("网络异常，请稍后重试");
        }

    }

    /**
     * 顶部栏初始化
     */
    private void InitTitleView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.car_list_title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.VISIBLE);
        mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back,
                R.string.common_back_bottom);
        mTitleBarView.setBtnRight(R.drawable.kefu);
        mTitleBarView.setTitleText(R.string.mycar_list_titer);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inta = new Intent(self, MainFragmentActivity.class);
                startActivity(inta);
                finish();

            }
        });
        // Reloads the list with a new task, whose constructor shows the loading view and hides the
        // list straight away.
        mTitleBarView.setBtnRightOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncLoader_GetCarList(myLoadingView).execute(0);

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to MainFragmentActivity rather than the previous screen, just like the
        // title bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent inta = new Intent(self, MainFragmentActivity.class);
            startActivity(inta);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the delete progress dialog, reads the entry mode and looks up the list, add-car row
     * and loading view before creating the load task, whose constructor toggles those same views.
     */
    private void initData() {
        progress = new ProgressDialog(self);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("正在删除，请稍后...");
        Type = getIntent().getStringExtra("type");
        activity_list = (LinearLayout) findViewById(R.id.activity_list);
        addcar = (LinearLayout) findViewById(R.id.mycar_list_addcar);
        myLoadingView = (LoadingView) findViewById(R.id.mycar_list_loading);
        // 请求网路，获取车辆信息
        new AsyncLoader_GetCarList(myLoadingView).execute(0);
    }

    private void setOnClickListeners() {
        addcar.setOnClickListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mycar_list_addcar: // 添加车辆
            Intent intent = new Intent();
            intent.setClass(this, Mycar_list_addcar.class);
            startActivity(intent);
            // The add-car screen replaces this one rather than stacking on it.
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 网络请求回的最新车辆数据展示
     */
    public void initView() {
        // A new adapter is built on each call, so every time the view is rebuilt it shows
        // myCarList as it currently stands.
        if (myCarList != null) {
            mySwipeList = (SwipeMenuListView) findViewById(R.id.mycar_list_swipelist);
            mAdapter = new CarAdapter();
            mySwipeList.setAdapter(mAdapter);
            if (myCarList.size() > 0) {
                if (Type.equals("2")) { // 正常进入（免费认证界面）
                    // The add row is hidden only when the list holds exactly three cars; with two
                    // it stays visible, so a third can be added.
                    if (myCarList.size() == 3) {
                        addcar.setVisibility(View.GONE);
                    } else {
                        addcar.setVisibility(View.VISIBLE);
                    }
                    // 右滑出现删除图标的点击监听
                    SwipeMenuCreator creator = new SwipeMenuCreator() {

                        // Called for each row's menu; it adds a single delete item 80dp wide,
                        // converted to pixels by dp2px.
                        @Override
                        public void create(SwipeMenu menu) {
                            // create "delete" item
                            SwipeMenuItem deleteItem = new SwipeMenuItem(
                                    getApplicationContext());
                            // set item background
                            deleteItem.setBackground(new ColorDrawable(Color
                                    .rgb(0xDD, 0x62, 0x64)));
                            // set item width
                            deleteItem.setWidth(dp2px(80));
                            // set item title
                            deleteItem.setTitle("删除");
                            // set item title fontsize
                            deleteItem.setTitleSize(18);
                            // set item title font color
                            deleteItem.setTitleColor(getResources().getColor(
                                    R.color.white));

                            // add to menu
                            menu.addMenuItem(deleteItem);

                        }
                    };
                    // The menu creator and delete handling are installed only in mode "2", so rows
                    // in reservation mode cannot be swiped to delete.
                    mySwipeList.setMenuCreator(creator);
                    mySwipeList
                            .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                                @Override
                                public void onMenuItemClick(int position,
                                        SwipeMenu menu, int index) {
                                    // The index is kept in a field because the dialog's confirm
                                    // button reads it later, after this callback has returned,
                                    // and AsyncLoader_DelCar keeps the car it names.
                                    persionNum = position;
                                    // Index 0 is the only item the creator adds, so only the
                                    // delete button is handled.
                                    switch (index) {
                                    case 0:

                                        // 弹出提示框
                                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                                self);
                                        builder.setMessage("您确认要删除该车辆吗？");
                                        builder.setTitle("提示");
                                        builder.setPositiveButton(
                                                "确定",
                                                new android.content.DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                        // The car id is looked up when the user confirms,
                                                        // using whatever row persionNum names at that
                                                        // moment.
                                                        int carID = myCarList
                                                                .get(persionNum)
                                                                .getId();
                                                        // The task's constructor shows the progress dialog
                                                        // before execute starts the background check.
                                                        new AsyncLoader_DelCar(
                                                                carID)
                                                                .execute(0);
                                                    }
                                                });
                                        builder.setNegativeButton(
                                                "取消",
                                                new android.content.DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();

                                                    }
                                                });
                                        builder.create().show();

                                        break;

                                    }
                                }
                            });
                    // 设置左滑监听
                    mySwipeList
                            .setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                                // Swipe start and end need no handling here; the callbacks are
                                // empty.
                                @Override
                                public void onSwipeStart(int position) {
                                    // swipe start
                                }

                                @Override
                                public void onSwipeEnd(int position) {
                                    // swipe end
                                }
                            });
                } else { // 直接进入车辆预定
                    // Reservation mode with cars: no add row, and no delete menu is set up.
                    addcar.setVisibility(View.GONE);
                }
            } else {// 进入车辆列表时列表为空
                if (Type.equals("2")) { // 正常进入（免费认证界面）
                    addcar.setVisibility(View.VISIBLE);
                } else {// 直接车辆预定进入（未添加车辆）
                    // An empty list in reservation mode shows the add row, tells the user to add a
                    // car first and switches the screen to normal mode.
                    addcar.setVisibility(View.VISIBLE);
                    Type = "2";
                    Toast.makeText(self, "请您先添加车辆", Toast.LENGTH_LONG).show();
                }
            }
            // 各item设置点击监听
            mySwipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Installed in every mode; the current Type decides at tap time whether the
                    // car is reserved or its details opened.
                    Intent intent = new Intent();
                    CarItemBean carBean = new CarItemBean();
                    carBean = myCarList.get(position);
                    // Reservation path: the car must have free parks left and a brand type that
                    // matches the parking area.
                    if (Type.equals("1")) {// 结构1(车辆预定页面跳转页面)
                        parkAreaType = getIntent().getStringExtra(
                                "parkAreaType");
                        // A car with no free parks left cannot reserve; the toast states the count
                        // as 0.
                        if (carBean.getFreeTimes().equals(0)) {
                            Toast.makeText(
                                    Mycar_list_swipelist.this.self,
                                    "您的剩余免停次数为:" + 0 + "次,无法进行车位预约!",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // If the brand is empty, the tap does nothing at all.
                            if (!"".equals(carBean.getCarBrand())) {
                                // Only the text before the first underscore is compared; for
                                // example brand "A_x" and area "A_y" both reduce to "A" and match,
                                // while "B_x" would not.
                                String carBrandType = carBean.getCarBrand()
                                        .split("_")[0];
                                // The field is overwritten with its own prefix, so a later tap
                                // re-reads the full value from the intent before splitting it
                                // again.
                                parkAreaType = parkAreaType.split("_")[0];
                                if (parkAreaType.equals(carBrandType)) {
                                    // Any ParkInfo already held by the application is reused, with
                                    // a new one created only when none exists; the chosen car is
                                    // stored there before ParkStepThreeActivity starts.
                                    ParkInfo parkInfo = parkApp.getParkInfo();
                                    if (parkInfo == null)
                                        parkInfo = new ParkInfo();

                                    parkInfo.setCar(carBean);
                                    parkApp.setParkInfo(parkInfo);
                                    intent.setClass(Mycar_list_swipelist.this,
                                            ParkStepThreeActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(
                                            Mycar_list_swipelist.this.self,
                                            "您的车辆与车区类型不同，无法预订车位！",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {// 结构2（免费认证页面跳来）
                        // Normal path: the detail screen receives the car's id under "CarId".
                        intent.setClass(Mycar_list_swipelist.this,
                                Mycar_list_detail.class);
                        intent.putExtra("CarId", carBean.getId());
                        startActivity(intent);
                    }
                }
            });
            // The list becomes visible and the loading view is hidden only once the adapter and
            // listeners are in place.
            activity_list.setVisibility(View.VISIBLE);
            myLoadingView.setVisibility(View.GONE);
        } else {
            // With a null list the loading view is hidden but the list stays hidden, leaving only
            // the error toast.
            myLoadingView.setVisibility(View.GONE);
            Toast.makeText(self, "数据请求错误，请返回重试", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    //删除车辆的网络请求实现
    class AsyncLoader_DelCar extends AsyncTaskBase {
        private int asCarId;
        /**
         * A field initializer runs before the constructor body, so the car to remove is fixed
         * before the progress dialog appears.
         */
        private CarItemBean asCar = myCarList.get(persionNum);

        public AsyncLoader_DelCar(int Id) {
            this.asCarId = Id;
            // Shown from the constructor, which runs on the calling thread, before execute starts
            // the work.
            progress.show();

        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Result codes: 0 means the car may be deleted, 1 means it has an unfinished
            // reservation, and -1 covers any other reply and any exception.
            int result = -1;
            try {
                DelCarApi mApi = new DelCarApi(self, asCarId);
                // delCheck only reports whether the deletion is allowed; the deletion itself is
                // posted in onPostExecute.
                int mResult = mApi.delCheck();
                if (mResult==0) {
                    result = 0;
                } else if(mResult==1){ //该车辆有未完成的预定时返回1，无法删除
                    result = 1;
                }else{
                    result = -1;
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is dismissed on every outcome before the result is examined.
            progress.dismiss();
            if (result == 0) {
                // The car is the one persionNum named when this task was created, even if another
                // row's menu has been clicked since. The row is removed and the adapter refreshed
                // before the delete request is posted.
                myCarList.remove(asCar);
                mAdapter.notifyDataSetChanged();
                // A second DelCarApi with the same id is created, and doPost is called on it from
                // onPostExecute.
                DelCarApi delCarApi = new DelCarApi(self,
                        asCarId);
                delCarApi.doPost();//将删除车辆的id传过去
                // Once fewer than three cars remain, the add row is shown again, so after deleting
                // one of three the user can add another.
                if (myCarList.size()<3) {
                    addcar.setVisibility(View.VISIBLE);
                }
            } else if (result == 1) {
                Toast.makeText(self, "该车辆有未完成的预定，无法删除！",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(self, "网络异常，请检查网络后重试！",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    //网络请求我的车辆
    class AsyncLoader_GetCarList extends AsyncTaskBase {
        /**
         * Runs on the creating thread, so it must come after initData's view lookups; it shows the
         * loading view and hides the list at once.
         */
        public AsyncLoader_GetCarList(LoadingView loadingView) {
            super(loadingView);
            myLoadingView.setVisibility(View.VISIBLE);
            activity_list.setVisibility(View.GONE);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The result stays 0 whether or not the request throws, because the exception is
            // caught and ignored.
            int result = 0;
            try {
                MycarListApi myApi = new MycarListApi(self);
                myApi.doPost();
                
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * Nothing happens here after the request; in this class, only initView hides the loading
         * view and shows the list again.
         */
        @Override
        protected void onPostExecute(Integer result) {
        }
    }

    //我的车辆显示的Adapter
    class CarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count is capped at three; for example five cars give three rows, an empty
            // list gives none, and a null list gives zero.
            int num = 0;
            if (myCarList != null) {// 这里设置最多显示3个车辆
                num = myCarList.size() > 3 ? 3 : myCarList.size();
            } else {
                num = 0;
            }
            return num;
        }

        @Override
        public CarItemBean getItem(int position) {
            return myCarList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new row views are inflated; the Viewholder constructor stores itself as the
            // view's tag, so a recycled view already carries one.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.mycar_list_item, null);
                // 构造时将holder设置为convertView的tag
                new Viewholder(convertView);
            }
            // The holder is read back from the tag, both for fresh and recycled views.
            final Viewholder myholder = (Viewholder) convertView.getTag();
            CarItemBean carbean = getItem(position);

            // A car whose id is 0 gets the add icon in place of the car picture.
            if (carbean.getId() == 0) { // 最后一个单独处理（添加车辆）
                myholder.carImage.setImageResource(R.drawable.add);
            } else {
                myholder.carImage.setImageResource(R.drawable.mycar_list_car);
            }
            // A free type of "1" shows as certified in yellow; any other value, null included,
            // shows as uncertified in light gray.
            if ("1".equals(carbean.getFreeType())) {
                myholder.authenticationState.setText(" 已认证 ");
                myholder.authenticationState
                        .setTextColor(getResources().getColor(
                                R.color.common_background_color_yellow));
            } else {
                myholder.authenticationState.setText(" 未认证 ");
                myholder.authenticationState
                        .setTextColor(getResources().getColor(
                                R.color.common_background_color_lightgray));
            }
            myholder.carNum.setText(carbean.getCarNo());
            // Rows with zero free parks left get a gray background; every other row is reset to
            // white, since a recycled view may still carry the gray.
            if (carbean.getFreeTimes() == 0) {// 剩余次数为零，item背景变灰
                myholder.carItemLayout.setBackgroundResource(R.color.grey_left_zero);
            } else {
                myholder.carItemLayout.setBackgroundResource(R.color.white);
            }
            myholder.carleftcount.setText("剩余免停次数：" + carbean.getFreeTimes()
                    + "次");
            return convertView;

        }

        /**
         * Caches the row's child views so getView does not have to look them up again for recycled
         * rows.
         */
        class Viewholder {
            ImageView carImage;
            TextView carNum;
            TextView authenticationState;
            TextView carleftcount;
            LinearLayout carItemLayout;
            FrameLayout authenticationStatefram;

            public Viewholder(View view) {
                carItemLayout = (LinearLayout) view
                        .findViewById(R.id.car_list_item_layout);
                carImage = (ImageView) view
                        .findViewById(R.id.mycar_list_item_carimage);
                carNum = (TextView) view.findViewById(R.id.mycar_list_item_carnum);
                authenticationState = (TextView) view
                        .findViewById(R.id.mycar_list_item_state_text);
                carleftcount = (TextView) view.findViewById(R.id.car_list_leftcount);
                authenticationStatefram = (FrameLayout) view
                        .findViewById(R.id.mycar_list_item_state_fram);
                // Storing the holder as the tag is what lets getView fetch it without keeping a
                // reference of its own.
                view.setTag(this);
            }
        }
    }

    /**
     * Converts density-independent pixels to real pixels for the current screen, truncating toward
     * zero; for example 80dp at density 2.0 gives 160px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

}
