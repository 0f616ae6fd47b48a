/*
 * Shows an all-products screen: a search bar in the title, a list header with four category
 * shortcuts, a banner and a row of hot-category tabs, and a medicine list under them. onCreate
 * shows a loading dialog and requests the category JSON. Only a successful reply builds the screen
 * through initview and then requests the hot list, whose categories become radio tabs that swap
 * the adapter's data. Both requests share one tag and one queue, so onDestroy can cancel either. A
 * failure shows one of two error panels, and each has a retry button that re-runs its own request
 * when a network type is reported.
 */
package com.caldenex.drug.ui.medicine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.HotMedicineCategory;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.data.gson.MedicineCategoryList;
import com.caldenex.drug.data.gson.MedicineCommodity;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.search.SearchHistoryEngine;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseFragmentActivity;
import com.caldenex.drug.ui.home.BannerFragment;
import com.caldenex.drug.ui.search.SearchActivity;
import com.pelvevik.framework.widget.SearchBar;
import com.pelvevik.framework.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有商品界面
 */
public class AllProductionActivity extends BaseFragmentActivity {

    /**
     * 请求标志
     */
    private static final String REQUEST_TAG = "All_Product_Request";

    /**
     * Bound during onCreate. The list holds the header row and the medicines of the checked hot
     * category.
     */
    @InjectView(R.id.all_products_list)
    ListView mListView;

    /**
     * Retry button and panel of the full-screen error view used when the category request fails.
     */
    @InjectView(R.id.load_again)
    Button load_again;
    @InjectView(R.id.nonet_pic)
    LinearLayout nonet_pic;

    /**
     * 标题栏
     */
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * 搜索条
     */
    private SearchBar mSearchBar;

    /**
     * 请求队列
     */
    private RequestQueue mRequestQueue;

    /**
     * 列表头
     */
    private View header;

    /**
     * 热门分类标签滚动区
     */
    private HorizontalScrollView mHorizontalScrollView;

    /**
     * 热门分类标签
     */
    private RadioGroup mRadioGroup;
    /**
     * View ids of the generated hot-category buttons, in the same order as mHotCategory, so the
     * index of a checked id selects the matching category.
     */
    private List<Integer> mRadioIdList;

    /**
     * 广告横幅
     */
    private BannerFragment mBannerFragment;

    /**
     * 药品列表适配器
     */
    private MedicineListAdapter mAdapter;

    /**
     * 请求加载对话框
     */
    private Dialog loadingDialog;
    /**
     * 分类
     */
    private List<MedicineCommodity> mCategory;

    /**
     * 热门分类
     */
    private List<HotMedicineCategory> mHotCategory;

    /**
     * 热门药品加载失败提示
     */
    private LinearLayout nonetPicHotMedicine;

    /**
     * Retry button inside the header's own error panel. It re-runs only the hot request.
     */
    private Button loadAgain;
    /**
     * 日志上报
     */
    private SendLogData sendlog;
    /**
     * 查看中西药品
     */
    private View.OnClickListener mMedicineCategoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatService.onEvent(AllProductionActivity.this, "AllProductionActivity", "中西药品");
            // sendlog is created in initview, which runs before the header holding these buttons
            // exists, so it is set by the time any shortcut is tapped.
            sendlog.SendLog("CWMedicineDown", "allProducts");
            // The four shortcuts take indexes 0 to 3, so they expect the category reply to hold at
            // least four entries in this order.
            enterCategory(mCategory.get(0));
        }
    };

    /**
     * 查看养生保健
     */
    private View.OnClickListener mHealthCategoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatService.onEvent(AllProductionActivity.this, "AllProductionActivity", "养生保健");

            sendlog.SendLog("healthCareDown", "allProducts");
            enterCategory(mCategory.get(1));
        }
    };

    /**
     * 查看医疗器械
     */
    private View.OnClickListener mEquipmentCategoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatService.onEvent(AllProductionActivity.this, "AllProductionActivity", "医疗器械");
            sendlog.SendLog("medicalDevicesDown", "allProducts");
            enterCategory(mCategory.get(2));
        }
    };

    /**
     * 查看美妆护肤
     */
    private View.OnClickListener mBeautyCategoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatService.onEvent(AllProductionActivity.this, "AllProductionActivity", "美妆护肤");
            sendlog.SendLog("cosmeticDown", "allProducts");
            enterCategory(mCategory.get(3));
        }
    };
    /**
     * 热门药品重新加载事件.
     */
    private View.OnClickListener mHotMedicineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // CommonUtil's net type string "null" counts as no network. In that case the tap does
            // nothing and the panel stays visible.
            if (!CommonUtil.getCurrentNetType(AllProductionActivity.this).equals("null")) {
                nonetPicHotMedicine.setVisibility(View.GONE);
                getHotMedicine();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_production);
        // The inherited operation and action values are set before the views are bound.
        operation = "goAllProducts";
        action = "index";
        // After this call the list, title bar and main error panel exist, but the header, adapter
        // and sendlog do not exist until initview runs.
        ButterKnife.inject(this);

        // One queue serves both requests and is stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        // The dialog object is made once here. showDialog refills its content on every call.
        loadingDialog = new Dialog(this, R.style.loading_dialog);
        showDialog();

        // The rest of the screen waits for this reply.
        getMedicineCategory();

        // Back works even before initview. initview sets a back listener on the title bar again,
        // this time with keyboard hiding and logging.
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, retries with the dialog showing. Without one, redraws the error
                // view, which then shows the no-network image and text.
                if (!CommonUtil.getCurrentNetType(AllProductionActivity.this).equals("null")) {
                    showDialog();
                    nonet_pic.setVisibility(View.GONE);
                    getMedicineCategory();
                } else showErrorView(null);
            }
        });
    }


    /**
     * 初始化界面
     */
    private void initview() {
        // Because sendlog and mRadioIdList are created here, every logging listener,
        // onSelectMedicine and the hot reply all depend on initview having run first.
        sendlog = new SendLogData(this);
        mRadioIdList = new ArrayList<Integer>();

        // Looks up the same title bar id that injection already bound.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any soft keyboard from the search bar before the screen closes.
                mSearchBar.hideSoftInput();
                StatService.onEvent(AllProductionActivity.this, "AllProductionActivity", "全部商品返回");
                sendlog.SendLog("allProductsPop", "allProducts");
                finish();
            }
        });
        /**
         * 搜索条
         */
        mSearchBar = new SearchBar(this);
        mSearchBar.setHintText(getString(R.string.search_all_product));
        mSearchBar.setInterceptMode(true);
        mSearchBar.setSearchButtonEnabled(false);
        // Taps open SearchActivity with search type 1, the same hint text and the product
        // search-history key.
        mSearchBar.setOnInterceptClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(AllProductionActivity.this, "AllProductionActivity", "搜索药品");
                sendlog.SendLog("productsGoSearch", "allProducts");
                Intent intent = new Intent(AllProductionActivity.this, SearchActivity.class);
                intent.putExtra("SearchType", 1);
                intent.putExtra("SearchHint", getString(R.string.search_all_product));
                intent.putExtra("SearchHistoryType", SearchHistoryEngine.PRODUCTION_SEARCH_HISTORY);
                startActivity(intent);
            }
        });

        mTitleBar.setCenterView(mSearchBar);

        mBannerFragment = new BannerFragment();

        // Inflated without a parent because it becomes the list's first row below, so its buttons
        // and tabs scroll with the list.
        header = LayoutInflater.from(this).inflate(R.layout.header_all_production_list, null);
        header.findViewById(R.id.all_product_medicine_btn).setOnClickListener(mMedicineCategoryListener);                                          //跳转中西药品
        header.findViewById(R.id.all_product_beauty_btn).setOnClickListener(mBeautyCategoryListener);                                              //跳转美妆护肤
        header.findViewById(R.id.all_product_health_btn).setOnClickListener(mHealthCategoryListener);                                              //跳转养生保健
        header.findViewById(R.id.all_product_equipment_btn).setOnClickListener(mEquipmentCategoryListener);                                        //跳转医疗器械

        mHorizontalScrollView = (HorizontalScrollView) header.findViewById(R.id.horizontalscrollview);
        // Kept invisible, still taking its space, until the hot reply succeeds. A failed hot
        // request sets it back to invisible.
        mHorizontalScrollView.setVisibility(View.INVISIBLE);
        // The header has its own nonet_pic and load_again, separate from the injected full-screen
        // views that share those ids.
        nonetPicHotMedicine = (LinearLayout) header.findViewById(R.id.nonet_pic);
        loadAgain = (Button) nonetPicHotMedicine.findViewById(R.id.load_again);
        loadAgain.setOnClickListener(mHotMedicineListener);
        mRadioGroup = (RadioGroup) header.findViewById(R.id.all_products_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checks that fire before a hot reply has arrived are ignored.
                if (mHotCategory == null) {
                    return;
                }
                // Example: with three hot categories the id list has three entries, so checking
                // the second button gives index 1 and shows mHotCategory.get(1)'s list. An unknown
                // id gives -1 and changes nothing.
                int index = mRadioIdList.indexOf(checkedId);
                if (index != -1 && index < mHotCategory.size()) {
                    mAdapter.setData(mHotCategory.get(index).getList());
                    StatService.onEvent(AllProductionActivity.this, "AllProductionActivity", "热门药品" + mHotCategory.get(index).getHotname());

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mAdapter = new MedicineListAdapter(this);

        // The header is added as not selectable and before setAdapter, which older Android
        // versions require. The list then wraps the adapter and counts the header as position 0.
        mListView.addHeaderView(header, null, false);
        mListView.setAdapter(mAdapter);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.all_products_banner_layout, mBannerFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the window it belongs to.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Both requests carry REQUEST_TAG, so this call cancels whichever is pending before its
        // listeners run. stop then ends the queue's threads.
        mRequestQueue.cancelAll(REQUEST_TAG);
        mRequestQueue.stop();
    }

    /**
     * 获取分类信息
     */
    private void getMedicineCategory() {
        String requestUrl = "http://shop.example/index.php?m=drugmobile&a=categoryjson";
        // Built with only a URL, so the request is a GET whose body reaches the listener as a
        // String.
        StringRequest request = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            MedicineCategoryResult result = gson.fromJson(response, MedicineCategoryResult.class);
                            // A result code of 1 means success; any other value shows the error
                            // view with its retry button.
                            if (result != null && result.getResult() == 1) {
                                // On success the order is: dismiss the dialog, build the screen,
                                // start the hot request, then keep the categories. If data is
                                // null, mCategory stays null.
                                loadingDialog.dismiss();
                                initview();
                                getHotMedicine();
                                MedicineCategoryList data = result.getData();
                                if (data != null) {
                                    mCategory = data.getList();
                                }
                            } else {
                                // A reply that parses to null, or any code other than 1, shows the
                                // full-screen error view.
                                showErrorView(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON, or any exception thrown while building the screen,
                            // also ends up in the error view.
                            showErrorView(null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // The dialog may still be up from onCreate or a retry, so it is dismissed before
                // the error view appears.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showErrorView(null);
            }
        });
        request.setTag(REQUEST_TAG);
        // 10000 ms timeout, one retry and a backoff multiplier of 1.0. A silent server therefore
        // costs about two 10-second tries before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        mRequestQueue.add(request);

        // The queue is started again after each add.
        mRequestQueue.start();
    }

    /**
     * Gson fills these private fields by name from the reply's msg, result and data keys. A
     * missing result key leaves 0, which the caller treats as failure.
     */
    private static class MedicineCategoryResult {
        private String msg;
        private int result;
        private MedicineCategoryList data;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public MedicineCategoryList getData() {
            return data;
        }

        public void setData(MedicineCategoryList data) {
            this.data = data;
        }
    }

    /**
     * 显示加载对画框
     */
    private void showDialog() {
        // A new content view is inflated on every call, so each show starts the spinning image's
        // animation afresh.
        View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
        LinearLayout dialogView = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.image_progressbar7);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // Lets the back key dismiss the dialog while a request is still running.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
    }

    /**
     * 获取热门商品数据
     */
    private void getHotMedicine() {
        String requestUrl = "http://apitest.shop.example/index.php?s=Api&a=remen";
        StringRequest request = new StringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            HotMedicineResult result = gson.fromJson(response, HotMedicineResult.class);
                            // Only a code of 1 changes the screen. Any other code leaves the tabs
                            // and the panel as they were, and shows no error.
                            if (result.getResult() == 1) {
                                loadingDialog.dismiss();
                                // Reveals the tab row that initview hid.
                                mHorizontalScrollView.setVisibility(View.VISIBLE);
                                mHotCategory = result.getData();
                                if (mHotCategory != null) {
                                    mListView.setVisibility(View.VISIBLE);
                                    // The first category's list is shown at once. An empty
                                    // category list throws here and is only printed by the catch.
                                    mAdapter.setData(mHotCategory.get(0).getList());
                                    mAdapter.notifyDataSetChanged();
                                    // One radio button per category, in reply order, so the button
                                    // indexes match mHotCategory indexes.
                                    for (HotMedicineCategory hotMedicineCategory : mHotCategory) {
                                        generateRadioButton(hotMedicineCategory.getHotname());
                                    }
                                    if (mRadioIdList.size() > 0) {
                                        // Checking the first button fires the listener set in
                                        // initview, which loads the same first list again and
                                        // reports the event.
                                        mRadioGroup.check(mRadioIdList.get(0));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Hides the tabs and shows the header's error panel. The list and its current data
                // stay as they are.
                mHorizontalScrollView.setVisibility(View.INVISIBLE);
                showHotMedicineErrorView(null);
            }
        });
        request.setTag(REQUEST_TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        mRequestQueue.add(request);

        mRequestQueue.start();
    }

    /**
     * Gson fills result, msg and data by name. data is a list of categories, and each category has
     * a hotname and its own medicine list.
     */
    private static class HotMedicineResult {
        private int result;
        private String msg;
        private List<HotMedicineCategory> data;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public List<HotMedicineCategory> getData() {
            return data;
        }

        public void setData(List<HotMedicineCategory> data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 生成热门分类按钮
     */
    private void generateRadioButton(String buttonName) {
        // Each button comes from its own small layout. The id read after adding it is the one the
        // check listener looks up.
        RadioButton button = (RadioButton) LayoutInflater.from(this)
                .inflate(R.layout.view_all_product_radio_button, null);
        button.setText(buttonName);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        mRadioGroup.addView(button, layoutParams);
        mRadioIdList.add(button.getId());
    }

    /**
     * 错误时 显示内容
     *
     * @param errorMsg
     */
    private void showErrorView(String errorMsg) {
        // Hides the whole list, header included, behind the full-screen panel.
        mListView.setVisibility(View.GONE);
        loadingDialog.dismiss();
        TextView textView = (TextView) nonet_pic.findViewById(R.id.load_failed_text);
        ImageView notnet_or_notrecord = (ImageView) nonet_pic.findViewById(R.id.selected_case);
        // With a network type reported, shows the load-failed image and text with retry visible. A
        // non-empty errorMsg instead shows that message with the no-record image and hides retry.
        // With "null", shows the no-network image and text with retry visible. Every call here
        // passes null.
        if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
            notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
            textView.setText(getString(R.string.public_load_failed));
            load_again.setVisibility(View.VISIBLE);
            if (errorMsg != null && errorMsg.length() > 0) {
                textView.setText(errorMsg);
                notnet_or_notrecord.setBackgroundResource(R.drawable.norecord);
                load_again.setVisibility(View.GONE);
            }
        } else {
            notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
            textView.setText(getString(R.string.public_alert_net_error_msg));
            load_again.setVisibility(View.VISIBLE);
        }
        nonet_pic.setVisibility(View.VISIBLE);
    }

    /**
     * 错误时 显示内容
     *
     * @param errorMsg
     */
    private void showHotMedicineErrorView(String errorMsg) {
        // Works only on the header panel. The dialog, list and tabs are left to the caller.
        TextView textView = (TextView) nonetPicHotMedicine.findViewById(R.id.load_failed_text);
        ImageView notnet_or_notrecord = (ImageView) nonetPicHotMedicine.findViewById(R.id.selected_case);
        if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
            notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
            textView.setText(getString(R.string.public_load_failed));
            if (errorMsg != null && errorMsg.length() > 0) {
                textView.setText(errorMsg);
                notnet_or_notrecord.setBackgroundResource(R.drawable.norecord);
                load_again.setVisibility(View.GONE);
            }
        } else {
            notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
            textView.setText(getString(R.string.public_alert_net_error_msg));
        }
        nonetPicHotMedicine.setVisibility(View.VISIBLE);
    }

    /**
     * 可以选中后进入药品详情界面
     *
     * @param position
     */
    @OnItemClick(R.id.all_products_list)
    void onSelectMedicine(int position) {
        StatService.onEvent(AllProductionActivity.this, "AllProductionActivity", "药品列表点击");
        sendlog.SendLog("goDrugList", "allProducts");
        // getAdapter returns the list's header-wrapping adapter, so positions count the header.
        // Position 0 is the header and yields null, and position 1 is the first medicine in
        // mAdapter.
        Object item = mListView.getAdapter().getItem(position);
        // Skips the header row and any item that is not a Medicine.
        if (item != null && item instanceof Medicine) {
            String medicineId = ((Medicine) item).getId();
            int category = ((Medicine) item).getCategory();
            Intent intent = new Intent(this, MedicineDetailActivity.class);
            intent.putExtra("MedicineId", medicineId);
            intent.putExtra("ProductType", category);
            startActivity(intent);
        }
    }

    /**
     * 进入分类页面
     *
     * @param category
     */
    private void enterCategory(MedicineCommodity category) {

        // Opens the category list screen, passing the category's id and its name as the title.
        Intent intent = new Intent(this, AllProductionListActivity.class);
        intent.putExtra("MedicineCommodityId", category.getId());
        intent.putExtra("Title", category.getName());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the statistics service records when this page is visible.
        StatService.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);

    }

}
