/*
 * Shows pharmacies near the device on a map and in a list. onCreate starts a single location
 * request, and onReceiveLocation centres the map and passes the fix to searchInXywyServer. That
 * method fetches shops over HTTP, parses the JSON into MedicineShopResult, fills the list adapter
 * with at most 20 shops and adds one numbered marker per shop, with the shop's details packed into
 * the marker's Bundle. A marker click or the default first-shop choice sets mCurrentUrl,
 * mCurrentTel and mCurrentTitle. The detail-page and phone-call handlers read those fields, and a
 * toggle in the title bar switches between the map and list views.
 */
package com.caldenex.drug.ui.medicine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.MedicineShop;
import com.caldenex.drug.engine.CallPhone;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.home.CommonWebActivity;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边药店地图页面
 */
@SuppressLint("NewApi")
public class ShopMapActivity extends Activity implements BDLocationListener, OnGetPoiSearchResultListener {

    /**
     * Bundle keys for the shop details stored on each marker and read back in
     * mMarkerClickListener. TEL uses the key "service", and that entry holds
     * MedicineShop.getService().
     */
    private static final String ADDRESS = "Address";
    private static final String STORE_NAME = "StoneName";
    private static final String DISTANCE = "Distance";
    private static final String IS_SEND = "IsSend";
    private static final String URL = "Url";
    private static final String NUM = "Num";
    private static final String TEL = "service";
    /**
     * Tag set on every shop request so onDestroy can cancel whatever is still pending.
     */
    private static final String REQUEST_TAG = "NEAR_BY_SHOP_REQUEST";

    /**
     * Raised after each marker click, so the marker clicked last always draws above earlier ones.
     * For example, the first click gives z-index 1 and the next gives 2.
     */
    private int mCurrentZIndex = 1;

    private BaiduMap mBaiduMap;
    /**
     * Null until onReceiveLocation runs. After that it serves both the first search and every
     * press of the reload button.
     */
    private MyLocationData locData;
    /**
     * Used only by the Baidu POI search path. The cancel listener and onGetPoiResult set it back
     * to null.
     */
    private ProgressDialog mProgressDialog;
    private LocationClient mLocationClient;
    private PoiSearch mPoiSearch;
    private RequestQueue mRequestQueue;
    /**
     * The shop currently selected for the detail and call buttons. A marker click or a successful
     * load sets it, and a tap on empty map clears it.
     */
    private String mCurrentUrl;
    private String mCurrentTel;
    private String mCurrentTitle;
    private ShopListAdapter mAdapter;

    @InjectView(R.id.netfaild_view)
    View netfaild;
    @InjectView(R.id.medicine_map_item_view)
    View mMapItemInfoView;
    @InjectView(R.id.medicine_map_shop_list)
    ListView mListView;
    @InjectView(R.id.faild_text)
    TextView faild_text;
    @InjectView(R.id.medicine_map_view)
    MapView mMapView;
    @InjectView(R.id.item_shop_list_address_text)
    TextView mAddressView;
    @InjectView(R.id.reload)
    Button reload;
    @InjectView(R.id.medicine_map_layout)
    View mMapLayout;
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.item_shop_list_name)
    TextView mStoreNameView;
    @InjectView(R.id.item_shop_list_support_delivery)
    View mSupportDeliveryView;
    @InjectView(R.id.item_shop_list_distance)
    TextView mDistanceView;
    @InjectView(R.id.faild_img)
    ImageView faild_img;
    /**
     * 统计数据
     */
    private SendLogData sendlog;

    /**
     * Created once in onCreate. showDialog sets fresh content on it each time, and every response
     * path dismisses it.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendlog = new SendLogData(this);
        // The map SDK is initialized before setContentView because the layout inflates a MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_shop_map);
        // Injection must follow setContentView so the ids can be found in the inflated layout.
        ButterKnife.inject(this);
        loadingDialog = new Dialog(this, R.style.loading_dialog);

        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(ShopMapActivity.this, "ShopMapActivity", "附近药店返回");
                sendlog.SendLog("mapPop","nearDrugStore");
                finish();
            }
        });

        // The map/list toggle lives in the title bar, so it disappears whenever setRightView(null)
        // is called on an empty or failed load, and comes back with a later list of shops.
        View layout = LayoutInflater.from(ShopMapActivity.this).inflate(R.layout.view_shop_map_right_indi, null);
        // Keeps the toggle in a field. The success path of searchInXywyServer puts its parent
        // layout back into the title bar after a failure has removed it.
        button = (ToggleButton) layout.findViewById(R.id.shop_map_right_indi_btn);
        mTitleBar.setRightView(layout);

        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Marker taps are routed to mMarkerClickListener, which fills the info card from the
        // marker's Bundle.
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map hides the card and clears the selection, so the detail and
                // call buttons do nothing until another marker is picked.
                mMapItemInfoView.setVisibility(View.GONE);
                mCurrentUrl = null;
                mCurrentTel = null;
                mCurrentTitle = null;
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves taps on the map's own points of interest to the map's
                // default handling.
                return false;
            }
        });

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mAdapter = new ShopListAdapter(this);
        mListView.setAdapter(mAdapter);

        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                StatService.onEvent(ShopMapActivity.this, "ShopMapActivity", "地图列表切换");
                sendlog.SendLog("mapListChange","nearDrugStore");
                if (value) {
                    showList();
                } else {
                    showMap();
                }
            }
        });

        // Runs after the listener is attached. If the toggle was unchecked, this fires the
        // listener and calls showList, so the page opens on the list.
        button.setChecked(true);
        // The loading dialog stays up until onReceiveLocation dismisses it.
        showDialog();
        mLocationClient.start();
        mLocationClient.requestLocation();

        // 重新加载
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CommonUtil.getCurrentNetType is compared against the literal string "null" to
                // detect that there is no connection. In that case the failure view is shown
                // instead of a new request.
                if (!CommonUtil.getCurrentNetType(ShopMapActivity.this).equals("null")) {
                    searchInXywyServer(locData);
                } else {
                    netfaild.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map, cancels tagged requests and stops the queue, the POI search and the
        // location client, so no callback reaches this activity after it is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mRequestQueue.cancelAll(REQUEST_TAG);
        mRequestQueue.stop();
        mPoiSearch.destroy();
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only the first fix is used. Unregistering and stopping here keeps later updates from
        // starting repeated shop searches.
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();

        locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        mBaiduMap.setMyLocationData(locData);

        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false, null);
        mBaiduMap.setMyLocationConfigeration(config);

        LatLng latLng = new LatLng(locData.latitude, locData.longitude);
        // Centres on the device at zoom level 14 before the shop markers arrive.
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(14).build();
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(statusUpdate);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Uses the fresh fix to query the shop server. This also shows the loading dialog again
        // until the response arrives.
        searchInXywyServer(locData);
    }

    private void searchInBaiduMap(MyLocationData locationData) {
        // The progress dialog is cancelable, and cancelling it runs mDialogCancelListener, which
        // closes the whole activity.
        mProgressDialog = DialogManager.showProgressDialog(
                this, R.string.shop_map_baidu_search_shop,
                true, mDialogCancelListener
        );
        LatLng latLng = new LatLng(locationData.latitude, locationData.longitude);
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        // Searches 5000 metres around the device for the keyword in the string resource. Results
        // arrive in onGetPoiResult.
        option.location(latLng)
                .radius(5000)
                .keyword(getString(R.string.shop_map_search_keyword));
        mPoiSearch.searchNearby(option);

    }

    private void searchInXywyServer(MyLocationData locationData) {
        showDialog();
        // Longitude fills the first %f and latitude the second, matching the lng and lat path
        // segments. %f prints six decimals, so 116.4 becomes "116.400000".
        String url = String.format("http://shop-api.example/StoreVirtuallocation/getStoreVirtual/lng/%f/lat/%f/dis/0.05/aflag/true",
                locationData.longitude, locationData.latitude);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // num stays 0 in several cases: a result code other than 1, a null list, or an
                // exception thrown before the size is read. A zero num makes the code below show
                // the failure view.
                int num = 0;
                try {
                    Gson gson = new Gson();
                    MedicineShopResult result = gson.fromJson(response, MedicineShopResult.class);
                    if (result.getResult() == 1) {
                        List<MedicineShop> list = result.getList();
                        if (list != null) {
                            num = list.size();
                            int i;
                            List<MedicineShop> data = new ArrayList<MedicineShop>();
                            // Copies at most the first 20 shops. A list of 35 yields 20 entries; a
                            // list of 7 yields all 7 and stops at the break.
                            for (i = 0; i < 20; i++) {
                                if (i < num) {
                                    data.add(list.get(i));
                                } else {
                                    break;
                                }
                            }

                            mAdapter.setData(data);
                            mAdapter.notifyDataSetChanged();

                            // 显示地图图标
                            i = 1;
                            for (MedicineShop item : data) {
                                View indiView = LayoutInflater.from(ShopMapActivity.this).inflate(R.layout.view_shop_map_indi, null);
                                TextView textView = (TextView) indiView.findViewById(R.id.shop_map_indi_num_text);
                                textView.setText(String.valueOf(i));
                                // Renders the inflated number badge into the bitmap used as this
                                // marker's icon.
                                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(indiView);
                                LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
                                Bundle bundle = new Bundle();
                                bundle.putString(STORE_NAME, item.getStore_name());
                                bundle.putString(ADDRESS, item.getAddress());
                                bundle.putString(DISTANCE, item.getDistance());
                                bundle.putString(URL, item.getUrl());
                                bundle.putInt(IS_SEND, item.getIs_send());
                                // NUM is shown before the name in the info card, for example "3 "
                                // followed by the store name.
                                bundle.putInt(NUM, i);
                                bundle.putString(TEL, item.getService());

                                // Every marker gets the same title "1". Shops are told apart by
                                // the Bundle passed to extraInfo.
                                OverlayOptions options = new MarkerOptions()
                                        .position(latLng)
                                        .icon(bitmapDescriptor)
                                        .title("1")
                                        .extraInfo(bundle);
                                mBaiduMap.addOverlay(options);
                                i++;
                            }
                            // 默认选中第一个药店
                            mCurrentTel = list.get(0).getService();
                            mCurrentTitle = list.get(0).getStore_name();
                            mCurrentUrl = list.get(0).getUrl();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a null result from Gson, is swallowed here. If it
                    // happens after num was set, for example while adding markers, the list is
                    // still shown.
                    e.printStackTrace();
                }

                if (0 != num) {
                    mListView.setVisibility(View.VISIBLE);
                    netfaild.setVisibility(View.GONE);
                    // button.getParent() is the layout inflated in onCreate. Putting it back
                    // restores the toggle after an earlier failure removed it.
                    mTitleBar.setRightView((View) button.getParent());
                } else {
                    mListView.setVisibility(View.GONE);
                    netfaild.setVisibility(View.VISIBLE);
                    mTitleBar.setRightView(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A request error also hides the map layout, while an empty or unparsable response
                // hides only the list.
                mMapLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                netfaild.setVisibility(View.VISIBLE);
                mTitleBar.setRightView(null);
            }
        });
        request.setTag(REQUEST_TAG);
        // 10-second timeout, one retry and a backoff multiplier of 1. Volley adds timeout times
        // multiplier before the retry, so the second attempt waits up to 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mRequestQueue.add(request);
        mRequestQueue.start();
    }

    private BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Post-increment: the marker takes the current value and the counter moves on for the
            // next click.
            marker.setZIndex(mCurrentZIndex++);
            Bundle extraInfo = marker.getExtraInfo();
            String name = extraInfo.getString(STORE_NAME);
            String address = extraInfo.getString(ADDRESS);
            String distance = extraInfo.getString(DISTANCE);
            int isSend = extraInfo.getInt(IS_SEND, 0);
            // The selection is taken from the marker before the name and address check, so even a
            // marker without card data updates it.
            mCurrentUrl = extraInfo.getString(URL);
            mCurrentTel = extraInfo.getString(TEL);
            mCurrentTitle = extraInfo.getString(STORE_NAME);
            int num = extraInfo.getInt(NUM);

            boolean isShouldShow = false;
            // The card is shown only when both name and address exist. Returning true then
            // consumes the click; false leaves it to the map.
            if (name != null && address != null) {
                isShouldShow = true;
                mMapItemInfoView.setVisibility(View.VISIBLE);
                mStoreNameView.setText(String.format("%d %s", num, name));
                mAddressView.setText(address);
                mDistanceView.setText(distance);

                // Delivery badge shown only when IsSend is exactly 1. A missing key reads as the
                // default 0 and hides it.
                if (isSend == 1) {
                    mSupportDeliveryView.setVisibility(View.VISIBLE);
                } else {
                    mSupportDeliveryView.setVisibility(View.GONE);
                }
            }
            return isShouldShow;
        }
    };

    /**
     * 显示等待对话框
     */
    private void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.image_progressbar7);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // The dialog can be dismissed with back. The spinner animation starts before the view is
        // attached to the dialog.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    /**
     * Attached only to the POI search progress dialog. Cancelling it stops location updates and
     * closes the page.
     */
    private DialogInterface.OnCancelListener mDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            mProgressDialog = null;
            mLocationClient.unRegisterLocationListener(ShopMapActivity.this);
            mLocationClient.stop();
            finish();
        }
    };

    private void showMap() {
        mMapLayout.setVisibility(View.VISIBLE);

        // Fills the card with the first shop only when no card is visible and the adapter has
        // data. This mirrors the default selection made after loading and uses the same "1 name"
        // format as a marker click.
        if (mMapItemInfoView.getVisibility() == View.GONE && mAdapter.getCount() > 0) {
            mMapItemInfoView.setVisibility(View.VISIBLE);
            mStoreNameView.setText("1 " + mAdapter.getDataItem(0).getStore_name());
            mAddressView.setText(mAdapter.getDataItem(0).getAddress());
            mDistanceView.setText(mAdapter.getDataItem(0).getDistance());
            if (mAdapter.getDataItem(0).getIs_send() == 1) {
                mSupportDeliveryView.setVisibility(View.VISIBLE);
            } else {
                mSupportDeliveryView.setVisibility(View.GONE);
            }
        }
        mListView.setVisibility(View.GONE);
    }

    /**
     * The list replaces the map. The info card lives inside the map layout, so it is hidden with
     * it.
     */
    private void showList() {
        mMapLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override // For 百度地图
    public void onGetPoiResult(PoiResult result) {
        // The progress dialog is dismissed on every result, including the early returns below.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // A null result or RESULT_NOT_FOUND returns without touching the map. Other error codes
        // also fall through without any change.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // clear() removes every overlay, including the numbered shop markers, before the POI
            // results are drawn.
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            //设置PoiOverlay数据
            overlay.setData(result);
            //添加PoiOverlay到地图中
            overlay.addToMap();
            // Moves the camera so that all returned points fit on screen.
            overlay.zoomToSpan();
            return;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    /**
     * Overlay for Baidu search results. onPoiClick runs the default handling and then returns true
     * to mark the tap as handled.
     */
    private class MyPoiOverlay extends PoiOverlay {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            return true;
        }
    }

    private Toast toast = null;

    /**
     * 查看药店详情
     */
    @OnClick(R.id.item_shop_list_detail_btn)
    void enterDetailPage() {
        StatService.onEvent(ShopMapActivity.this, "ShopMapActivity", "地图页查看药店");
        sendlog.SendLog("mapDrugStore","nearDrugStore");
        // Opens the web page only for a non-empty URL. The title and url extras come from the
        // current selection.
        if (mCurrentUrl != null && mCurrentUrl.length() > 0) {
            Intent intent = new Intent(getApplicationContext(), CommonWebActivity.class);
            intent.putExtra("title", mCurrentTitle);
            intent.putExtra("url", mCurrentUrl);
            startActivity(intent);
        }
    }

    /**
     * 拨打电话
     */
    @OnClick(R.id.item_shop_list_map_toTel)
    void tocall() {
        StatService.onEvent(ShopMapActivity.this, "ShopMapActivity", "地图页拨打电话");
        sendlog.SendLog("mapTel","nearDrugStore");
        // Numbers shorter than 7 characters, or a null number, are ignored. For example "12345"
        // opens no dialog.
        if (mCurrentTel != null && 7 <= mCurrentTel.length()) {
            // The number itself is the dialog message. The positive slot carries the cancel label
            // and does nothing; the negative slot carries the dial label and places the call.
            new AlertDialog.Builder(this).setMessage(mCurrentTel)
                    .setPositiveButton("取消", null)
                    .setNegativeButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new CallPhone(getApplicationContext(), mCurrentTel).callPhone();
                        }
                    }).show();
        }
    }

    /**
     * The title-bar toggle, assigned in onCreate from the inflated right-side layout.
     */
    ToggleButton button;

    /**
     * Gson fills the private fields from JSON keys of the same names: result, msg and list. The
     * response handler treats a result of 1 as success and reads only list.
     */
    public static class MedicineShopResult {

        private int result;
        private String msg;
        private List<MedicineShop> list;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public List<MedicineShop> getList() {
            return list;
        }

        public void setList(List<MedicineShop> list) {
            this.list = list;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
