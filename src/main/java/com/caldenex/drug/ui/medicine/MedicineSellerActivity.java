/*
 * Shows the sellers and prices of one medicine for a chosen package, using standard and
 * preferential package lists passed in the intent. onCreate sets up the tabs and list, then
 * initdata picks the first package, locks the selectors, asks the shared fetcher for its sellers
 * and shows the loading dialog. handleMedicineFetchResult unlocks the selectors and shows either
 * the list or the error view. It also caches the list and the current package label per tab, so
 * switching back to a tab reuses them instead of refetching. isNormal records which tab is
 * selected; isPreferential means the standard list is empty, so the first tab shows preferential
 * packages.
 */
package com.caldenex.drug.ui.medicine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.MedicineSeller;
import com.caldenex.drug.data.gson.MedicineSpecification;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.medicine.MedicineFetcherListener;
import com.caldenex.drug.engine.medicine.MedicineInfoFetcher;
import com.caldenex.drug.engine.medicine.MedicinePackageSellerResult;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseActivity;
import com.caldenex.drug.ui.home.CommonWebActivity;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import com.pelvevik.framework.widget.WheelView;
import com.pelvevik.framework.widget.AbstractWheelTextAdapter;

public class MedicineSellerActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, MedicineFetcherListener<MedicinePackageSellerResult> {
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.medicine_seller_choosePackage)
    RelativeLayout relaChoosePackage;
    @InjectView(R.id.medicine_seller_chooseType1)
    RelativeLayout relaChooseType;
    @InjectView(R.id.medicine_seller_chooseType2)
    RelativeLayout relaChooseType2;
    @InjectView(R.id.reload)
    View reload;

    @InjectView(R.id.medicine_choose_type)
    RelativeLayout relaTitlePackage;
    @InjectView(R.id.medicine_seller_Text1)
    TextView tv1;
    @InjectView(R.id.medicine_seller_list_view)
    PullToRefreshListView mListView;
    @InjectView(R.id.medicine_seller_chose_img)
    ImageView imgJiantou;
    @InjectView(R.id.medicine_seller_Text2)
    TextView tv2;
    @InjectView(R.id.medicine_seller_chooseImg1)
    ImageView mchooseImage1;
    @InjectView(R.id.medicine_seller_chooseImg2)
    ImageView mchooseImage2;
    @InjectView(R.id.medicine_seller_list_layout)
    View mListLayout;
    @InjectView(R.id.medicine_seller_packageName)
    TextView tvPackageName;
    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;

    private MedicineSellerAdapter mAdapter;

    private WheelView wheel;
    /**
     * Both package lists are replaced in onCreate by the lists from the intent extras.
     */
    private List<MedicineSpecification> standardPackings = new ArrayList<MedicineSpecification>();
    private List<MedicineSpecification> preferentialPackings = new ArrayList<MedicineSpecification>();
    /**
     * Seller results cached per tab; list_Special also holds the first tab's results when
     * isPreferential is true.
     */
    private List<MedicineSeller> list_normal = new ArrayList<MedicineSeller>();
    private List<MedicineSeller> list_Special = new ArrayList<MedicineSeller>();
    // The names of the packages whose sellers list_normal and list_Special hold.
    private CharSequence normalName, specialName;
    /**
     * True while the first tab is selected, false after the second tab is chosen.
     */
    private boolean isNormal = true;
    /**
     * Set once in onCreate when only preferential packages exist; it then sends the first tab's
     * popup, fetch and cache to the preferential list.
     */
    private boolean isPreferential = false;
    private ChooseMedicineTypePop popup;
    /**
     * Box id of the package most recently requested, shared by initdata, both tabs and the popup's
     * confirm button.
     */
    private String uuid;
    private String uuName;

    private MedicineInfoFetcher mMedicineInfoFetcher;
    private String mMedicineId;

    protected int keyBoardHeight;
    private Dialog loadingDialog;
    private SendLogData sendlog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_seller);
        ButterKnife.inject(this);
        operation = "allPriceGoStore";
        action = "findDrugByIll";
        sendlog = new SendLogData(this);
        mMedicineInfoFetcher = MedicineInfoFetcher.getInstance(this);

        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingDialog = new Dialog(this, R.style.loading_dialog);

        mAdapter = new MedicineSellerAdapter(this, R.layout.list_item_medicine_seller);
        mListView.setAdapter(mAdapter);
        // The list is used as a plain list: pulling does not trigger a refresh.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StatService.onEvent(MedicineSellerActivity.this, "MedicineDetailActivity", "药店列表");

                Intent intent = new Intent(getApplicationContext(), CommonWebActivity.class);
                // Row positions are shifted down by one before indexing the adapter, so row
                // position 1 reads data item 0.
                intent.putExtra("title", mAdapter.getDataItem(position - 1).getStore_name());// Store_name

                // The web page address is built from the seller's policy id.
                intent.putExtra("url", "http://3g.shop.example/go.html?policyid="
                        + mAdapter.getDataItem(position - 1).getPolicy_id());// Link

                intent.putExtra("iso2o", "");

                startActivity(intent);
            }

        });

        Bundle bundle = getIntent().getExtras();
        mMedicineId = bundle.getString("MedicineId");

        standardPackings = (List<MedicineSpecification>) bundle.getSerializable("list1");
        preferentialPackings = (List<MedicineSpecification>) bundle.getSerializable("list2");

        // The second tab only appears when both package kinds exist; the first tab starts
        // selected, so the second tab's tick is hidden.
        if (standardPackings.size() == 0 || preferentialPackings.size() == 0) {
            relaChooseType2.setVisibility(View.GONE);

        } else {
            relaChooseType2.setVisibility(View.VISIBLE);
            mchooseImage2.setVisibility(View.GONE);

        }

        // Example: standard list empty and preferential list of two gives a hidden second tab, a
        // relabelled first tab and isPreferential true.
        if (standardPackings.size() == 0 && preferentialPackings.size() > 0) {
            tv1.setText("特惠包装");
            isPreferential = true;
        }

        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The network helper reports the string "null" when there is no connection; the
                // retry refetches only when a connection exists, else the error view shows the
                // no-network image.
                if (!CommonUtil.getCurrentNetType(MedicineSellerActivity.this).equals("null")) {
                    initdata();
                } else {
                    showErrorView();
                }

            }
        });
        initdata();

    }

    /**
     * initUUid must run first so uuid and the package label are set before the request; selectors
     * stay locked until handleMedicineFetchResult re-enables them.
     */
    void initdata() {
        initUUid();
        setViewStatusUnEnable();
        getPackageData(uuid);
        showLoadingView();
    }

    @OnClick(R.id.medicine_seller_choosePackage)
    void onClickPackage() {
        StatService.onEvent(MedicineSellerActivity.this, "MedicineDetailActivity", "包装选择");
        // Picks the popup's package list: the first tab uses preferential packages only when
        // isPreferential, the second tab always does.
        if (isNormal) {
            if (isPreferential) {
                popup = new ChooseMedicineTypePop(this, preferentialPackings);
            } else {
                popup = new ChooseMedicineTypePop(this, standardPackings);
            }
        } else {
            popup = new ChooseMedicineTypePop(this, preferentialPackings);
        }

        imgJiantou.setImageResource(R.drawable.up);
        popup.showAsDropDown(relaTitlePackage);
        // Selectors stay locked while the popup is open; the dismiss listener unlocks them and
        // restores the arrow.
        setViewStatusUnEnable();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.d("ondismiss", "sdd");
                setViewStatusEnable();
                imgJiantou.setImageResource(R.drawable.down);
            }
        });

    }

    /**
     * Selects the first tab; if its cached list exists it is shown with the cached label,
     * otherwise the first package of the tab's list is requested again.
     */
    @OnClick(R.id.medicine_seller_chooseType1) void onClickType1() {
        isNormal = true;
        tv1.setTextColor(getResources().getColor(R.color.query_detail_question_text));
        tv2.setTextColor(getResources().getColor(R.color.common_9999));
        mchooseImage1.setVisibility(View.VISIBLE);
        mchooseImage2.setVisibility(View.GONE);
        // only preferential packages exist when standardPackings is empty
        tvPackageName.setText(isPreferential ? preferentialPackings.get(0).getName() : standardPackings.get(0).getName());

        // The cached branch only swaps adapters and logs the choice; no request is made and the
        // selectors are not locked.
        if (list_normal.size() > 0) {
            tvPackageName.setText(isPreferential ? specialName : normalName);
            if (isPreferential) {
                StatService.onEvent(MedicineSellerActivity.this, "MedicineDetailActivity", "特惠包装"); 
                sendlog.SendLog("allPricePreferential",
                        "findDrugByIll");
                mAdapter = new MedicineSellerAdapter(getApplicationContext(),
                        R.layout.list_item_medicine_seller);
                mAdapter.setData(list_Special);
                mListView.setAdapter(mAdapter);
            } else {
                StatService.onEvent(MedicineSellerActivity.this, "MedicineDetailActivity", "普通包装");
                sendlog.SendLog("allPriceNormal",
                        "findDrugByIll");
                mAdapter = new MedicineSellerAdapter(getApplicationContext(),
                        R.layout.list_item_medicine_seller);
                mAdapter.setData(list_normal);
                mListView.setAdapter(mAdapter);
            }
        } else {
            showLoadingView();
            setViewStatusUnEnable();
            if (isPreferential) {
                // With no cached list the tab restarts from its first package, overwriting uuid
                // from any earlier popup choice.
                uuid = preferentialPackings.get(0).getUuidBox();
            } else {
                uuid = standardPackings.get(0).getUuidBox();
            }
            getPackageData(uuid);
        }
    }

    /**
     * Selects the second tab; it reuses list_Special and specialName when already cached,
     * otherwise it requests the first preferential package.
     */
    @OnClick(R.id.medicine_seller_chooseType2) void onClickType2() {
        StatService.onEvent(MedicineSellerActivity.this, "MedicineDetailActivity", "特惠包装"); 
        sendlog.SendLog("allPricePreferential",
                "findDrugByIll");
        isNormal = false;
        tv2.setTextColor(getResources().getColor(R.color.query_detail_question_text));
        tv1.setTextColor(getResources().getColor(R.color.common_9999));
        mchooseImage2.setVisibility(View.VISIBLE);
        mchooseImage1.setVisibility(View.GONE);
        // Only reachable when the tab is visible, which requires preferentialPackings to be
        // non-empty, so index 0 exists.
        tvPackageName.setText(preferentialPackings.get(0).getName());
        if (list_Special.size() > 0) {
            tvPackageName.setText(specialName);
            mAdapter = new MedicineSellerAdapter(getApplicationContext(),
                    R.layout.list_item_medicine_seller);
            mAdapter.setData(list_Special);
            mListView.setAdapter(mAdapter);

        } else {
            showLoadingView();
            setViewStatusUnEnable();
            uuid = preferentialPackings.get(0).getUuidBox();
            getPackageData(uuid);
        }

    }

    /**
     * 自定义的PopWindow类
     */
    public class ChooseMedicineTypePop extends PopupWindow {
        List<MedicineSpecification> list = new ArrayList<MedicineSpecification>();

        @SuppressWarnings("deprecation")
        public ChooseMedicineTypePop(final Activity context,
                final List<MedicineSpecification> list) {
            super(context);
            this.list = list;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = inflater.inflate(R.layout.popwindiw_choose_medicine_type, null);
            TextView tv = (TextView) v.findViewById(R.id.pop_sure);
            LinearLayout lin = (LinearLayout) v.findViewById(R.id.pop_linear);

            // Tapping this layout closes the popup without choosing; it unlocks the selectors
            // itself, and the dismiss listener unlocks them again.
            lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setViewStatusEnable();
                    imgJiantou.setImageResource(R.drawable.down);
                    dismiss();
                }
            });

            // The wheel is kept in an activity field, so the confirm button reads the wheel of the
            // most recently built popup.
            wheel = (WheelView) v.findViewById(R.id.pop_wheel);
            wheel.setCurrentItem(0);
            wheel.setCyclic(false);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is set before the request because handleMedicineFetchResult copies
                    // the label's text into the tab's cached name.
                    uuid = list.get(wheel.getCurrentItem()).getUuidBox();
                    imgJiantou.setImageResource(R.drawable.down);
                    uuName = list.get(wheel.getCurrentItem()).getName();
                    tvPackageName.setText(uuName);
                    getPackageData(uuid);
                    showLoadingView();
                    dismiss();
                    // Locked after dismiss, whose listener enables them, until the fetch answers.
                    setViewStatusUnEnable();

                }
            });

            wheel.setViewAdapter(new PackageAdapter(getApplicationContext(), list));
            wheel.setTopShadow(R.drawable.wheel_shape);
            wheel.setBottomShadow(R.drawable.wheel_shape);
            // 设置PopupWindow的View
            this.setContentView(v);
            // 设置PopupWindow弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置PopupWindow弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置PopupWindow弹出窗体可点击
            this.setOutsideTouchable(true);
            // Focusable lets the popup take key input such as back; the transparent background
            // drawable lets outside touches dismiss it on platform versions that need one.
            this.setFocusable(true);

            this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    // 设置选择器的adapter;
    private class PackageAdapter extends AbstractWheelTextAdapter {
        private List<MedicineSpecification> list;

        /**
         * Constructor
         */
        protected PackageAdapter(Context context, List<MedicineSpecification> list) {
            super(context, R.layout.package_layout, NO_RESOURCE);
            this.list = list;
            setItemTextResource(R.id.package_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index).getName();
        }
    }

    /**
     * Hides the list and dismisses the loading dialog, then picks the failure or no-network image
     * and text from the current network state.
     */
    public void showErrorView() {
        mListView.setVisibility(View.GONE);
        loadingDialog.dismiss();
        TextView textView = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
        ImageView notnet_or_notrecord = (ImageView) mLoadFailedView.findViewById(R.id.selected_case);
        if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
            notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
            textView.setText(getString(R.string.public_load_failed));
        } else {
            notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
            textView.setText(getString(R.string.public_alert_net_error_msg));
        }
        mLoadFailedView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the list and the error view while the dialog is shown, so only the spinner is
     * visible until a result arrives.
     */
    public void showLoadingView() {
        mListLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        showDialog();
        mLoadFailedView.setVisibility(View.GONE);
    }

    /**
     * A new layout is inflated on every call and set on the same Dialog, restarting the spinner
     * animation each time.
     */
    private void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view

        LinearLayout layout_View = (LinearLayout) layout.findViewById(R.id.dialog_view);// 加载布局

        final ImageView spaceshipImage = (ImageView) layout.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                R.anim.image_progressbar7);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // Back can close the dialog, but the request keeps running and the selectors stay locked
        // until the result arrives.
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setContentView(layout_View, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));// 设置布局

        loadingDialog.show();
    }

    public void showDataListView() {
        mListLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        mLoadFailedView.setVisibility(View.GONE);
    }

    /**
     * Does nothing; pull-to-refresh is disabled in onCreate.
     */
    @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Unlocks the selectors first, so they are re-enabled on success and on failure alike.
     */
    @Override public void handleMedicineFetchResult(boolean success,
            MedicinePackageSellerResult result) {
        setViewStatusEnable();
        if (success && result != null) {
            System.out.println("执行了几次");
            // A successful reply with a null or empty list is treated like a failure, and neither
            // cache changes.
            if (result.getList() == null || !(result.getList().size() > 0)) {
                showErrorView();
            } else {
                mAdapter = new MedicineSellerAdapter(getApplicationContext(),
                        R.layout.list_item_medicine_seller);
                mAdapter.setData(result.getList());
                mListView.setAdapter(mAdapter);
                // The result goes to list_normal only for the first tab with standard packages;
                // otherwise it goes to list_Special. Example: both kinds exist, the user is on the
                // second tab and confirms package B, so list_Special becomes the result and
                // specialName becomes "B".
                if (isNormal) {
                    if (isPreferential) {
                        // The old cached list is emptied before the field is pointed at the new
                        // result.
                        if (list_Special.size() > 0) {
                            list_Special.clear();
                        }
                        list_Special = result.getList();
                        specialName = tvPackageName.getText();
                    } else {
                        if (list_normal.size() > 0) {
                            list_normal.clear();
                        }
                        list_normal = result.getList();
                        normalName = tvPackageName.getText();
                    }
                } else {
                    if (list_Special.size() > 0) {
                        list_Special.clear();
                    }
                    list_Special = result.getList();
                    specialName = tvPackageName.getText();
                }

                showDataListView();
                
            }
        } else {
            showErrorView();
        }

    }

    /**
     * Locks the package selector and both tabs so no new request starts while one is pending.
     */
    private void setViewStatusUnEnable() {
        relaChoosePackage.setEnabled(false);
        relaChooseType.setEnabled(false);
        relaChooseType2.setEnabled(false);
    }

    private void setViewStatusEnable() {
        relaChoosePackage.setEnabled(true);
        relaChooseType.setEnabled(true);
        relaChooseType2.setEnabled(true);
    }

    /**
     * Requests the sellers of one package of this medicine, with this activity as the listener
     * that receives the result.
     */
    private void getPackageData(String uuid) {
        mMedicineInfoFetcher.getPackageShopById(mMedicineId, uuid, this);
    }

    /**
     * Prefers the first standard package and falls back to the first preferential one; if both
     * lists are empty, uuid and uuName keep their earlier values.
     */
    private void initUUid() {
        if (standardPackings.size() > 0) {
            uuid = standardPackings.get(0).getUuidBox();
            uuName = standardPackings.get(0).getName();
        } else if (preferentialPackings.size() > 0) {
            uuid = preferentialPackings.get(0).getUuidBox();
            uuName = preferentialPackings.get(0).getName();
        }

        tvPackageName.setText(uuName);
    }

    @Override
    protected void onResume() {
        // The statistics service's resume and pause calls are paired to time each visit to this
        // screen.
        super.onResume();
        // 百度统计
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 百度统计
        StatService.onPause(this);
    }
}
