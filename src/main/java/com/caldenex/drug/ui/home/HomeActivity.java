/*
 * Runs the home screen: onCreate injects views, starts a background service, uses the stored
 * last_installed_version to decide whether to show the swipeable use guide, and attaches three
 * fragments, the sliding menu and a search bar that opens SearchActivity. When the version code is
 * newer than the stored one, the guide pages show first and the version check waits until the
 * guide ends; otherwise the check starts at once. checkVersion sends a Volley request and, by the
 * reply type, shows an update dialog, a promotion dialog, or nothing. The guidePage field links
 * the two flows: once it is 5, every exit from the check runs initGPS and then isGpsOpen.
 */
package com.caldenex.drug.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Updata;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.SettingManager;
import com.caldenex.drug.engine.search.SearchHistoryEngine;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.account.AccountFragment;
import com.caldenex.drug.ui.notification.MyService;
import com.caldenex.drug.ui.notification.UpdateService;
import com.caldenex.drug.ui.search.SearchActivity;
import com.pelvevik.framework.widget.SearchBar;
import com.pelvevik.framework.widget.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity {

    @InjectView(R.id.search_bar)
    SearchBar mSearchBar;

    @InjectView(R.id.home_sliding_menu)
    SlidingMenu mSlidingMenu;

    @InjectView(R.id.home_guide_layout)
    ViewPager mViewPager;
    /**
     * Copy of the installed version code held in a field so the anonymous page listener and the
     * guide button can save it later; the local currentVer in onCreate is reassigned, so inner
     * classes cannot capture it.
     */
    int finalCurrentVer;

    private UseGuideAdapter mUseGuideAdapter;

    private RequestQueue mRequestQueue;

    /*
     * 版本更新相关参数
     */

    // 更新对话框
    protected static final int CODE_UPDATE_DIALOG = 0;
    // 网络错误
    protected static final int CODE_URL_ERROR = 1;
    protected static final int CODE_NET_ERROR = 2;
    // 解析json异常
    protected static final int CODE_JSON_ERROR = 3;
    // 请求网络成功，进入主界面
    protected static final int CODE_ENTER_HOME = 4;
    // 引导页面更新
    protected static final int CODE_UPDATE_GUIDEDIALOG = 5;

    // 当前第几页
    public int guidePage;

    // 返回结果
    private int mResult;
    // 消息类型
    private int mType;
    // 消息内容
    private String mMsg;
    private String mMinut;
    private String mSeconds;
    // 返回的数据内容
    // 如果是版本更新中，数据里面存着更新地址
    private String mData;


    // 发送log信息
    private SendLogData sendlog;

    private static final String REQUEST_TAG = "NEAR_BY_SHOP_REQUEST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Must follow setContentView, because the injector looks the views up in the inflated
        // layout and fails on a missing one.
        ButterKnife.inject(this);

        // 实例化请求队列
        mRequestQueue = Volley.newRequestQueue(this);

        // 启动服务
        Intent intentService = new Intent(this, MyService.class);
        // Runs on every onCreate; if the service is already running, startService only delivers
        // the intent to it again.
        startService(intentService);

        mUseGuideAdapter = new UseGuideAdapter(this);
        // 实例化发送log信息类
        sendlog = new SendLogData(this);

        // 获得保存在本地的上次已安装app版本
        int currentVer = -1;
        // The -1 default means no version was stored, so any real code counts as newer; for
        // example, a fresh install with versionCode 12 gives 12 > -1 and the guide shows.
        int lastVer = SettingManager.getIntSetting(this,
                "last_installed_version", -1);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            currentVer = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果当前app版本号大于 lastVer
        if (currentVer > lastVer) {
            // The newer version is saved only once the guide is finished, so leaving the app
            // partway through shows the guide again on the next start.
            mViewPager.setAdapter(mUseGuideAdapter);
            finalCurrentVer = currentVer;
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                private boolean isLastPageSelected = false;

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // 当前页
                    if (position == mUseGuideAdapter.getCount() - 1) {
                        guidePage = position;
                        isLastPageSelected = true;
                        checkVersion();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Hiding waits until the swipe onto the last page has settled, so the pager
                    // does not vanish mid-animation.
                    if (isLastPageSelected && state == ViewPager.SCROLL_STATE_IDLE) {
                        mViewPager.setVisibility(View.GONE);
                        SettingManager.setIntSetting(HomeActivity.this,
                                "last_installed_version",
                                finalCurrentVer);
                    }

                }
            });
        } else {
            // No newer version: the guide is skipped, the current code is saved and the check runs
            // now with guidePage still 0, so the GPS steps after it do not run.
            mViewPager.setVisibility(View.GONE);
            SettingManager.setIntSetting(this,
                    "last_installed_version", currentVer);
            checkVersion();
        }

        mSlidingMenu.setMode(SlidingMenu.RIGHT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        HomeFragment homeFragment = new HomeFragment();
        BannerFragment bannerFragment = new BannerFragment();
        AccountFragment accountFragment = new AccountFragment();

        // All three fragments go in one transaction, each into its own container, so they are
        // attached together.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.home_main_layout, homeFragment);
        transaction.add(R.id.home_banner_layout, bannerFragment);
        transaction.add(R.id.home_account_layout, accountFragment);

        transaction.show(homeFragment);
        transaction.show(bannerFragment);
        transaction.show(accountFragment);

        transaction.commit();

        mSearchBar.setInterceptMode(true);
        mSearchBar.setSearchButtonEnabled(false);
        mSearchBar.setVoiceInputEnabled(false);
        mSearchBar.setHintText(getString(R.string.home_search_hint));
        // The search itself happens in SearchActivity; this listener only records the tap and
        // starts it with SearchType 0 and the all-types search history.
        mSearchBar.setOnInterceptClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //百度统计
                StatService.onEvent(HomeActivity.this, "HomeActivity", "搜索框");

                // 发送搜索框点击状况
                sendlog.SendLog("indexGoSearch", "index");

                Intent intent = new Intent(HomeActivity.this,
                        SearchActivity.class);
                intent.putExtra("SearchType", 0);
                intent.putExtra("SearchHistoryType", SearchHistoryEngine.ALL_TYPE_SEARCH_HISTORY);
                startActivity(intent);
            }
        });

    }

    /**
     * 检测版本更新
     */
    private void checkVersion() {

        final long startTime = System.currentTimeMillis();

        final Message msg = Message.obtain();

        // The + 1 is string concatenation, so a version name of "2.3" is signed as "2.31".
        String sign = NetworkUtil.generateSign(getVersionName() + 1);

        String urlString = String.format("https://api.example/api/?m=Askintegral&act=apply&appname=%s&edition=%s&model=%s&sign=%s",
                "drug", getVersionName(), "1",
                sign);
        System.out.println("zhangsan-urlString:" + urlString);

        // Volley delivers both callbacks on the main thread, which lets them show toasts and
        // dialogs directly.
        StringRequest request = new StringRequest(urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("-----------" + response);
                        Updata updata = Updata.fromJson(response);
                        // an empty or non-JSON reply is a failed request
                        if (updata == null) {
                            Toast.makeText(HomeActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                            // A failed reply still runs the GPS steps when guidePage is 5, like
                            // the other exits from the check.
                            if (guidePage == 5) {
                                initGPS();

                                isGpsOpen();
                            }
                            return;
                        }
                        // The reply is kept in fields because the dialogs built later read mMsg
                        // for the text and mData for the download address.
                        mResult = updata.getResult();// 请求是否成功
                        mType = updata.getType(); // 1更新 2是运营推广
                        mMsg = updata.getMsg();
                        mMinut = updata.getMinut();
                        mSeconds = updata.getSeconds();
                        mData = updata.getData();
                        System.out.println("版本描述:" + mMsg);

                        // 应用升级
                        if (mType == 1) {
                            mData = updata.getData();
                            // 显示更新对话框
                            showUpdateDialog();

                        }
                        // 运营推广
                        else if (mType == 2) {
                            mData = updata.getData();
                            // 显示推广对话框
                            showGuideUpdateDialog();
                        }
                        else if (mType == 3) {

                            if (guidePage == 5) {
                                initGPS();

                                isGpsOpen();
                            }


                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A net type equal to the string "null" is treated as no network and picks the
                // second toast; any other value is reported as a failed request.
                if (!CommonUtil.getCurrentNetType(HomeActivity.this).equals("null")) {
                    Toast.makeText(HomeActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HomeActivity.this, "无网络", Toast.LENGTH_SHORT).show();
                }
                if (guidePage == 5) {
                    initGPS();

                    isGpsOpen();
                }

            }
        });

        // Volley's DefaultRetryPolicy: a 7000 ms initial timeout, one retry and a backoff
        // multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(7000,
                1, 1));
        // The tag lets cancelAll on the queue target this request.
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
        mRequestQueue.start();

    }

    /**
     * 获取版本名
     */
    private String getVersionName() {
        // 用来管理手机的APK
        PackageManager pm = getPackageManager();
        // The empty string is returned if the lookup fails, and it is then sent in the query and
        // used in the sign.
        String versionName = "";
        try {
            // 得到知道APK的功能的信息类
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
            versionName = info.versionName;
            System.out.println("versionName=" + versionName + ";versionCode="
                    + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取版本号
     */
    private int getVersionCode() {
        // 用来管理手机的APK
        PackageManager pm = getPackageManager();
        // Returns -1 on a failed lookup, the same sentinel onCreate uses.
        int versionCode = -1;
        try {
            // 得到知道APK的功能的信息类
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public void isGpsOpen() {
        // 判断Gps是否可用
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both providers are queried, but the message depends only on the GPS provider; the same
        // text is shown both as a dialog and as a long toast.
        boolean gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        StringBuilder sb = new StringBuilder();
        String gpsStatus = "";
        if (gpsEnabled) {
            gpsStatus += "GPS开启";
            sb.append(gpsStatus);
        } else {
            gpsStatus += "GPS未开启";
            sb.append(gpsStatus);
        }

        new AlertDialog.Builder(this).setMessage(sb.toString())
                .setPositiveButton("OK", null).show();
        // 根据GPS状态进行Toast提醒
        Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();

    }

    // 设置GPS开关
    private void initGPS() {
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);

        // With GPS off, this opens the system location settings under request code 0, and
        // isGpsOpen runs right after without waiting for the user to return; with GPS on, it
        // reports readiness in a toast and a dialog.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Toast.makeText(HomeActivity.this, "GPS is not open,Please open it!",
                    Toast.LENGTH_SHORT).show();
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(settingsIntent, 0);
        } else {
            Toast.makeText(HomeActivity.this, "GPS is ready",
                    Toast.LENGTH_LONG).show();
            new AlertDialog.Builder(HomeActivity.this).setMessage("GPS is ready")
                    .setPositiveButton("OK", null).show();
        }
    }


    @OnClick(R.id.home_account_button)
    void gotoAccount() {
        // The guard means a tap while the menu is already open neither records another statistics
        // event nor reopens it.
        if (!mSlidingMenu.isMenuShowing()) {
            // 百度统计
            StatService.onEvent(this, "HomeActivity", "个人中心");
            mSlidingMenu.showMenu(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause, so the analytics service sees each visible period of
        // this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 引导广告更新
     */
    protected void showGuideUpdateDialog() {
        // Promotion dialog: both buttons leave the activity open, and each exit runs the GPS steps
        // when guidePage is 5.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("新版本");
        builder.setMessage(mMsg);

        // 不可通过返回键取消
        builder.setCancelable(false);

        // 设置确定按钮
        builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 应用版本更新
                Intent updateIntent = new Intent(HomeActivity.this,
                        UpdateService.class);
                updateIntent.putExtra("url", mData);
                startService(updateIntent);

                if (guidePage == 5) {
                    initGPS();

                    isGpsOpen();
                }

            }
        });

        // 设置取消事件
        builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (guidePage == 5) {
                    initGPS();

                    isGpsOpen();
                }

            }
        });

        // Reached only through an explicit cancel, since setCancelable(false) blocks the back key
        // and outside touches.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (guidePage == 5) {
                    initGPS();

                    isGpsOpen();
                }

            }
        });

        builder.create().show();

    }

    /**
     * 显示版本更新对话框
     */
    protected void showUpdateDialog() {
        // Update dialog: both buttons end in finish(), so the home screen closes whether the user
        // updates or exits; the GPS steps run first when guidePage is 5.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("新版本");
        builder.setMessage(mMsg);

        // 不可通过返回键取消
        builder.setCancelable(false);

        // 设置确定按钮
        builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("马上更新");
                // 应用版本更新
                Intent updateIntent = new Intent(HomeActivity.this,
                        UpdateService.class);
                updateIntent.putExtra("url", mData);
                startService(updateIntent);

                if (guidePage == 5) {
                    initGPS();

                    isGpsOpen();
                }

                // finish() comes after startService, and the started service keeps running once
                // the activity is gone.
                finish();
            }
        });

        // 设置取消事件
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (guidePage == 5) {
                    initGPS();

                    isGpsOpen();
                }
                finish();
            }
        });

        // Left empty because setCancelable(false) leaves no cancel path except one made in code.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });


        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Receives the return from the location settings screen opened by initGPS with request
        // code 0, and only forwards it to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds every guide page up front and keeps it in mViewList; the order of calls in the
     * constructor fixes the page order.
     */
    public class UseGuideAdapter extends PagerAdapter {

        ImageView img;
        View guideView;

        private List<View> mViewList = new ArrayList<View>();

        public UseGuideAdapter(Context context) {
            initPages(R.drawable.use_guide_1, context);
            initPages(R.drawable.use_guide_2, context);
            initPages(R.drawable.use_guide_3, context);
            initPages(R.drawable.use_guide_4, context);

            initPages5(context);

            // -1 means no image, giving a blank last page at position 5; landing on it triggers
            // the last-page handling in onCreate.
            initPages(-1, context);
        }

        private void initPages(int drawableResId, Context context) {

            ImageView view = new ImageView(context);

            if (drawableResId != -1) {
                view.setImageResource(drawableResId);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mViewList.add(view);
        }

        private void initPages5(Context context) {

            // Inflated without a parent, so instantiateItem can add it to the pager itself.
            guideView = LayoutInflater.from(context).inflate(R.layout.guide_5,
                    null);
            img = (ImageView) guideView.findViewById(R.id.guide_press);

            // Tapping the fifth page's button ends the guide at once, with the same steps as the
            // last-page swipe: hide the pager, save the version, set guidePage to 5, then run the
            // check.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setVisibility(View.GONE);
                    SettingManager.setIntSetting(HomeActivity.this,
                            "last_installed_version",
                            finalCurrentVer);
                    guidePage = 5;
                    checkVersion();
                }
            });

            mViewList.add(guideView);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as the key, so an identity comparison
            // is enough.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Views are built once and added again here, so a page must be removed by destroyItem
            // before it is re-added, since a View can have only one parent.
            container.addView(mViewList.get(position), layoutParams);

            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }

}
