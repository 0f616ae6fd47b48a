/*
 * Shows one product's detail screen for the id passed as the MedicineId intent extra. onCreate
 * binds the views, shows a loading dialog and starts two fetches. The detail result lands in
 * refreshData, which fills the header and the description sections chosen by product category. The
 * seller result fills a count in the list header and up to three rows in the seller list. A radio
 * group switches between the description layout and the seller list, and the floating ask-doctor
 * button can be dragged around the screen. enterQuery and addToBox read mDetailData, which
 * refreshData sets only after a successful detail fetch.
 */
package com.caldenex.drug.ui.medicine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBBoxedMedicine;
import com.caldenex.drug.data.dao.DBMedicineBox;
import com.caldenex.drug.data.gson.MedicineDetail;
import com.caldenex.drug.data.gson.MedicineSeller;
import com.caldenex.drug.data.gson.MedicineSpecification;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.ImageCache;
import com.caldenex.drug.engine.medicine.MedicineBoxEngine;
import com.caldenex.drug.engine.medicine.MedicineFetcherListener;
import com.caldenex.drug.engine.medicine.MedicineInfoFetcher;
import com.caldenex.drug.engine.medicine.MedicineSellerResult;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseActivity;
import com.caldenex.drug.ui.home.CommonWebActivity;
import com.caldenex.drug.ui.query.SubmitQueryActivity;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.SegmentedRadioGroup;
import com.pelvevik.framework.widget.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 药品详情页
 */
public class MedicineDetailActivity extends BaseActivity {
    /**
     * Category codes that refreshData compares with data.getCategory() to decide which description
     * sections get filled.
     */
    public static final int PRODUCT_TYPE_MEDICINE = 1;
    public static final int PRODUCT_TYPE_HEALTHY = 2;
    public static final int PRODUCT_TYPE_EQUIPMENT = 3;
    public static final int PRODUCT_TYPE_BEAUTY = 4;

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.medicine_detail_price_text)
    TextView mPriceText;
    @InjectView(R.id.medicine_detail_image)
    NetworkImageView mImageView;
    @InjectView(R.id.medicine_detail_prescription_image)
    ImageView mPrescriptionImage;
    @InjectView(R.id.medicine_detail_seller_layout)
    ListView mSellerListView;
    @InjectView(R.id.medicine_detail_radio_group)
    SegmentedRadioGroup mRadioGroup;
    @InjectView(R.id.object_detail)
    RelativeLayout object_detail;
    @InjectView(R.id.medicine_detail_name_text)
    TextView mNameText;
    @InjectView(R.id.medicine_detail_query_round_btn)
    View ask_doctor;
    @InjectView(R.id.medicine_detail_desc_layout)
    View mDescLayout;
    @InjectView(R.id.medicine_detail_company_text)
    TextView mCompanyText;
    @InjectView(R.id.view_load_failed)
    LinearLayout vloadfailedView;
    @InjectView(R.id.reload)
    Button reload;

    private View mProgress;
    private RequestQueue mRequestQueue;
    private MedicineInfoFetcher mInfoFetcher;
    private String mMedicineId;
    private MedicineSellerAdapter mAdapter;
    private TextView mInternetSellerNumText;
    private View mInternetSellerActionText;
    private MedicineDetail mDetailData;
    private MedicineBoxEngine mBoxEngine;
    /**
     * Index of the box picked in the add-to-box dialog. addToBox resets it to -1 each time it
     * opens the dialog, so confirming without picking a row adds nothing.
     */
    private int mSelectedBoxIndex;
    private Dialog loadingDialog2;
    private LayoutInflater inflater;
    /**
     * The loading layout inflated by the latest showDialog call; each call replaces it.
     */
    private View v;
    private Dialog loadingDialog;
    private Animation hyperspaceJumpAnimation;
    /**
     * Sum of the standard and preferential seller totals from the last accepted seller result. The
     * list header opens the full seller screen only while this is above zero.
     */
    private int priceTotal;
    private SendLogData sendlog;
    /**
     * Hold the latest detail callback's data and success flag, and they are set even when the
     * activity is finishing and the UI is not refreshed.
     */
    protected MedicineDetail mLastDetail;
    protected boolean mLastDetailResult;
    /**
     * Display size in pixels, read once in onCreate, used as the drag bounds for the ask-doctor
     * button.
     */
    private int screenWidth;
    private int screenHeight;
    private int mProductType;
    /**
     * Packing lists handed to MedicineSellerActivity. They start empty and are replaced only when
     * the seller result carries non-null lists.
     */
    List<MedicineSpecification> standardPackings = new ArrayList<MedicineSpecification>();
    List<MedicineSpecification> preferentialPackings = new ArrayList<MedicineSpecification>();

    /**
     * 当詢問醫生button可按时的触摸移动事件
     */
    private OnTouchListener movingEventListener = new OnTouchListener() {

        // Raw screen coordinates of the previous event; each move shifts the view by the change
        // measured from here.
        int lastX, lastY;
        // Becomes true once the pointer strays more than 10 px on either axis, and is the value
        // onTouch returns. While it is false the view's own click handling still sees the events.
        // Once it is true the up event is consumed, so a drag does not also trigger enterQuery.
        boolean clickAction = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                clickAction = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // Example: a 12 px move to the right marks the gesture as a drag, while 8 px on
                // both axes does not, although the view still follows either move.
                if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    clickAction = true;
                }
                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                // Clamp the new frame to the screen while keeping its width and height: left and
                // top stop at 0, and right stops at screenWidth.
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                int userHeight = screenHeight;
                // The bottom edge stops half the view's height above screenHeight. With
                // screenHeight 1920 and a 100 px tall view, bottom is capped at 1870 and top at
                // 1770.
                if (bottom > userHeight - v.getHeight() / 2) {
                    bottom = userHeight - v.getHeight() / 2;
                    top = bottom - v.getHeight();
                }
                v.layout(left, top, right, bottom);
                // Store the new raw position so the next move is measured from this point and not
                // from the down event.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            }
            return clickAction;
        }
    };

    private MedicineFetcherListener<MedicineDetail> medicineDetailListener = new MedicineFetcherListener<MedicineDetail>() {
        @Override
        public void handleMedicineFetchResult(boolean result, MedicineDetail data) {
            mLastDetail = data;
            mLastDetailResult = result;
            // The UI is refreshed only while the activity is not finishing; the result is stored
            // above either way.
            if (!isFinishing()) {
                refreshData(data, result);
            }
        };
    };

    private MedicineFetcherListener<MedicineSellerResult> medicineSellerListener = new MedicineFetcherListener<MedicineSellerResult>() {
        @Override
        public void handleMedicineFetchResult(boolean result, MedicineSellerResult data) {
            if (!isFinishing()) {
                // A seller result is accepted only when both the standard and the preferential
                // groups are present. Otherwise the header shows 0 and hides its action text,
                // which also makes the header click do nothing.
                if (result && data != null && data.getStandard() != null && data.getPerferential() != null) {
                    if (data.getSpackings() != null) {
                        standardPackings = data.getSpackings();
                    }
                    if (data.getPpackings() != null) {
                        preferentialPackings = data.getPpackings();
                    }
                    // Example: a standard total of 5 and a preferential total of 2 give a
                    // priceTotal of 7, the same number shown in the header.
                    priceTotal = data.getStandard().getTotal() + data.getPerferential().getTotal();
                    mInternetSellerNumText.setText(String.valueOf(data.getStandard().getTotal()
                            + data.getPerferential().getTotal()));
                    mInternetSellerActionText.setVisibility(View.VISIBLE);
                    List<MedicineSeller> list = new ArrayList<MedicineSeller>();
                    List<MedicineSeller> standardlist = data.getStandard().getList();
                    List<MedicineSeller> perferentialList = data.getPerferential().getList();
                    // The inline list shows at most three sellers. They come from the standard
                    // group when it has any, otherwise from the preferential group; for example,
                    // five standard sellers put the first three into list.
                    if (standardlist != null && standardlist.size() != 0) {
                        if (standardlist.size() > 3) {
                            for (int i = 0; i < 3; i++) {
                                list.add(standardlist.get(i));
                            }
                            mAdapter.setData(list);
                        } else {
                            mAdapter.setData(standardlist);
                        }
                    } else if (perferentialList != null) {
                        if (perferentialList.size() > 3) {
                            for (int i = 0; i < 3; i++) {
                                list.add(perferentialList.get(i));
                            }
                            mAdapter.setData(list);
                        } else {
                            mAdapter.setData(perferentialList);
                        }
                    }
                    // Called on every accepted result, including when neither group has sellers
                    // and the adapter data was left unchanged.
                    mAdapter.notifyDataSetChanged();
                } else {
                    mInternetSellerNumText.setText(String.valueOf(0));
                    mInternetSellerActionText.setVisibility(View.GONE);
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_detail);
        operation = "drugDetailPop";
        action = "findDrugByIll";
        // Must come after setContentView so the injector finds every required view in the inflated
        // layout.
        ButterKnife.inject(this);
        sendlog = new SendLogData(MedicineDetailActivity.this);
        screenWidth = (int) getScreenWidth(this);
        screenHeight = (int) getScreenHeight(this);
        // The touch listener moves the button, and the click binding set by the injector still
        // opens the query screen on a tap.
        ask_doctor.setOnTouchListener(movingEventListener);
        mBoxEngine = new MedicineBoxEngine(this);
        mTitleBar.setBackOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingDialog = new Dialog(MedicineDetailActivity.this, R.style.loading_dialog);
        mInfoFetcher = MedicineInfoFetcher.getInstance(this);
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        // Both fetches below use this id, and so does the seller screen opened from the list
        // header.
        mMedicineId = getIntent().getStringExtra("MedicineId");
        // The dialog is dismissed in refreshData, so it stays up until the detail fetch answers,
        // whatever the seller fetch does.
        showDialog();
        mInfoFetcher.getMedicineDetailById(mMedicineId, medicineDetailListener);
        mInfoFetcher.getInternetShopByIdNew(mMedicineId, medicineSellerListener);
        reload.setOnClickListener(new OnClickListener() {//当断网时再次请求数据

            @Override
            public void onClick(View arg0) {
                // A network type of "null" means no connection, so no request is made and the
                // failure view is shown. Otherwise only the detail fetch is repeated.
                if (!CommonUtil.getCurrentNetType(MedicineDetailActivity.this).equals("null")) {
                    showDialog();
                    mInfoFetcher.getMedicineDetailById(mMedicineId, medicineDetailListener);
                } else {
                    vloadfailedView.setVisibility(View.VISIBLE);
                }
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//说明书、商家报价

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice logs an event and shows one of the two panes while hiding the other.
                switch (checkedId) {
                case R.id.medicine_detail_desc_radio_button:
                    StatService.onEvent(MedicineDetailActivity.this, "MedicineDetailActivity", "说明书");
                    sendlog.SendLog("drugDetailIntruduce", "findDrugByIll");
                    mDescLayout.setVisibility(View.VISIBLE);
                    mSellerListView.setVisibility(View.GONE);
                    break;
                case R.id.medicine_detail_seller_radio_button:
                    StatService.onEvent(MedicineDetailActivity.this, "MedicineDetailActivity", "商家报价");
                    sendlog.SendLog("drugDetailStroePrice", "findDrugByIll");
                    mDescLayout.setVisibility(View.GONE);
                    mSellerListView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            }
        });
        // Checking the description button fires the listener above, so the screen starts with the
        // descriptions shown and the seller list hidden.
        mRadioGroup.check(R.id.medicine_detail_desc_radio_button);

        // Add header and footer view to seller list view
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_medicine_seller, null);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_medicine_seller, null);
        // The header's count and action text are kept in fields because the seller callback
        // updates them.
        mInternetSellerNumText = (TextView) headerView.findViewById(R.id.medicine_seller_internet_num_text);
        mInternetSellerActionText = headerView.findViewById(R.id.medicine_seller_internet_action_text);
        headerView.findViewById(R.id.medicine_seller_internet_item).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full seller list only after a seller result reported a positive total
                // and made the action text visible.
                if (priceTotal > 0) {

                    if (mInternetSellerActionText.getVisibility() == View.VISIBLE) {

                        StatService.onEvent(MedicineDetailActivity.this, "MedicineDetailActivity", "全部报价");
                        sendlog.SendLog("goAllPrice", "findDrugByIll");
                        Intent newIntent = new Intent(MedicineDetailActivity.this, MedicineSellerActivity.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("list1", (Serializable) standardPackings);
                        extras.putSerializable("list2", (Serializable) preferentialPackings);
                        extras.putString("MedicineId", mMedicineId);
                        newIntent.putExtras(extras);
                        startActivity(newIntent);
                    }
                }
            }
        });
        footerView.findViewById(R.id.medicine_seller_near_item).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(MedicineDetailActivity.this, "MedicineDetailActivity", "附近药店");
                Intent newIntent = new Intent(MedicineDetailActivity.this, ShopMapActivity.class);
                startActivity(newIntent);
            }
        });
        // Header and footer are added as non-selectable rows before the adapter is set. Adapter
        // positions are shifted by one as a result, which onitemclick undoes.
        mSellerListView.addHeaderView(headerView, null, false);
        mSellerListView.addFooterView(footerView, null, false);
        mAdapter = new MedicineSellerAdapter(this, R.layout.list_item_medicine_seller);
        mSellerListView.setAdapter(mAdapter);
    }

    /**
     * Inflates a fresh loading layout with its animated image on each call and sets it as the
     * content of the single loadingDialog created in onCreate, then shows that dialog. The dialog
     * can be cancelled by the user.
     */
    private void showDialog() {
        inflater = LayoutInflater.from(this);
        v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(MedicineDetailActivity.this, R.anim.image_progressbar7);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    @OnItemClick(R.id.medicine_detail_seller_layout)
    void onitemclick(int pos) {
        StatService.onEvent(this, "MedicineDetailActivity", "药店列表点击");
        Intent intent = new Intent(getApplicationContext(), CommonWebActivity.class);
        intent.putExtra("title",mAdapter.getDataItem(pos - 1).getStore_name());
        intent.putExtra("url", "http://m.pharmacy.example/go.html?policyid="+mAdapter.getDataItem(pos - 1).getPolicy_id());
        System.out.println("tester网上药店:http://m.pharmacy.example/go.html?policyid="+mAdapter.getDataItem(pos - 1).getPolicy_id());
        intent.putExtra("iso2o", "");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending fetches and stops this activity's own Volley queue, which the image
        // loader in refreshData also uses.
        super.onDestroy();
        mInfoFetcher.cancelAll();
        mRequestQueue.stop();
    }

    @OnClick(R.id.medicine_detail_query_round_btn)
    void enterQuery() {
        StatService.onEvent(this, "MedicineDetailActivity", "咨询药师");
        Intent intent = new Intent(this, SubmitQueryActivity.class);
        intent.putExtra("medicinename", mDetailData.getNameCommon());
        startActivity(intent);
    }

    @OnClick(R.id.medicine_detail_add_to_box_btn)
    void addToBox() {
        StatService.onEvent(this, "MedicineDetailActivity", "加入药箱");
        sendlog.SendLog("addDrug", "drugBox");
        String userId = "com.caldenex.drug.anonymous";
        final List<DBMedicineBox> boxList = mBoxEngine.getLocalMedicineBoxByUserId(userId);
        if (boxList != null) {
            mSelectedBoxIndex = -1;
            String[] choices = new String[boxList.size()];
            for (int i = 0; i < choices.length; i++) {
                choices[i] = boxList.get(i).getName();
            }
            DialogManager.showSingleChoiceDialog(this, R.string.public_medicine_box_choice_title, choices,
                    mSelectedBoxIndex, R.string.public_alert_btn_confirmed, R.string.public_cancel, true,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Records the tapped row; the button callback below reads it when the
                            // dialog is confirmed.
                            mSelectedBoxIndex = which;
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Nothing is added on cancel, or when no row was picked, since the
                            // index starts at -1.
                            if (which == DialogInterface.BUTTON_POSITIVE && mSelectedBoxIndex >= 0) {
                                DBBoxedMedicine medicine = new DBBoxedMedicine();
                                medicine.setMedicineId(mDetailData.getId());
                                medicine.setMedicineName(mDetailData.getName());
                                medicine.setCompanyName(mDetailData.getNameCompany());
                                medicine.setImageUrl(mDetailData.getImage());
                                DBMedicineBox box = boxList.get(mSelectedBoxIndex);
                                String ids = box.getMedicineIds();

                                // The boxed-medicine record is saved before the box's id list is
                                // checked, so this happens whether or not the id is already
                                // listed.
                                mBoxEngine.addLocalBoxedMedicine(medicine);

                                // An empty or missing list takes the id alone, with no leading
                                // comma.
                                if (ids == null || ids.length() == 0) {
                                    box.setMedicineIds(medicine.getMedicineId());
                                    mBoxEngine.updateLocalMedicineBox(box);
                                } else {
                                    // Wrapping both sides in commas matches whole ids only. With
                                    // ids "12,345", searching for ",34," fails, so 34 is appended
                                    // and the list becomes "12,345,34".
                                    if (("," + box.getMedicineIds() + ",").indexOf("," + medicine.getMedicineId() + ",") == -1
                                            && medicine.getMedicineId() != null) {
                                        box.setMedicineIds(box.getMedicineIds() + "," + medicine.getMedicineId());
                                        mBoxEngine.updateLocalMedicineBox(box);
                                    } else {
                                        Toast.makeText(MedicineDetailActivity.this, "药品已存在",
                                                3000).show();
                                    }
                                }
                            }

                        }
                    });

        }
    }

    /**
     * On success it shows the detail layout, keeps data in mDetailData, fills the name, company,
     * price and image, then fills description sections by category. Sections that a category does
     * not touch keep their layout visibility. On failure it shows the failure view, with an image
     * and text picked by whether a network is present. Both paths dismiss the loading dialog.
     */
    private void refreshData(MedicineDetail data, boolean result) {
        if (result) {
            object_detail.setVisibility(View.VISIBLE);
            vloadfailedView.setVisibility(View.GONE);
            mDetailData = data;
            mNameText.setText(data.getNameCommon());
            mCompanyText.setText(data.getNameCompany());
            mPriceText.setText(data.getPrice());
            mImageView.setDefaultImageResId(R.drawable.public_default_medicine_icon);
            // The image loads through this activity's request queue with the shared ImageCache,
            // and the default icon shows until it arrives or if it fails.
            mImageView.setImageUrl(data.getImage(), new ImageLoader(mRequestQueue, ImageCache.getInstance()));
            mProductType = data.getCategory();
            if (mProductType == PRODUCT_TYPE_MEDICINE) {
                StringBuilder packingsText = new StringBuilder();
                // Packing values are joined one per line, so entries "10 tablets" and "20 tablets"
                // give "10 tablets\n20 tablets\n". Only a JSON object is read. For any other
                // element the text stays empty and updateMedicineDesc hides the packing section.
                JsonElement packings = data.getPakings();
                if (packings.isJsonObject()) {
                    JsonObject packingsObject = packings.getAsJsonObject();
                    Set<Map.Entry<String, JsonElement>> entrySet = packingsObject.entrySet();
                    Iterator<Map.Entry<String, JsonElement>> iter = entrySet.iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, JsonElement> nextEntry = iter.next();
                        JsonElement nextElement = nextEntry.getValue();
                        String content = nextElement.getAsString();
                        packingsText.append(content);
                        packingsText.append("\n");
                    }
                }
                updateMedicineDesc(R.id.medicine_detail_desc_efficacy_title, R.id.medicine_detail_desc_efficacy_text,
                        data.getEfficacy());
                updateMedicineDesc(R.id.medicine_detail_desc_reaction_title, R.id.medicine_detail_desc_reaction_text,
                        data.getReaction());
                updateMedicineDesc(R.id.medicine_detail_desc_taboo_title, R.id.medicine_detail_desc_taboo_text,
                        data.getTaboo());
                updateMedicineDesc(R.id.medicine_detail_desc_attentions_title,
                        R.id.medicine_detail_desc_attentions_text, data.getAttentions());
                updateMedicineDesc(R.id.medicine_detail_desc_druginteration_title,
                        R.id.medicine_detail_desc_druginteration_text, data.getDruginteration());
                updateMedicineDesc(R.id.medicine_detail_desc_woman_title, R.id.medicine_detail_desc_woman_text,
                        data.getWoman());
                updateMedicineDesc(R.id.medicine_detail_desc_elements_title, R.id.medicine_detail_desc_elements_text,
                        data.getElements());
                updateMedicineDesc(R.id.medicine_detail_desc_pakings_title, R.id.medicine_detail_desc_pakings_text,
                        packingsText.toString());
                updateMedicineDesc(R.id.medicine_detail_desc_useage_title, R.id.medicine_detail_desc_useage_text,
                        data.getUseage());
                updateMedicineDesc(R.id.medicine_detail_desc_company_title, R.id.medicine_detail_desc_company_text,
                        data.getNameCompany());
            } else if (mProductType == PRODUCT_TYPE_HEALTHY) {
                updateMedicineDesc(R.id.medicine_detail_desc_efficacy_title, R.id.medicine_detail_desc_efficacy_text,
                        data.getEfficacy());
                updateMedicineDesc(R.id.medicine_detail_desc_useage_title, R.id.medicine_detail_desc_useage_text,
                        data.getUseage());
                updateMedicineDesc(R.id.medicine_detail_desc_attentions_title,
                        R.id.medicine_detail_desc_attentions_text, data.getAttentions());
                updateMedicineDesc(R.id.medicine_detail_desc_appropricate_crowd_title,
                        R.id.medicine_detail_desc_appropricate_crowd_text, data.getAppropricate_crowd());
                updateMedicineDesc(R.id.medicine_detail_desc_storage_title, R.id.medicine_detail_desc_storage_text,
                        data.getStorage());
            } else if (mProductType == PRODUCT_TYPE_BEAUTY) {
                updateMedicineDesc(R.id.medicine_detail_desc_efficacy_title, R.id.medicine_detail_desc_efficacy_text,
                        data.getEfficacy());
                updateMedicineDesc(R.id.medicine_detail_desc_type_title, R.id.medicine_detail_desc_type_text,
                        data.getAttribute_name());
            } else if (mProductType == PRODUCT_TYPE_EQUIPMENT) {
                updateMedicineDesc(R.id.medicine_detail_desc_efficacy_title, R.id.medicine_detail_desc_efficacy_text,
                        data.getEfficacy());
                updateMedicineDesc(R.id.medicine_detail_desc_elements_title, R.id.medicine_detail_desc_elements_text,
                        data.getElements());
            }
            // An ischu value of 1 shows the prescription mark, and any other value hides it.
            if (data.getIschu() == 1) {
                mPrescriptionImage.setVisibility(View.VISIBLE);
            } else {
                mPrescriptionImage.setVisibility(View.GONE);
            }
        } else {
            vloadfailedView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) vloadfailedView.findViewById(R.id.load_failed_text);
            ImageView notnet_or_notrecord = (ImageView) vloadfailedView.findViewById(R.id.selected_case);
            // A network type other than "null" means a connection exists, so the generic
            // load-failed image and text are shown. Otherwise the no-network ones are shown.
            if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
                notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
                textView.setText(getString(R.string.public_load_failed));
            } else {
                notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
                textView.setText(getString(R.string.public_alert_net_error_msg));
            }
        }

        // Reached on both paths, so the dialog from showDialog closes whether the load succeeded
        // or not.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Hides both the title and the body when the text is null or empty. Otherwise it renders the
     * text as HTML and shows both, so an empty field leaves no heading behind.
     */
    private void updateMedicineDesc(int titleId, int resId, String html) {
        View titleView = findViewById(titleId);
        TextView text = (TextView) findViewById(resId);
        if (html == null || html.length() == 0) {
            titleView.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        } else {
            text.setText(Html.fromHtml(html));
            titleView.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获得屏幕宽度
     * 
     * @param context
     * @return
     */
    public static float getScreenWidth(Context context) {
        // Returns -1 for a null context. onCreate passes the activity itself, so it gets the real
        // pixel width, truncated to int.
        if (context == null) {
            return -1;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获得屏幕高度
     * 
     * @param context
     * @return
     */
    public static float getScreenHeight(Context context) {
        // Same contract as getScreenWidth: -1 for a null context, otherwise the display height in
        // pixels.
        if (context == null) {
            return -1;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onResume() {
        // The statistics service's resume and pause calls are paired across onResume and onPause.
        super.onResume();
        // 百度统计SDK
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
