/*
 * Runs the customer's main booking screen: a map centred on the device location, a pickup point
 * taken from the map centre, a list of nearby drivers, and three booking tabs (immediate,
 * reserved, long-distance) that open a shared order form. A location fix or a map drag ends in
 * reverse geocoding, which sets the pickup coordinates and asks the server for nearby drivers. A
 * destination picked in SearchLocActivity triggers a driving-route search, and that route's
 * distance with the server tariff gives the price estimate. Submitting an order leads to dispatch,
 * and then three Timers post Messages to handler on the main thread. One checks every second
 * whether a driver accepted, one every minute redraws the driver, and one every five seconds
 * checks completion and payment. The shared fields mStartLat/Lon, mEndLat/Lon, mOrderType,
 * mCurOrderList, currentOrderId and isPushOrder carry state between these callbacks.
 */
package cn.solmetor.kehu.ui.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmetor.kehu.R;
import cn.solmetor.kehu.adapter.MainViewPagerAdapter;
import cn.solmetor.kehu.model.DriverModel;
import cn.solmetor.kehu.service.LocationService;
import cn.solmetor.kehu.utils.DateUtils;
import cn.solmetor.kehu.utils.GsonUtil;
import cn.solmetor.kehu.utils.MD5;
import cn.solmetor.kehu.utils.SPUtils;
import cn.solmetor.kehu.utils.Util;
import cn.solmetor.kehu.view.NoScrollViewPager;
import cn.solmetor.kehu.view.WhewView;
import cn.solmetor.kehu.widget.CustomDatePicker;
import cn.solmetor.kehu.widget.DriverCountPopWin;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bumptech.glide.Glide;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    ImageView mIVNavigation;
    DrawerLayout mDrawer;
    ImageView mIVHead;
    TextView mTVNickName;
    TextView mTVTel;
    TextView mTVVipType;
    LinearLayout mLLMyOrder;
    LinearLayout mLLAccount;
    LinearLayout mLLMsg;
    LinearLayout mLLMyAdvise;
    LinearLayout mLLSetting;
    LinearLayout mLLLuckDraw;
    LinearLayout mLLPartner;
    LinearLayout mLLEnroll;
    TextView mTVLogout;
    TextureMapView mMapView;
    BaiduMap mBaiduMap;
    BitmapDescriptor mCurrentMarker;
    RelativeLayout mRLTip;
    TextView mTVTipDistance;
    TextView mTVTipMsg;
    ImageView mIVPosition;
    LinearLayout mLLWay;
    TextView mTVDaily;
    TextView mTVYuYue;
    TextView mTVChangTu;
    NoScrollViewPager mVPMain;
    RelativeLayout mRLOrder;
    ImageView mIVOrderBack;
    TextView mTVOrderTitle;
    View mViewDaily;
    View mViewYuyue;
    View mViewChangtu;
    MainViewPagerAdapter mainViewPagerAdapter;
    LinearLayout mLLForm;
    LinearLayout mLLDCount;
    TextView mTVDCount;
    LinearLayout mLLStartTime;
    TextView mTVStartTime;
    TextView mTVStartLoc;
    TextView mTVEndLoc;
    LinearLayout mLLMPerson;
    TextView mTVMPerson;
    TextView mTVPayType;
    LinearLayout mLLRemark;
    TextView mTVRemark;
    TextView mTVRemarkStr;
    LinearLayout mLLGuJia;
    TextView mTVGuJia;
    TextView mTVOrder;
    TextView mTVDailyStartLoc;
    TextView mTVDailyEndLoc;
    TextView mTVDailyOneOrder;
    TextView mTVDailyDCall;
    TextView mTVYuYueStartLoc;
    TextView mTVYuYueEndLoc;
    TextView mTVChangTuStartLoc;
    TextView mTVChangTuEndLoc;
    LinearLayout mLLYuYueStartTime;
    TextView mTVYuYueStartTime;
    CustomDatePicker mCDPYuYue;
    LinearLayout mLLChangTuStartTime;
    TextView mTVChangTuStartTime;
    CustomDatePicker mCDPChangtu;
    CustomDatePicker mCDPOrder;
    GeoCoder mGeoSearch;
    RoutePlanSearch mRoutePlanSearch;
    /**
     * Start and end coordinates use 0 to mean "not set": setStartLocText zeroes the start when
     * geocoding gives no location, and resetOrder zeroes the end; makeOrder and the geocode
     * listener test these zeros.
     */
    double mStartLon;
    double mStartLat;
    double mEndLon;
    double mEndLat;
    String mStartLocName;
    String mEndLocName;
    DriverCountPopWin mDriverCountPopWin;
    RelativeLayout mRLPushOrder;
    RelativeLayout mRLAcceptOrder;
    TextView mTVDriverName;
    WhewView wv;
    TextView mTVPushOrderCancel;
    ImageView mIVPushOrderBack;
    TextView mTVPushOrderTitle;
    ImageView mIVDriverHead;
    ImageView mIVDriverTel;
    /**
     * Bottom map padding in pixels, written by setPadding and reused by addView as the height of
     * the gradient strip, so setPadding must run before addView.
     */
    int paddingBottom;

    /**
     * Comma-joined order ids returned by a successful makeOrder/makeDOrder, e.g. result [57, 58]
     * becomes "57,58"; pushOrder and cancelOrder send the whole list, while status polling uses
     * only the first id.
     */
    String mCurOrderList;
    /**
     * Order currently being tracked after acceptance; the what=3 handler branch reads it instead
     * of the message payload, so setting it to null silently ends completion polling.
     */
    private String currentOrderId;
    Timer mTimer;//轮询司机位置
    TimerTask mTimerTask;//轮询司机位置
    /**
     * Runs once per second with what=2 while waiting for a driver to accept.
     */
    Timer mTimer2;//查询订单状态的
    TimerTask mTimerTask2;//查询订单状态的
    /**
     * Runs every five seconds with what=3 once a driver has accepted, until the order finishes, is
     * paid or errors.
     */
    Timer mTimer4CompleteOrder;// 每五秒种查询一次订单
    TimerTask mTimerTask4CompleteOrder;//查询订单状态的
    /**
     * Guards mTimer4CompleteOrder against a second schedule call on the same TimerTask; reset to
     * false by stopTimer4CompleteOrder.
     */
    boolean isTimer4CompleteOrderStarted = false;
    String mCurrentLocName;
    double mCurrentLat;//当前经纬度
    double mCurrentLon;
    List<PoiInfo> mCurrentPoiList;
    float mCurrentAccuracy;//获取定位精度
    /**
     * Lets the first location fix set the zoom level while later fixes only re-centre, keeping any
     * zoom the user chose.
     */
    boolean isFirstLoc = true;
    LocationService locationService;
    /**
     * True from order submission until dispatch ends; it disables map gestures through
     * setMapAllGestures and makes onMapStatusChangeFinish skip reverse geocoding, so the pickup
     * can't drift while an order is open.
     */
    boolean isPushOrder = false;
    /**
     * Order kind sent to makeOrder: "1" immediate, "2" reservation, "3" long-distance; set by
     * destination results 1000, 1001 and 1002 and not reset by resetOrder.
     */
    String mOrderType = "1";
    MyLocationData locData;
    /**
     * Driver count as text, "1" to "3", chosen from the popup buttons and sent by makeDOrder.
     */
    String mDriverCount = "1";
    /**
     * Rebuilt from each nearby-drivers response after a reverse geocode; cleared first so stale
     * drivers don't accumulate.
     */
    List<DriverModel> mDriverList = new ArrayList<>();

    /**
     * Accepted driver's id and full avatar URL, filled by getOrder when the order status becomes
     * accepted and read by getDriverLoc on every poll.
     */
    String curSjId;
    String curSjHead;
    final int REQUEST_CODE_CONTACT = 101;

    /**
     * 定位回调监听
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        // Handles one location fix and stops the service right away, so each start() yields a
        // single fix; the position button restarts it. Error types return after a toast, other
        // types are treated as a usable fix. A fix moves the map, and that movement drives the
        // pickup lookup through onMapStatusChangeFinish. The fix is also reported to the server,
        // whose fid is stored for later requests.
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationService.stop();
            // mMapView is set to null in onDestroy, so a fix that arrives after teardown is
            // dropped here.
            if (null == location || null == mMapView) {
                return;
            }
            // Only the three listed error types return early; any other non-GPS, non-network,
            // non-offline type falls through and is handled like a good fix.
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation) {
                // Each recognised failure shows its own hint and leaves the map and stored city
                // untouched.
                if (location.getLocType() == BDLocation.TypeServerError) {
                    showToast("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    return;
                }
                if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    showToast("网络不通导致定位失败，请检查网络是否通畅");
                    return;
                }
                if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    return;
                }
            }
            // Saves the city under "loccity" before the map is touched, so it is stored even if
            // later steps fail.
            SPUtils.put(mApp, "loccity", location.getCity());
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            locData = new MyLocationData.Builder().latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll);
            // Zoom 12.8 is applied once; the flag flips first so a second fix arriving quickly
            // doesn't re-zoom.
            if (isFirstLoc) {
                isFirstLoc = false;
                builder.zoom(12.8f);
            }
            // Animating the map centre ends in onMapStatusChangeFinish, which reverse-geocodes the
            // new centre into the pickup address and coordinates.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Reports the fix as longitude, latitude, province, city and district; the reply's fid
            // is saved and later added to the message, partner and cancel-reason page parameters.
            mEngine.location(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),
                    location.getProvince(), location.getCity(), location.getDistrict()).
                    enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A non-2xx reply is routed to onFailure, which does nothing, so HTTP
                            // errors pass silently.
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            try {
                                final String str = response.body().string();
                                JSONObject jo = new JSONObject(str);
                                // status is mapped to a toast: 200 success, 101/102/103 no
                                // matching province/city/district, 104 area not served, anything
                                // else a general error.
                                int status = jo.getInt("status");
                                String msg = jo.getString("msg");
                                String fid = jo.getString("fid");
                                // fid is stored before status is checked, so it is saved even for
                                // replies whose status is not 200.
                                SPUtils.put(mApp, "fid", fid);
                                // The reply must carry a "result" array; if it is missing, the
                                // JSONException ends the callback before any toast.
                                jo.getJSONArray("result");
                                if (status == 200) {
                                    showToast("定位成功");
                                } else if (status == 104) {
                                    showToast("当前地区未开通服务");
                                } else if (status == 101) {
                                    showToast("未找到匹配的省份");
                                } else if (status == 102) {
                                    showToast("未找到匹配的城市");
                                } else if (status == 103) {
                                    showToast("未找到匹配的县区");
                                } else {
                                    showToast("定位异常");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        }
    };

    public void logMsg(String str) {
        try {
            if (LocationResult != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LocationResult.post(new Runnable() {
                            @Override
                            public void run() {
                                LocationResult.setText(str);
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextView LocationResult;

    /**
     * Inflates the layout and caches every view the other methods use; it also inflates the three
     * tab pages and puts them into the non-swiping pager. Drawable bounds are set by hand because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        mIVNavigation = getViewById(R.id.navigation);
        mDrawer = getViewById(R.id.drawer_layout);
        // The drawer starts locked closed so a swipe can't open it; the navigation icon opens it,
        // and the drawer listener unlocks it only while it is open.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mIVHead = getViewById(R.id.drawer_iv_head);
        mTVNickName = getViewById(R.id.drawer_tv_nickname);
        mTVTel = getViewById(R.id.drawer_tv_tel);
        Drawable telDrawable = getResources().getDrawable(R.mipmap.tel);
        // A 15dp square icon; without explicit bounds the drawable would have empty bounds and not
        // show.
        telDrawable.setBounds(0, 0, Util.dip2px(mApp, 15), Util.dip2px(mApp, 15));
        mTVTel.setCompoundDrawables(telDrawable, null, null, null);
        mTVVipType = getViewById(R.id.drawer_tv_viptype);
        mLLMyOrder = getViewById(R.id.drawer_ll_myorder);
        mLLAccount = getViewById(R.id.drawer_ll_myaccount);
        mLLMsg = getViewById(R.id.drawer_ll_mymsg);
        mLLMyAdvise = getViewById(R.id.drawer_ll_myadvise);
        mLLSetting = getViewById(R.id.drawer_ll_setting);
        mLLLuckDraw = getViewById(R.id.drawer_ll_luckdraw);
        mLLPartner = getViewById(R.id.drawer_ll_partner);
        mLLEnroll = getViewById(R.id.drawer_ll_enroll);
        mTVLogout = getViewById(R.id.drawer_tv_logout);

        mMapView = getViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mMapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        mBaiduMap = mMapView.getMap();
        //实例化自定义定位图标
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo);
        // NORMAL mode draws the custom marker at the fix without moving the camera; the camera is
        // moved by hand in mListener.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        mBaiduMap.setMyLocationEnabled(true);
        // Padding and the gradient strip wait for map load because addView reads the map view's
        // width and height, which are only real after layout.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setPadding(180);
                addView(mMapView);
            }
        });
        // This listener turns every finished map drag or animation into a reverse geocode of the
        // centre.
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);//地图移动

        mRLTip = getViewById(R.id.main_rl_tip);
        mTVTipDistance = getViewById(R.id.main_tv_tip_distance);
        mTVTipMsg = getViewById(R.id.main_tv_tip_msg);
        mIVPosition = getViewById(R.id.main_iv_position);
        mLLWay = getViewById(R.id.main_ll_way);
        mTVDaily = getViewById(R.id.main_tv_way_daily);
        mTVYuYue = getViewById(R.id.main_tv_way_yuyue);
        mTVChangTu = getViewById(R.id.main_tv_way_changtu);

        //每日
        mViewDaily = LayoutInflater.from(mApp).inflate(R.layout.view_daily, null);
        mTVDailyStartLoc = mViewDaily.findViewById(R.id.daily_tv_startLoc);
        mTVDailyEndLoc = mViewDaily.findViewById(R.id.daily_tv_endLoc);
        mTVDailyOneOrder = mViewDaily.findViewById(R.id.daily_tv_oneorder);
        mTVDailyDCall = mViewDaily.findViewById(R.id.daily_tv_dcall);
        //预约
        mViewYuyue = LayoutInflater.from(mApp).inflate(R.layout.view_yuyue, null);
        mLLYuYueStartTime = mViewYuyue.findViewById(R.id.yuyue_ll_startTime);
        mTVYuYueStartTime = mViewYuyue.findViewById(R.id.yuyue_tv_startTime);
        mTVYuYueStartLoc = mViewYuyue.findViewById(R.id.yuyue_tv_startLoc);
        mTVYuYueEndLoc = mViewYuyue.findViewById(R.id.yuyue_tv_endLoc);
        //长途
        mViewChangtu = LayoutInflater.from(mApp).inflate(R.layout.view_changtu, null);
        mLLChangTuStartTime = mViewChangtu.findViewById(R.id.changtu_ll_startTime);
        mTVChangTuStartTime = mViewChangtu.findViewById(R.id.changtu_tv_startTime);
        mTVChangTuStartLoc = mViewChangtu.findViewById(R.id.changtu_tv_startLoc);
        mTVChangTuEndLoc = mViewChangtu.findViewById(R.id.changtu_tv_endLoc);

        mVPMain = getViewById(R.id.main_vp_main);
        List<View> list_view = new ArrayList<>();
        list_view.add(mViewDaily);
        list_view.add(mViewYuyue);
        list_view.add(mViewChangtu);
        mainViewPagerAdapter = new MainViewPagerAdapter(mApp, list_view);
        mVPMain.setAdapter(mainViewPagerAdapter);
        // Swiping is disabled so the page changes only through the tab buttons, keeping the tab
        // highlight and the page in step.
        mVPMain.setNoScroll(true);
        // The order toolbar and mLLForm together make up the order form that onClick and
        // onActivityResult show and hide.
        mRLOrder = getViewById(R.id.order_toolbar);
        mTVOrderTitle = getViewById(R.id.order_title);
        mIVOrderBack = getViewById(R.id.order_back);

        mLLForm = getViewById(R.id.main_ll_form);
        mLLDCount = getViewById(R.id.main_ll_dCount);
        mLLStartTime = getViewById(R.id.main_ll_startTime);
        mTVStartLoc = getViewById(R.id.main_tv_startLoc);
        mTVEndLoc = getViewById(R.id.main_tv_endLoc);
        mLLMPerson = getViewById(R.id.main_ll_mperson);
        mLLRemark = getViewById(R.id.main_ll_remark);
        mLLGuJia = getViewById(R.id.main_ll_gujia);
        mTVOrder = getViewById(R.id.main_tv_oneorder);
        mTVDCount = getViewById(R.id.main_tv_dCount);
        mTVStartTime = getViewById(R.id.main_tv_startTime);
        mTVMPerson = getViewById(R.id.main_tv_mperson);
        Drawable personDrawable = getResources().getDrawable(R.mipmap.user);
        personDrawable.setBounds(0, 0, Util.dip2px(mApp, 20), Util.dip2px(mApp, 20));
        mTVMPerson.setCompoundDrawables(personDrawable, null, null, null);

        mTVPayType = getViewById(R.id.main_tv_paytype);
        mTVRemark = getViewById(R.id.main_tv_remark);
        mTVRemarkStr = getViewById(R.id.main_tv_remarkstr);
        Drawable remarkDrawable = getResources().getDrawable(R.mipmap.remark);
        remarkDrawable.setBounds(0, 0, Util.dip2px(mApp, 20), Util.dip2px(mApp, 20));
        mTVRemarkStr.setCompoundDrawables(remarkDrawable, null, null, null);
        mTVGuJia = getViewById(R.id.main_tv_gujia);

        // Dispatch toolbar, ripple view wv and accepted-driver card; pushOrder, getOrder and
        // queryOrderIsCompleted switch between them.
        mRLPushOrder = getViewById(R.id.pushorder_toolbar);
        mTVPushOrderCancel = getViewById(R.id.pushorder_cancel);
        mIVPushOrderBack = getViewById(R.id.pushorder_back);
        mTVPushOrderTitle = getViewById(R.id.pushorder_title);
        wv = getViewById(R.id.wv);

        mRLAcceptOrder = getViewById(R.id.main_rl_acceptorder);
        mTVDriverName = getViewById(R.id.main_tv_drivername);
        mIVDriverHead = getViewById(R.id.main_iv_driverhead);
        mIVDriverTel = getViewById(R.id.main_iv_drivertel);
    }

    /**
     * Routes every tappable view to onClick, except the drawer listener, which only toggles the
     * lock mode.
     */
    @Override
    protected void setListener() {
        mIVNavigation.setOnClickListener(this);
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocking while open lets the user swipe the drawer shut; on close it is locked
                // again so a swipe can't reopen it.
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mLLMyOrder.setOnClickListener(this);
        mLLAccount.setOnClickListener(this);
        mLLMsg.setOnClickListener(this);
        mLLMyAdvise.setOnClickListener(this);
        mLLSetting.setOnClickListener(this);
        mLLLuckDraw.setOnClickListener(this);
        mLLPartner.setOnClickListener(this);
        mLLEnroll.setOnClickListener(this);
        mTVLogout.setOnClickListener(this);

        mIVPosition.setOnClickListener(this);
        mTVDaily.setOnClickListener(this);
        mTVYuYue.setOnClickListener(this);
        mTVChangTu.setOnClickListener(this);

        mTVDailyStartLoc.setOnClickListener(this);
        mTVDailyEndLoc.setOnClickListener(this);
        mTVDailyOneOrder.setOnClickListener(this);
        mTVDailyDCall.setOnClickListener(this);

        mLLYuYueStartTime.setOnClickListener(this);
        mTVYuYueStartLoc.setOnClickListener(this);
        mTVYuYueEndLoc.setOnClickListener(this);
        mLLChangTuStartTime.setOnClickListener(this);
        mTVChangTuStartLoc.setOnClickListener(this);
        mTVChangTuEndLoc.setOnClickListener(this);

        mIVOrderBack.setOnClickListener(this);
        mLLDCount.setOnClickListener(this);
        mLLStartTime.setOnClickListener(this);
        mTVStartLoc.setOnClickListener(this);
        mTVEndLoc.setOnClickListener(this);
        mTVMPerson.setOnClickListener(this);
        mTVPayType.setOnClickListener(this);
        mLLRemark.setOnClickListener(this);
        mLLGuJia.setOnClickListener(this);
        mTVOrder.setOnClickListener(this);

        mIVPushOrderBack.setOnClickListener(this);
        mTVPushOrderCancel.setOnClickListener(this);
        mIVDriverTel.setOnClickListener(this);
    }

    /**
     * Creates the geocoder and route search with their listeners before starting location, because
     * the first fix leads to a reverse geocode and possibly a route search. The date pickers are
     * built here so the time rows can open them. The "from" extra picks the location option: 0
     * uses the default client option, 1 uses getOption(), and any other value keeps the service's
     * current option.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        Glide.with(mApp).load("http://pic7.nipic.com/20100518/3409334_031036048098_2.jpg").into(mIVHead);
        // The geocoder and route search live until onDestroy, which destroys both.
        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);

        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);

        initDatePicker();

        // -----------location config ------------
        locationService = mApp.locationService;
        //获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此方式获取locationservice实例的
        locationService.registerListener(mListener);
        //注册监听
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // Starts the single-fix cycle handled by mListener.
        locationService.start();
        PushManager.startWork(getApplicationContext(), 0, Util.getMetaValue(this, "api_key"));
    }

    void regToken() {
        XGPushManager.registerPush(getApplicationContext(),
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        showToast(data.toString());
                        //token在设备卸载重装的时候有可能会变
                        //注册成功，data为设备token
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cm.setText(data.toString());
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        showToast(data.toString() + msg);
                    }
                });
    }

    /**
     * Forwards resume to the map view as its lifecycle requires. It then refreshes the drawer
     * header from userModel, where null means not logged in. User type codes "0" to "3" map to
     * four labels; null or any other code leaves only the label prefix.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // logIn
        if (null != userModel) {
            mTVNickName.setText(userModel.getNickname());
            mTVTel.setText(userModel.getMobile());
            String vip = userModel.getUser_type();
            String vipStr = "会员类型：";
            if (null != vip) {
                if (vip.equals("0")) {
                    vipStr = vipStr + "非会员";
                } else if (vip.equals("1")) {
                    vipStr = vipStr + "普通会员";
                } else if (vip.equals("2")) {
                    vipStr = vipStr + "合作伙伴";
                } else if (vip.equals("3")) {
                    vipStr = vipStr + "超级会员";
                }
            }
            mTVVipType.setText(vipStr);
        }
    }

    /**
     * The map view must get onPause alongside the activity, as with onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops all three timers and removes queued handler messages before tearing down the map, so
     * no poll runs on a destroyed map. The map view is then nulled, which mListener checks, and
     * the search objects are destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        stopTimer2();
        stopTimer4CompleteOrder();
        handler.removeCallbacksAndMessages(null);
        locationService.unregisterListener(mListener);
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mRoutePlanSearch.destroy();
        mGeoSearch.destroy();
    }

    /**
     * A single dispatcher for all tap targets, including the driver-count popup buttons, which
     * receive this activity as their listener. Booking actions on the tab pages need a logged-in
     * userModel and open LoginActivity otherwise. Destination searches use request codes 1000 to
     * 1003 so onActivityResult can tell which tab or form asked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation:
                //首次使用客户端需要登录 登录后才能直接登录
                if (null != userModel) {
                    mDrawer.openDrawer(Gravity.START);
                } else {
                    startActivity(new Intent(
                            mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            // Opens the form in call-for-others mode: the driver-count and contact rows are shown
            // and time, payment and remark rows hidden. The visible driver-count row later makes
            // the submit button call makeDOrder.
            case R.id.daily_tv_dcall:
                //首次使用客户端需要登录 登录后才能直接登录

                if (null != userModel) {
                    mTVStartLoc.setText(mTVStartLoc.getText().toString());
                    mRLOrder.setVisibility(View.VISIBLE);
                    mLLForm.setVisibility(View.VISIBLE);
                    mIVPosition.setVisibility(View.GONE);
                    mLLWay.setVisibility(View.GONE);
                    mVPMain.setVisibility(View.GONE);
                    mTVOrderTitle.setText("确认下单");

                    mLLStartTime.setVisibility(View.GONE);
                    mTVPayType.setVisibility(View.GONE);
                    mLLRemark.setVisibility(View.GONE);
                    mLLDCount.setVisibility(View.VISIBLE);
                    mLLMPerson.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(
                            mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.drawer_ll_myorder:
                startActivity(new Intent(mApp, MyOrderActivity.
                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.drawer_ll_myaccount:
                startActivity(new Intent(mApp, MyAccountActivity.
                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
                // 消息
            case R.id.drawer_ll_mymsg:
                // Builds a query string such as "user_id=12&fid=3"; fid falls back to "-1" when no
                // location reply has been stored yet, and stays empty when logged out.
                String msgParam = "";
                if (null != userModel) {
                    msgParam = "user_id=" + userModel.getUser_id()+"&fid="+ SPUtils.get(mApp, "fid", "-1");
                }
                startActivity(new Intent(mApp, WebViewActivity.
                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).
                        putExtra("url", "http://www.service.example/index.php/Api/Static/notice").
                        putExtra("param", msgParam).
                        putExtra("title", "消息"));
                break;
            case R.id.drawer_ll_myadvise:
                String adviseParam = "";
                if (null != userModel) {
                    adviseParam = "user_id=" + userModel.getUser_id();
                }
                startActivity(new Intent(mApp, WebViewActivity.
                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).
                        putExtra("url", "http://www.service.example/index.php/Api/Static/advice").
                        putExtra("param", adviseParam).
                        putExtra("title", "意见反馈"));
                break;
            case R.id.drawer_ll_setting:
                startActivity(new Intent(mApp, SettingActivity.
                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.drawer_ll_luckdraw:
                startActivity(new Intent(mApp, WebViewActivity.
                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).
                        putExtra("url", "http://www.service.example/index.php/Api/Static/turntable").
                        putExtra("title", "幸运转盘"));
                break;
            case R.id.drawer_ll_partner:
                String partnerParam = "";
                if (null != userModel) {
                    partnerParam = "user_id=" + userModel.getUser_id()+"&fid="+ SPUtils.get(mApp, "fid", "-1");
                }
                startActivity(new Intent(mApp, WebViewActivity.
                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).
                        putExtra("url", "http://www.service.example/index.php/Api/Static/partner").
                        putExtra("param", partnerParam).
                        putExtra("title", "申请合作伙伴"));
                break;
            case R.id.drawer_ll_enroll:
                startActivity(new Intent(mApp, EnrollActivity.
                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            // Confirming removes the stored "usermodel" entry and opens the login screen;
            // cancelling just closes the dialog.
            case R.id.drawer_tv_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否退出登录");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SPUtils.remove(mApp, "usermodel");
                                startActivity(new Intent(
                                        mApp, LoginActivity.class).
                                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                                mDrawer.closeDrawers();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            // resetOrder restores the map controls and tab pages, and the two hides below close
            // the form itself.
            case R.id.order_back:
                resetOrder();
                mRLOrder.setVisibility(View.GONE);
                mLLForm.setVisibility(View.GONE);
                break;
            // Leaving dispatch stops the ripple and the one-second acceptance poll and re-enables
            // map gestures; no cancel request is sent, so the server order stays as it is.
            case R.id.pushorder_back:
                wv.stop();
                wv.setVisibility(View.GONE);
                stopTimer2();
                isPushOrder = false;
                setMapAllGestures(!isPushOrder);
                resetOrder();
                mIVPosition.setVisibility(View.VISIBLE);
                mRLPushOrder.setVisibility(View.GONE);
                break;
            // Both timers stop before cancelOrder runs so a poll can't switch to the
            // accepted-driver view mid-cancel; cancelOrder restarts the acceptance poll if the
            // server refuses.
            case R.id.pushorder_cancel:
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("确定要取消订单吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                wv.stop();
                                wv.setVisibility(View.GONE);
                                stopTimer2();
                                stopTimer();
                                cancelOrder();
                            }
                        }).setNegativeButton("取消", null).create().show();
                break;
            case R.id.main_ll_startTime: // 一般订单
                // The general form's picker opens at the current time and writes its choice to
                // mTVStartTime.
                mCDPOrder.show(DateUtils.getCurrentTime());
                break;
            case R.id.main_tv_mperson:
                startActivityForResult(new Intent(mApp, ModifyPersonActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 1004);
                break;
            case R.id.main_iv_drivertel:
                // The tag holds the driver's mobile number, set by getOrder on acceptance; before
                // that it is null.
                callTel((String) mIVDriverTel.getTag());
                break;
            case R.id.main_iv_position:
                // Each tap asks for one fresh fix, because mListener stops the service after every
                // fix.
                locationService.start();
                break;
            case R.id.main_tv_oneorder:
                // The driver-count row is visible only in call-for-others mode, so its visibility
                // picks between makeDOrder and the typed makeOrder.
                if (mLLDCount.getVisibility() == View.VISIBLE) {
                    makeDOrder();
                } else {
                    makeOrder();
                }
                break;
            case R.id.daily_tv_oneorder:
                //首次使用客户端需要登录 登录后才能直接登录
                if (null != userModel) {
                    // Orders immediately without the form, using the current mOrderType, which
                    // starts as "1" and changes only through destination results 1000 to 1002.
                    makeOrder();
                } else {
                    startActivity(new Intent(
                            mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.main_tv_way_daily:
                setWayTab(0);
                break;
            case R.id.main_tv_way_yuyue:
                setWayTab(1);
                break;
            case R.id.main_tv_way_changtu:
                setWayTab(2);
                break;
            case R.id.main_ll_dCount:
                showDriverCountPopWin(v);
                break;
            // All three driver-count buttons set the count, update the label, e.g. "2" followed by
            // the driver suffix, and close the popup.
            case R.id.popwin_drivercount_one:
                mDriverCount = "1";
                mTVDCount.setText(mDriverCount + "名司机");
                mDriverCountPopWin.dismiss();
                break;
            case R.id.popwin_drivercount_two:
                mDriverCount = "2";
                mTVDCount.setText(mDriverCount + "名司机");
                mDriverCountPopWin.dismiss();
                break;
            case R.id.popwin_drivercount_three:
                mDriverCount = "3";
                mTVDCount.setText(mDriverCount + "名司机");
                mDriverCountPopWin.dismiss();
                break;
            // The pickup is taken from the map centre, so tapping a start field only forces login
            // and otherwise does nothing.
            case R.id.daily_tv_startLoc:
            case R.id.yuyue_tv_startLoc:
            case R.id.changtu_tv_startLoc:
                //首次使用客户端需要登录 登录后才能直接登录
                if (null == userModel) {
                    startActivity(new Intent(mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            // Request code 1000 marks the immediate tab; onActivityResult sets mOrderType "1" for
            // it.
            case R.id.daily_tv_endLoc:
                //首次使用客户端需要登录 登录后才能直接登录
                if (null != userModel) {
                    startActivityForResult(new Intent(mApp, SearchLocActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 1000);
                } else {
                    startActivity(new Intent(
                            mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            // Request code 1001 marks the reservation tab, giving mOrderType "2".
            case R.id.yuyue_tv_endLoc:
                //首次使用客户端需要登录 登录后才能直接登录
                if (null != userModel) {
                    startActivityForResult(new Intent(mApp, SearchLocActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 1001);
                } else {
                    startActivity(new Intent(
                            mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            // Request code 1003 comes from the open form, so the result changes only the
            // destination and estimate and keeps the current order kind.
            case R.id.main_tv_endLoc:
                startActivityForResult(new Intent(mApp, SearchLocActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 1003);
                break;
            // Request code 1002 marks the long-distance tab, giving mOrderType "3".
            case R.id.changtu_tv_endLoc:
                //首次使用客户端需要登录 登录后才能直接登录
                if (null != userModel) {
                    startActivityForResult(new Intent(mApp, SearchLocActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 1002);
                } else {
                    startActivity(new Intent(
                            mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            // The tab pickers write to their own tab fields; onActivityResult copies a non-empty
            // choice into the form.
            case R.id.yuyue_ll_startTime:
                //首次使用客户端需要登录 登录后才能直接登录
                if (null != userModel) {
                    mCDPYuYue.show(DateUtils.getCurrentTime());
                } else {
                    startActivity(new Intent(mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            case R.id.changtu_ll_startTime:
                //首次使用客户端需要登录 登录后才能直接登录
                if (null != userModel) {
                    mCDPChangtu.show(DateUtils.getCurrentTime());
                } else {
                    startActivity(new Intent(mApp, LoginActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                break;
            // The current remark is passed in so it can be edited, and the edited text comes back
            // on request 1005.
            case R.id.main_ll_remark:
                startActivityForResult(new Intent(mApp, AddNoteActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("note", mTVRemark.getText().toString().trim()), 1005);
                break;
        }
    }

    /**
     * Result code 200 is the success signal from the child screens; anything else, including a
     * back press, leaves the state unchanged and data is never read. Each destination result
     * stores the end coordinates, configures the form for its kind and clears the estimate. It
     * then starts a driving search from the current pickup, and routePlanResultListener fills in
     * the estimate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // 一键叫车---目的地
            if (resultCode == 200) {
                // The destination comes back as a parcelled PoiInfo under "endPoiInfo"; its
                // location gives the end coordinates checked by makeOrder.
                PoiInfo poiInfo = data.getParcelableExtra("endPoiInfo");
                mTVEndLoc.setText(poiInfo.name);
                mEndLat = poiInfo.location.latitude;
                mEndLon = poiInfo.location.longitude;

                mRLOrder.setVisibility(View.VISIBLE);
                mLLForm.setVisibility(View.VISIBLE);
                mIVPosition.setVisibility(View.GONE);
                mLLWay.setVisibility(View.GONE);
                mVPMain.setVisibility(View.GONE);
                mTVOrderTitle.setText("确认下单");
                mOrderType = "1";

                mLLStartTime.setVisibility(View.GONE);
                mTVPayType.setVisibility(View.GONE);
                mLLRemark.setVisibility(View.GONE);
                mLLDCount.setVisibility(View.GONE);
                mLLMPerson.setVisibility(View.GONE);
                mLLGuJia.setVisibility(View.VISIBLE);
                // Clearing the estimate first keeps the previous route's price from showing until
                // the new search finishes.
                mTVGuJia.setText("");

                // The start node uses the pickup set by reverse geocoding; if that is still 0,0
                // the search runs from that point.
                PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enNode = PlanNode.withLocation(poiInfo.location);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode));
            }
        } else if (requestCode == 1001) {
            // 预约行程---目的地
            if (resultCode == 200) {
                PoiInfo poiInfo = data.getParcelableExtra("endPoiInfo");
                mTVEndLoc.setText(poiInfo.name);
                mEndLat = poiInfo.location.latitude;
                mEndLon = poiInfo.location.longitude;

                mRLOrder.setVisibility(View.VISIBLE);
                mLLForm.setVisibility(View.VISIBLE);
                mIVPosition.setVisibility(View.GONE);
                mLLWay.setVisibility(View.GONE);
                mVPMain.setVisibility(View.GONE);
                mTVOrderTitle.setText("确认预约下单");
                mOrderType = "2";
                // Copies the reservation tab's time into the form only when one was picked, so an
                // empty tab field keeps whatever the form already holds.
                if (!TextUtils.equals("", mTVYuYueStartTime.getText().toString())) {
                    mTVStartTime.setText(mTVYuYueStartTime.getText());
                }

                mLLStartTime.setVisibility(View.VISIBLE);
                mTVPayType.setVisibility(View.VISIBLE);
                mLLRemark.setVisibility(View.VISIBLE);
                mLLDCount.setVisibility(View.GONE);
                mLLMPerson.setVisibility(View.GONE);
                mLLGuJia.setVisibility(View.VISIBLE);
                mTVGuJia.setText("");

                PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enNode = PlanNode.withLocation(poiInfo.location);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode));
            }
        } else if (requestCode == 1002) {
            // 长途行程---目的地
            if (resultCode == 200) {
                PoiInfo poiInfo = data.getParcelableExtra("endPoiInfo");
                mTVEndLoc.setText(poiInfo.name);
                mEndLat = poiInfo.location.latitude;
                mEndLon = poiInfo.location.longitude;

                mRLOrder.setVisibility(View.VISIBLE);
                mLLForm.setVisibility(View.VISIBLE);
                mIVPosition.setVisibility(View.GONE);
                mLLWay.setVisibility(View.GONE);
                mVPMain.setVisibility(View.GONE);
                mTVOrderTitle.setText("确认长途下单");
                mOrderType = "3";
                // Same time handover as for reservations, taken from the long-distance tab's
                // field.
                if (!TextUtils.equals("", mTVChangTuStartTime.getText().toString())) {
                    mTVStartTime.setText(mTVChangTuStartTime.getText());
                }
                mLLStartTime.setVisibility(View.VISIBLE);
                mTVPayType.setVisibility(View.VISIBLE);
                mLLRemark.setVisibility(View.VISIBLE);
                mLLDCount.setVisibility(View.GONE);
                mLLMPerson.setVisibility(View.GONE);
                mLLGuJia.setVisibility(View.VISIBLE);
                mTVGuJia.setText("");

                PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enNode = PlanNode.withLocation(poiInfo.location);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode));
            }
        } else if (requestCode == 1003) {
            // 用户在地图上指定的地址查询出的返回
            if (resultCode == 200) {
                // Request 1003 leaves the form layout and mOrderType alone and only refreshes the
                // destination, end coordinates and estimate.
                PoiInfo poiInfo = data.getParcelableExtra("endPoiInfo");
                mTVEndLoc.setText(poiInfo.name);
                mEndLat = poiInfo.location.latitude;
                mEndLon = poiInfo.location.longitude;

                mLLGuJia.setVisibility(View.VISIBLE);
                mTVGuJia.setText("");
                // 发起检索
                PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enNode = PlanNode.withLocation(poiInfo.location);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode));
            }
        } else if (requestCode == 1004) {
            // 用户输入的手机号码
            if (resultCode == 200) {
                // The contact mobile returned under "tel" is read by makeDOrder, which falls back
                // to the user's own mobile when the field is empty.
                mTVMPerson.setText(data.getStringExtra("tel"));
            }
        } else if (requestCode == 1005) {
            if (resultCode == 200) {
                mTVRemark.setText(data.getStringExtra("note"));
            }
        }
    }

    /**
     * Back closes an open order form first; with no form open it asks before leaving and then
     * calls finish and System.exit(0), ending the whole process. The return value consumes every
     * back press, so the system's default finish never runs; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRLOrder.getVisibility() == View.VISIBLE) {
                resetOrder();
                mRLOrder.setVisibility(View.GONE);
                mLLForm.setVisibility(View.GONE);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("确定要退出吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                System.exit(0);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the form into strings and sends a signed order request; the signature is the MD5 of
     * the signing string followed by the user id. Kind "1" needs only a pickup, while "2" and "3"
     * also need a destination and a start time that DateUtils can parse with "yyyy-MM-dd HH:mm".
     * On status 200 the returned ids are joined into mCurOrderList and passed to pushOrder.
     */
    private void makeOrder() {
        final String orderType = mOrderType;
        final String sAddress = mTVStartLoc.getText().toString().trim();
        final String sLon = String.valueOf(mStartLon);
        final String sLat = String.valueOf(mStartLat);
        final String eAddress = mTVEndLoc.getText().toString().trim();
        final String eLon = String.valueOf(mEndLon);
        final String eLat = String.valueOf(mEndLat);
        final String uId = userModel.getUser_id();
        final String note = mTVRemark.getText().toString().trim();
        // getTimestamp returning null counts as "no time chosen"; the check below enforces it for
        // reservation and long-distance orders only.
        final String sTime = DateUtils.getTimestamp(mTVStartTime.getText().toString(), "yyyy-MM-dd HH:mm");
        final String key = MD5.getMessageDigest(("YOUR_SIGN_KEY" + uId).getBytes());
        // A pickup latitude of 0 is the unset marker written by setStartLocText when geocoding
        // fails or is still running.
        if (0 == mStartLat) {
            showToast("请设置出发地");
            return;
        }
        if (orderType.equals("2") || orderType.equals("3")) {
            if (0 == mEndLat) {
                showToast("请设置目的地");
                return;
            }
            if (sTime == null) {
                showToast("请选择出发时间");
                return;
            }
        }

        // Locks the map before the request so a drag can't re-geocode and change the pickup while
        // the order is created; every non-200 reply and onFailure release it.
        isPushOrder = true;
        setMapAllGestures(!isPushOrder);
        mEngine.makeOrder(orderType, sAddress, sLon, sLat, eAddress, eLon, eLat, uId, note, key, sTime).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            final String str = response.body().string();
                            JSONObject jo = new JSONObject(str);
                            int status = jo.getInt("status");
                            String msg = jo.getString("msg");
                            if (status == 200) {
                                // 创建订单成功解析返回的json
                                showToast("创建订单成功");
                                mRLOrder.setVisibility(View.GONE);
                                mLLForm.setVisibility(View.GONE);
                                resetOrder();
                                // The result array is joined with commas, e.g. [57, 58] gives
                                // "57,58"; the first element gets no leading comma.
                                mCurOrderList = "";
                                for (int i = 0; i < jo.getJSONArray("result").length(); i++) {
                                    if (i == 0) {
                                        mCurOrderList += (jo.getJSONArray("result").get(i));
                                    } else {
                                        mCurOrderList += ("," + jo.getJSONArray("result").get(i));
                                    }
                                }
                                pushOrder(mCurOrderList);
                            } else if (status == 106) {
                                showToast("加盟商不存在");
                            } else if (status == 201) {
                                showToast("用户不存在");
                            } else if (status == 301) {
                                showToast("有订单未完成");
                            } else if (status == 302) {
                                showToast("有未支付的订单，无法下单");
                                // Status 302 opens the detail of the first returned id so the
                                // unpaid order can be settled.
                                startActivity(new Intent(mApp, OrderDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("orderid", (jo.getJSONArray("result").get(0)).toString()));
                            } else if (status == 401) {
                                showToast("预约时间不正确");
                            } else if (status == 100) {
                                showToast("下单失败");
                            } else {
                                showToast("下单异常");
                            }
                            if (status != 200) {
                                isPushOrder = false;
                                setMapAllGestures(!isPushOrder);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        isPushOrder = false;
                        setMapAllGestures(!isPushOrder);
                    }
                });

    }

    /**
     * Submits a call-for-others order carrying the chosen driver count. The contact mobile falls
     * back to the user's own mobile when the field is empty. The mobile is part of the signature,
     * as MD5 of mobile, signing string and user id, so the signed value must match the one sent.
     * Only the pickup is required, and replies are handled like makeOrder except that there is no
     * 401 case.
     */
    private void makeDOrder() {
        String mobile = mTVMPerson.getText().toString().trim();
        if (null == mobile || mobile.equals("")) {
            mobile = userModel.getMobile();
        }
        final String sAddress = mTVStartLoc.getText().toString().trim();
        final String sLon = String.valueOf(mStartLon);
        final String sLat = String.valueOf(mStartLat);
        final String eAddress = mTVEndLoc.getText().toString().trim();
        final String eLon = String.valueOf(mEndLon);
        final String eLat = String.valueOf(mEndLat);
        final String uId = userModel.getUser_id();
        final String note = mTVRemark.getText().toString().trim();
        final String key = MD5.getMessageDigest((mobile + "YOUR_SIGN_KEY" + uId).getBytes());
        if (0 == mStartLat) {
            showToast("请设置出发地");
            return;
        }
        isPushOrder = true;
        setMapAllGestures(!isPushOrder);
        // mDriverCount is sent as text, "1" by default.
        mEngine.makeDOrder(mobile, sAddress, sLon, sLat, eAddress, eLon, eLat, uId, note, mDriverCount, key).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            final String str = response.body().string();
                            JSONObject jo = new JSONObject(str);
                            int status = jo.getInt("status");
                            String msg = jo.getString("msg");
                            if (status == 200) {
                                // 创建订单成功解析返回的json
                                showToast("创建订单成功");
                                mRLOrder.setVisibility(View.GONE);
                                mLLForm.setVisibility(View.GONE);
                                resetOrder();
                                mCurOrderList = "";
                                for (int i = 0; i < jo.getJSONArray("result").length(); i++) {
                                    if (i == 0) {
                                        mCurOrderList += (jo.getJSONArray("result").get(i));
                                    } else {
                                        mCurOrderList += ("," + jo.getJSONArray("result").get(i));
                                    }
                                }
                                pushOrder(mCurOrderList);
                            } else if (status == 106) {
                                showToast("加盟商不存在");
                            } else if (status == 201) {
                                showToast("用户不存在");
                            } else if (status == 301) {
                                showToast("有订单未完成");
                            } else if (status == 302) {
                                showToast("有未支付的订单，无法下单");
                                startActivity(new Intent(mApp, OrderDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("orderid", (jo.getJSONArray("result").get(0)).toString()));
                            } else if (status == 100) {
                                showToast("下单失败");
                            } else {
                                showToast("下单异常");
                            }
                            if (status != 200) {
                                isPushOrder = false;
                                setMapAllGestures(!isPushOrder);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        isPushOrder = false;
                        setMapAllGestures(!isPushOrder);
                    }
                });

    }

    // 派单
    private void pushOrder(final String orderlist) {
        // Moves the screen into dispatch mode and asks the server to dispatch every id in the
        // list, signed as MD5 of list, signing string and user id. On 200 the ripple starts and
        // the first id is polled every second for acceptance. Other statuses only toast, so the
        // dispatch toolbar stays and the back button is how the user leaves. A null or blank list
        // does nothing.
        if (null != orderlist && !orderlist.trim().equals("")) {

            mVPMain.setVisibility(View.GONE);
            mLLWay.setVisibility(View.GONE);
            mIVPosition.setVisibility(View.GONE);
            mRLPushOrder.setVisibility(View.VISIBLE);
            mTVPushOrderTitle.setText("正在派单");
            mRLTip.setVisibility(View.GONE);
            mEngine.pushOrder(orderlist, userModel.getUser_id(), MD5.getMessageDigest((orderlist + "YOUR_SIGN_KEY" + userModel.getUser_id()).getBytes())).
                    enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            try {
                                final String str = response.body().string();
                                JSONObject jo = new JSONObject(str);
                                final int status = jo.getInt("status");
                                String msg = jo.getString("msg");
                                if (status == 200) {
                                    // 派单成功，启动该单状态查询
                                    wv.start();
                                    wv.setVisibility(View.VISIBLE);
                                    // Only the first id is tracked, e.g. "57,58" gives "57".
                                    currentOrderId = orderlist.split(",")[0];
                                    startTimer2(orderlist.split(",")[0]);
                                } else if (status == 201) {
                                    showToast("用户不存在");
                                } else if (status == 401) {
                                    showToast("参数错误");
                                } else if (status == 402) {
                                    showToast("无可派订单");
                                } else if (status == 503 || status == 504 || status == 505) {
                                    showToast("订单超时，无人接单");
                                } else if (status == 100) {
                                    showToast("派单失败");
                                } else {
                                    showToast("派单异常");
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // A transport failure returns to the map view and unlocks gestures,
                            // since no poll was started.
                            resetOrder();
                            mIVPosition.setVisibility(View.VISIBLE);
                            mRLPushOrder.setVisibility(View.GONE);
                            isPushOrder = false;
                            setMapAllGestures(!isPushOrder);
                        }
                    });
        }
    }

    // 查看订单的状态 如果是已接单状态 就获取订单信息并开始轮询司机位置
    private void getOrder(final String order_id) {
        mEngine.getOrderInfo(order_id, userModel.getUser_id(), MD5.getMessageDigest((order_id + "YOUR_SIGN_KEY" + userModel.getUser_id()).getBytes())).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            final String str = response.body().string();
                            JSONObject jo = new JSONObject(str);
                            int status = jo.getInt("status");
                            String msg = jo.getString("msg");
                            if (status == 200) {
                                JSONObject jsonObject = jo.getJSONObject("result");
                                // getString throws when the key is missing, so a reply without
                                // "order_status" ends in the JSONException handler rather than
                                // this check.
                                if (null != jsonObject.getString("order_status")) {
                                    if (jsonObject.getString("order_status").equals("1")) {// 已接订单
                                        currentOrderId = order_id;
                                        // currentOrderId is set first because the what=3 handler
                                        // branch reads it instead of the message payload.
                                        startTimer4CompleteOrder(currentOrderId);

                                        wv.stop();
                                        wv.setVisibility(View.GONE);
                                        stopTimer2();

                                        // Gestures are re-enabled directly, without
                                        // setMapAllGestures, so isPushOrder stays true and map
                                        // drags still skip reverse geocoding while the driver is
                                        // shown.
                                        mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
                                        mRLAcceptOrder.setVisibility(View.VISIBLE);
                                        Glide.with(mApp).load("http://www.service.example/" + jsonObject.getString("head_pic")).into(mIVDriverHead);
                                        mTVPushOrderTitle.setText("司机已接单");
                                        mTVDriverName.setText(jsonObject.getString("sj_name"));
                                        mIVDriverTel.setTag(jsonObject.getString("sj_mobile"));
                                        curSjId = jsonObject.getString("sj_id");
                                        // The relative "head_pic" path is joined to the server
                                        // base so getDriverLoc can load the avatar for each
                                        // marker.
                                        curSjHead = "http://www.service.example/" + jsonObject.getString("head_pic");
                                        // Starts the once-a-minute driver poll, whose first run
                                        // comes one second later.
                                        startTimer();
                                        mIVPushOrderBack.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                isPushOrder = false;
                                                setMapAllGestures(!isPushOrder);

                                                stopTimer();
                                                mBaiduMap.clear();
                                                // Handing the button back to the activity restores
                                                // the pushorder_back branch of onClick for the next
                                                // dispatch.
                                                mIVPushOrderBack.setOnClickListener(MainActivity.this);

                                                resetOrder();
                                                mIVPosition.setVisibility(View.VISIBLE);
                                                mRLPushOrder.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            } else if (status == 100) {
                                showToast("获取订单失败");
                            } else if (status == 201) {
                                showToast("用户不存在");
                            } else if (status == 301) {
                                showToast("订单不存在");
                            } else {
                                showToast("获取订单异常");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    // 轮询司机位置
    private void getDriverLoc() {
        mEngine.getDriverLoc(curSjId).enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            final String str = response.body().string();
                            JSONObject jo = new JSONObject(str);
                            int status = jo.getInt("status");
                            String msg = jo.getString("msg");
                            if (status == 200) {
                                mBaiduMap.clear();
                                JSONObject jsonObject = jo.getJSONObject("result");
                                LatLng latLng = new LatLng(jsonObject.getDouble("sb_lat"), jsonObject.getDouble("sb_long"));
                                View markerView = LayoutInflater.from(mApp).inflate(R.layout.view_driver, null);
                                Glide.with(mApp).load(curSjHead).into((ImageView) markerView.findViewById(R.id.view_driver_iv_head));
                                MarkerOptions markerOptions =
                                        new MarkerOptions()
                                                .position(latLng)
                                                .icon(BitmapDescriptorFactory.fromView(markerView))
                                                .zIndex(9);
                                mBaiduMap.addOverlay(markerOptions);
                            } else if (status == 100) {
                                showToast("获取司机信息失败");
                            } else if (status == 201) {
                                showToast("司机不存在");
                            } else {
                                showToast("获取司机位置信息异常");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Schedules the driver-position poll; the task only posts what=1 because TimerTask.run runs on
     * the timer thread, and handler carries the network call and map drawing to the main thread.
     */
    private void startTimer() {
        stopTimer(); // 已排定的任务不能再排定，重新开始
        if (null == mTimer) {
            mTimer = new Timer();
        }
        if (null == mTimerTask) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            // 每分钟查询一次司机位置
            mTimer.schedule(mTimerTask, 1000, 1000 * 60);
        }
    }

    /**
     * Timer.cancel also drops queued runs; both references are nulled so the next start builds
     * fresh objects.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Schedules the completion poll for an accepted order. The flag makes a second call a no-op
     * while it runs. The task puts orderid in the message, but the handler reads currentOrderId
     * instead.
     */
    private void startTimer4CompleteOrder(final String orderid) {
        if (null == mTimer4CompleteOrder) {
            mTimer4CompleteOrder = new Timer();
        }
        if (null == mTimerTask4CompleteOrder) {
            mTimerTask4CompleteOrder = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = orderid;
                    handler.sendMessage(message);
                }
            };
        }
        if (mTimer4CompleteOrder != null && mTimerTask4CompleteOrder != null && !isTimer4CompleteOrderStarted) {
            isTimer4CompleteOrderStarted = true;
            // First run after 1000 ms, then every 5000 ms.
            mTimer4CompleteOrder.schedule(mTimerTask4CompleteOrder, 1000, 1000 * 5);
        }
    }

    /**
     * Clearing the flag here is what allows startTimer4CompleteOrder to schedule again.
     */
    private void stopTimer4CompleteOrder() {
        if (mTimer4CompleteOrder != null) {
            mTimer4CompleteOrder.cancel();
            mTimer4CompleteOrder = null;
        }

        if (mTimerTask4CompleteOrder != null) {
            mTimerTask4CompleteOrder.cancel();
            mTimerTask4CompleteOrder = null;
        }
        isTimer4CompleteOrderStarted = false;
    }

    /**
     * Schedules the acceptance poll; existing timer and task objects are reused when they are
     * non-null, so stopTimer2 must run before a different order is polled.
     */
    private void startTimer2(final String orderid) {
        if (null == mTimer2) {
            mTimer2 = new Timer();
        }
        if (null == mTimerTask2) {
            mTimerTask2 = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 2;
                    // Each tick carries the order id, which getOrder receives through msg.obj.
                    message.obj = orderid;
                    handler.sendMessage(message);
                }
            };
        }
        if (mTimer2 != null && mTimerTask2 != null) {
            // 每秒查询一次订单状态
            mTimer2.schedule(mTimerTask2, 1000, 1000);
        }
    }

    private void stopTimer2() {
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2 = null;
        }

        if (mTimerTask2 != null) {
            mTimerTask2.cancel();
            mTimerTask2 = null;
        }
    }

    /**
     * Called every five seconds for currentOrderId. Status "2" (done) tears down all polling and
     * returns to the map. "0" or "9" (dispatching again) hides the driver card and restarts the
     * acceptance poll. "4" with pay_status "1" opens the review page, and "4" with is_paypt "1"
     * opens the order detail for payment. Any other status keeps polling, and a read or parse
     * error stops it.
     */
    public void queryOrderIsCompleted(final String orderid) {
        mEngine.getOrderInfo(orderid, userModel.getUser_id(),
                MD5.getMessageDigest((orderid + "YOUR_SIGN_KEY" + userModel.getUser_id()).getBytes())).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            final String str = response.body().string();
                            JSONObject jo = new JSONObject(str);
                            int status = jo.getInt("status");
                            String msg = jo.getString("msg");
                            if (status == 200) {
                                JSONObject jsonObject = jo.getJSONObject("result");
                                if (null != jsonObject.getString("order_status")) {
                                    // stopTimer4CompleteOrder is called at both ends of this
                                    // branch; stopping it again is harmless because both stop
                                    // calls check for null.
                                    if (jsonObject.getString("order_status").equals("2")) { //已完成
                                        stopTimer4CompleteOrder();
                                        mRLAcceptOrder.setVisibility(View.GONE);

                                        wv.stop();
                                        wv.setVisibility(View.GONE);
                                        stopTimer2();
                                        isPushOrder = false;
                                        setMapAllGestures(!isPushOrder);
                                        resetOrder();
                                        mIVPosition.setVisibility(View.VISIBLE);
                                        mRLPushOrder.setVisibility(View.GONE);
                                        stopTimer();
                                        mBaiduMap.clear();
                                        currentOrderId = null;
                                        stopTimer4CompleteOrder();
                                    } else if (jsonObject.getString("order_status").equals("0")
                                            || jsonObject.getString("order_status").equals("9")) {//正在派单
                                        stopTimer4CompleteOrder();
                                        mRLAcceptOrder.setVisibility(View.GONE);
                                        mVPMain.setVisibility(View.GONE);
                                        mLLWay.setVisibility(View.GONE);
                                        mIVPosition.setVisibility(View.GONE);
                                        mRLPushOrder.setVisibility(View.VISIBLE);
                                        mTVPushOrderTitle.setText("正在派单");
                                        mRLTip.setVisibility(View.GONE);
                                        wv.start();
                                        wv.setVisibility(View.VISIBLE);
                                        currentOrderId = orderid;
                                        // Re-enters the same one-second acceptance loop that
                                        // pushOrder starts, so getOrder can show a new driver once
                                        // one accepts.
                                        startTimer2(orderid);
                                    } else if (jsonObject.getString("order_status").equals("4")) {
                                        String pay_status = jsonObject.getString("pay_status");
                                        String is_paypt = jsonObject.getString("is_paypt");
                                        if ("1".equals(pay_status)) {// 已经支付完成
                                            wv.stop();
                                            wv.setVisibility(View.GONE);
                                            stopTimer2();
                                            isPushOrder = false;
                                            setMapAllGestures(!isPushOrder);
                                            resetOrder();
                                            mIVPosition.setVisibility(View.VISIBLE);
                                            mRLPushOrder.setVisibility(View.GONE);
                                            stopTimer();
                                            mBaiduMap.clear();
                                            // The id is copied before currentOrderId is cleared so
                                            // the review page still gets it in "order_id";
                                            // "backToMain" is passed along to WebViewActivity.
                                            String tempOrderId = currentOrderId;
                                            currentOrderId = null;
                                            stopTimer4CompleteOrder();
                                            // 这里跳转到评价
                                            String param = "";
                                            if (null != userModel) {
                                                param = "user_id=" + userModel.getUser_id() + "&order_id=" + tempOrderId;
                                            }
                                            startActivity(new Intent(mApp, WebViewActivity.
                                                    class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).
                                                    putExtra("title", "评价").
                                                    putExtra("url", "http://www.service.example/index.php/Api/Static/comment").
                                                    putExtra("param", param).
                                                    putExtra("backToMain", "1"));
                                        } else if ("1".equals(is_paypt)) {
                                            // 调用支付接口
                                            startActivity(new Intent(mApp, OrderDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("orderid", currentOrderId));
                                            currentOrderId = null;
                                            stopTimer4CompleteOrder();
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // A read or JSON error clears the tracked id and stops the completion
                            // poll rather than retrying a reply that may keep failing.
                            currentOrderId = null;
                            stopTimer4CompleteOrder();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            currentOrderId = null;
                            stopTimer4CompleteOrder();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });

    }

    // 取消订单
    private void cancelOrder() {
        mEngine.cancelOrder(mCurOrderList,
                userModel.getUser_id(), MD5.getMessageDigest((mCurOrderList + "YOUR_SIGN_KEY" + userModel.getUser_id()).getBytes())).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        try {
                            final String str = response.body().string();
                            JSONObject jo = new JSONObject(str);
                            int status = jo.getInt("status");
                            String msg = jo.getString("msg");
                            if (status == 200) {
                                resetOrder();
                                isPushOrder = false;
                                setMapAllGestures(!isPushOrder);
                                stopTimer();
                                mBaiduMap.clear();
                                mIVPushOrderBack.setOnClickListener(MainActivity.this);
                                mIVPosition.setVisibility(View.VISIBLE);
                                mRLPushOrder.setVisibility(View.GONE);
                                // 到达取消原因页 传值 user_id order_list
                                String param = "";
                                if (null != userModel) {
                                    param = "user_id=" + userModel.getUser_id() + "&order_list=" + mCurOrderList + "&fid=" + SPUtils.get(mApp, "fid", "-1");
                                }
                                startActivity(new Intent(mApp, WebViewActivity.
                                        class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).
                                        putExtra("title", "取消原因").
                                        putExtra("url", "http://www.service.example/index.php/Api/Static/cancel").
                                        putExtra("param", param));
                            } else if (status == 201) {
                                showToast("用户不存在");
                            } else if (status == 301) {
                                showToast("订单不存在");
                            } else if (status == 401) {
                                showToast("当前订单不能取消");
                            } else if (status == 100) {
                                showToast("取消失败");
                            } else {
                                showToast("取消异常");
                            }
                            if (status == 401 || status == 100) { // 订单未取消，继续查询订单状态
                                wv.start();
                                wv.setVisibility(View.VISIBLE);
                                startTimer2(mCurOrderList.split(",")[0]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure returns to the map but leaves isPushOrder and map
                        // gestures as they were.
                        resetOrder();
                        mIVPosition.setVisibility(View.VISIBLE);
                        mRLPushOrder.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * All three timers funnel through here so network calls and view changes start on the main
     * thread where this Handler was created. what=1 polls the driver position, what=2 polls
     * acceptance for msg.obj, and what=3 polls completion for currentOrderId when it is non-blank.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getDriverLoc();
            } else if (msg.what == 2) {
                getOrder(msg.obj.toString());
            } else if (msg.what == 3) {
                String orderid=currentOrderId;
                if (null != orderid && !"".equals(orderid.trim())) {
                    queryOrderIsCompleted(orderid);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the three time pickers with the same window from now to thirty days ahead, both
     * formatted as "yyyy-MM-dd HH:mm". 30 * 24 * 60 * 60 * 1000 is 2 592 000 000 ms, more than
     * int's 2 147 483 647, so the L suffix keeps the product from overflowing. Each picker writes
     * only to its own field, and the tab fields reach the form through onActivityResult.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        String future = sdf.format(new Date().getTime() + 30L * 24 * 60 * 60 * 1000);//一个月后
        mCDPYuYue = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mTVYuYueStartTime.setText(time);
            }
        }, now, future);
        mCDPYuYue.showSpecificTime(true); // 显示时和分
        mCDPYuYue.setIsLoop(true); // 允许循环滚动

        mCDPChangtu = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mTVChangTuStartTime.setText(time);
            }
        }, now, future);
        mCDPChangtu.showSpecificTime(true); // 显示时和分
        mCDPChangtu.setIsLoop(true); // 允许循环滚动

        mCDPOrder = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mTVStartTime.setText(time);
            }
        }, now, future);
        mCDPOrder.showSpecificTime(true); // 显示时和分
        mCDPOrder.setIsLoop(true); // 允许循环滚动
    }

    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }


        // Hides the nearby-driver tip as soon as a drag or animation begins, so a stale count
        // isn't shown for the new position.
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
            mRLTip.setVisibility(View.GONE);
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        // Skipped while an order is in progress. Otherwise it shows a placeholder address and
        // zeroes the start coordinates through the null location, so an order can't go out with
        // the old pickup. The reverse geocode of the new centre then refills them.
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (isPushOrder) return;
            mRLTip.setVisibility(View.VISIBLE);
            setStartLocText("正在获取当前位置", null);
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));

        }
    };

    // 当前位置通过经纬度反编码为地址
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有检测到结果
            }
        }

        // Clears all overlays, then sets the pickup from the first nearby POI, or from the plain
        // address and location when there is none. A failed lookup leaves the pickup at 0,0 with a
        // retry hint. A set destination is re-routed so the estimate follows the new pickup. The
        // centre is then reported to the server, and every returned driver becomes a marker.
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            mBaiduMap.clear();
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有找到检索结果
                setStartLocText("未检测到周边信息，请重新定位", null);
                return;
            }
            mCurrentPoiList = result.getPoiList();
            if (mCurrentPoiList != null && mCurrentPoiList.size() > 0) {
                setStartLocText(mCurrentPoiList.get(0).name, mCurrentPoiList.get(0).location);
            } else {
                setStartLocText(result.getAddress(), result.getLocation());
            }
            // A non-zero end longitude means a destination is chosen; the estimate is cleared
            // until routePlanResultListener fills it again.
            if (0 != mEndLon) {
                PlanNode stNode = PlanNode.withLocation(new LatLng(mStartLat, mStartLon));
                PlanNode enNode = PlanNode.withLocation(new LatLng(mEndLat, mEndLon));
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode));
                mTVGuJia.setText("");
            }

            String province = result.getAddressDetail().province;
            String city = result.getAddressDetail().city;
            String district = result.getAddressDetail().district;
            // Reports the map centre with its province, city and district; the reply's "result"
            // array lists nearby drivers, each with a JSON "ldata" string and a distance.
            mEngine.moveLocation(String.valueOf(result.getLocation().longitude), String.valueOf(result.getLocation().latitude), province, city, district).
                    enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            try {
                                final String str = response.body().string();
                                JSONObject jo = new JSONObject(str);
                                int status = jo.getInt("status");
                                String msg = jo.getString("msg");
                                jo.getString("fid");
                                JSONArray ja = jo.getJSONArray("result");
                                mDriverList.clear();
                                // With no drivers the distance badge is hidden and the tip says
                                // none are free.
                                if (ja.length() == 0) {
                                    mTVTipDistance.setText("0.0\n公里");
                                    mTVTipDistance.setVisibility(View.GONE);
                                    mTVTipMsg.setText("附近暂无空闲司机");
                                } else {
                                    mTVTipDistance.setVisibility(View.VISIBLE);
                                    mTVTipMsg.setText("从这里出发\n(附近有" + ja.length() + "名司机)");
                                }
                                for (int i = 0; i < ja.length(); i++) {
                                    final DriverModel model = GsonUtil.jsonToDriverBean(ja.getJSONObject(i).getString("ldata"));
                                    mDriverList.add(model);
                                    if (i == 0) {
                                        // Only the first entry's distance is shown, turned from
                                        // metres to kilometres, e.g. 2350 gives 2.35.
                                        mTVTipDistance.setText(ja.getJSONObject(i).
                                                getInt("distance") / 1000.0 + "\n公里");
                                    }
                                    // Driver coordinates arrive as text in the model and are
                                    // parsed to doubles; text that can't be parsed throws
                                    // NumberFormatException, which these catch clauses don't
                                    // handle.
                                    LatLng latLng = new LatLng(Double.valueOf(model.getSb_lat()),
                                            Double.valueOf(model.getSb_long()));
                                    View markerView = LayoutInflater.from(mApp).inflate(R.layout.view_descriptor_driver, null);
                                    Glide.with(mApp).load("http://www.service.example/" + model.getHead_pic()).into((ImageView) markerView.findViewById(R.id.view_iv_head));

                                    TextView name = markerView.findViewById(R.id.view_tv_nickname);
                                    name.setText(model.getName());

                                    MarkerOptions markerOptions =
                                            new MarkerOptions()
                                                    .position(latLng)
                                                    .icon(BitmapDescriptorFactory.fromView(markerView))
                                                    .zIndex(9);
                                    mBaiduMap.addOverlay(markerOptions);
                                }
                                // The status is checked after the markers are drawn, so drivers in
                                // the result array appear even when the reply reports a regional
                                // error.
                                if (status == 200) {
                                    // 附近有司机
                                } else if (status == 105) {
                                    showToast("暂不提供跨地区服务");
                                } else if (status == 104) {
                                    showToast("当前地区未开通服务");
                                } else if (status == 101) {
                                    showToast("未找到匹配的省份");
                                } else if (status == 102) {
                                    showToast("未找到匹配的城市");
                                } else if (status == 103) {
                                    showToast("未找到匹配的县区");
                                } else {
                                    showToast("定位异常");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        }
    };

    OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        // Uses the first driving route's length in metres and the user's tariff from getCharge:
        // sprice is the base fare, kilometres the distance it covers, and uprice the price per
        // extra kilometre. For example 12.5 km with kilometres 10, uprice 3 and sprice 20 gives
        // (2.5 * 3 + 20) = 27.5, cut to 27. Within the covered distance the base fare is shown as
        // a double, e.g. 20.0. With no route, a failed tariff call or a non-200 status it shows
        // that no estimate is available.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                int distance = result.getRouteLines().get(0).getDistance();
                final double diskil = distance / 1000.0;
                mEngine.getCharge(userModel.getUser_id()).
                        enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!response.isSuccessful()) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                try {
                                    final String str = response.body().string();
                                    JSONObject jo = new JSONObject(str);
                                    int status = jo.getInt("status");
                                    String msg = jo.getString("msg");
                                    if (status == 200) {
                                        double sprice = jo.getJSONObject("result").getDouble("sprice");
                                        double uprice = jo.getJSONObject("result").getDouble("uprice");
                                        double kilometres = jo.getJSONObject("result").getDouble("kilometres");
                                        if (diskil > kilometres) {
                                            // The cast to int drops the fraction rather than
                                            // rounding, so 27.9 also shows as 27.
                                            int price = (int) ((diskil - kilometres) * uprice + sprice);
                                            mTVGuJia.setText("约" + String.valueOf(price) + "元");
                                        } else {
                                            mTVGuJia.setText("约" + String.valueOf(sprice) + "元");
                                        }
                                    } else {
                                        showToast("获取计价列表异常");
                                        mTVGuJia.setText("无预估价");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                mTVGuJia.setText("无预估价");
                            }
                        });
            } else {
                mTVGuJia.setText("无预估价");
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }

    };

    /**
     * Turns map gestures on or off together with the 180dp bottom padding and its gradient strip.
     * The existing strip is removed before a new one is added, so repeated calls never stack
     * strips. Callers pass !isPushOrder, so an active order gives a locked map with no padding.
     */
    private void setMapAllGestures(boolean isAllow) {
        mBaiduMap.getUiSettings().setAllGesturesEnabled(isAllow);
        if (isAllow) {
            setPadding(180);
            mMapView.removeView(mTVPadding);
            addView(mMapView);
        } else {
            setPadding(0);
            mMapView.removeView(mTVPadding);
        }
    }

    /**
     * Highlights tab i and shows the matching pager page; indexes 0, 1 and 2 match the page order
     * built in initView, and any other value changes only the page index.
     */
    private void setWayTab(int i) {
        if (i == 0) {
            mTVDaily.setBackgroundResource(R.drawable.bg_white_blue_bigradius);
            mTVDaily.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTVYuYue.setBackgroundResource(0);
            mTVYuYue.setTextColor(getResources().getColor(R.color.black));
            mTVChangTu.setBackgroundResource(0);
            mTVChangTu.setTextColor(getResources().getColor(R.color.black));
        } else if (i == 1) {
            mTVYuYue.setBackgroundResource(R.drawable.bg_white_blue_bigradius);
            mTVYuYue.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTVChangTu.setBackgroundResource(0);
            mTVChangTu.setTextColor(getResources().getColor(R.color.black));
            mTVDaily.setBackgroundResource(0);
            mTVDaily.setTextColor(getResources().getColor(R.color.black));
        } else if (i == 2) {
            mTVChangTu.setBackgroundResource(R.drawable.bg_white_blue_bigradius);
            mTVChangTu.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTVYuYue.setBackgroundResource(0);
            mTVYuYue.setTextColor(getResources().getColor(R.color.black));
            mTVDaily.setBackgroundResource(0);
            mTVDaily.setTextColor(getResources().getColor(R.color.black));
        }
        mVPMain.setCurrentItem(i);
    }

    /**
     * Writes one pickup address to all four start fields so the tabs and the form always agree. A
     * null location zeroes the start coordinates, which makeOrder reads as "pickup not set".
     */
    private void setStartLocText(String address, LatLng location) {
        mTVDailyStartLoc.setText(address);
        mTVYuYueStartLoc.setText(address);
        mTVChangTuStartLoc.setText(address);
        mTVStartLoc.setText(address);
        if (null != location) {
            mStartLon = location.longitude;
            mStartLat = location.latitude;
        } else {
            mStartLon = 0;
            mStartLat = 0;
        }
    }

    /**
     * Builds a new popup on each tap and passes this activity as its click listener, so its
     * buttons land in onClick; the window behind is dimmed to 0.5 alpha while it shows.
     */
    private void showDriverCountPopWin(View v) {
        mDriverCountPopWin = new DriverCountPopWin(this, this);
        // 设置layout在PopupWindow中显示的位置
        Util.backgroundAlpha(this, 0.5f);
        mDriverCountPopWin.showAtLocation(v,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Applies the bottom padding in pixels and keeps it in paddingBottom for the strip that
     * addView sizes to it.
     */
    private void setPadding(int bottomDip) {
        paddingBottom = Util.dip2px(mApp, bottomDip);
        mBaiduMap.setViewPadding(0, 0, 0, paddingBottom);
    }

    /**
     * The current gradient strip inside the map view; each addView replaces it and
     * setMapAllGestures removes it.
     */
    TextView mTVPadding;

    /**
     * Places a new gradient strip over the map's padded bottom area in absolute layout mode: as
     * wide as the map, paddingBottom high, anchored at the map's bottom edge. It needs the map's
     * measured size, so it is called after onMapLoaded.
     */
    private void addView(TextureMapView mapView) {
        mTVPadding = new TextView(this);
        mTVPadding.setBackgroundResource(R.drawable.gradient_white);
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        builder.width(mapView.getWidth());
        builder.height(paddingBottom);
        builder.point(new Point(0, mapView.getHeight()));
        builder.align(1, 16);
        mapView.addView(mTVPadding, builder.build());
    }

    /**
     * Clears the order form inputs, the destination and the estimate, and restores the main map
     * controls and tab pages. The pickup coordinates, mOrderType, the timers and isPushOrder are
     * left unchanged, so callers stop polling and unlock the map themselves.
     */
    private void resetOrder() {
        mTVMPerson.setText("");
        mTVEndLoc.setText("");
        mEndLon = 0.0;
        mEndLat = 0.0;
        mTVRemark.setText("");
        mTVStartTime.setText("");
        mTVGuJia.setText("");
        mLLGuJia.setVisibility(View.GONE);
        mIVPosition.setVisibility(View.VISIBLE);
        mLLWay.setVisibility(View.VISIBLE);
        mVPMain.setVisibility(View.VISIBLE);
        mRLAcceptOrder.setVisibility(View.GONE);
    }
}
