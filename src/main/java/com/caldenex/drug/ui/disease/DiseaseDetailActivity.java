/*
 * Shows one disease across three pages, recommended medicines, introduction and treatment, in a
 * ViewPager that a RadioGroup keeps in step both ways. onCreate reads the DiseaseId,
 * SearchMedicineDiseaseId and Title extras, builds the three fragments, hands them the ids, and
 * starts two loads when a network is present. Medicine pages come from SearchEngine through
 * searchResultListener, and curPage is shared by that listener and onLoadMore to page forward. The
 * disease detail is one Volley GET whose data feeds both the introduction and the treatment
 * fragment. onDestroy cancels the Volley requests tagged with this activity.
 */
package com.caldenex.drug.ui.disease;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.DiseaseDetail;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.engine.search.SearchMedicineList;
import com.caldenex.drug.engine.search.SearchMedicineResult;
import com.caldenex.drug.engine.search.SearchResult;
import com.caldenex.drug.engine.search.SearchResultListener;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.medicine.MedicineListFragment;
import com.caldenex.drug.ui.search.OnRefreshAndLoadMoreListener;
import com.pelvevik.framework.widget.TitleBar;

import java.util.List;

/**
 * 疾病详情页
 */
public class DiseaseDetailActivity extends FragmentActivity implements OnRefreshAndLoadMoreListener {

    /**
     * Number of medicines asked for per search page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    @InjectView(R.id.disease_detail_radio_group)
    RadioGroup mRadioGroup;

    @InjectView(R.id.disease_detail_viewpager)
    ViewPager mViewPager;

    private Dialog loadingDialog;

    private MedicineListFragment mMedicineFragment;
    private DiseaseIntroductionFragment mIntroductionFragment;
    private DiseaseSolutionFragment mSolutionFragment;
    private SendLogData sendlog;
    /**
     * Last page number the search result reported; onLoadMore asks for the next one, and the
     * listener replaces the list when this is 1 and appends to it otherwise.
     */
    private int curPage = 1;

    /**
     * The id used for medicine searches, distinct from the DiseaseId used for the detail request;
     * onRefresh and onLoadMore reuse it.
     */
    private String mSearchMedicineDiseaseId;

    /**
     * Carries only the detail request; medicine searches go through SearchEngine.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: the pager shows the fragments built below, which are
        // the ones that get the disease and its data.
        super.onCreate(null);
        setContentView(R.layout.activity_disease_detail);
        ButterKnife.inject(this);
        sendlog = new SendLogData(DiseaseDetailActivity.this);
        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        // Created before getDiseaseDetail runs, since that call shows this dialog.
        loadingDialog = new Dialog(DiseaseDetailActivity.this, R.style.loading_dialog);
        mTitleBar.setTitle(title);
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(DiseaseDetailActivity.this, "DiseaseDetailActivity", "疾病详情返回");
                sendlog.SendLog("illPop", "findDrugByIll");
                finish();
            }
        });

        mMedicineFragment = new MedicineListFragment(2);
        mMedicineFragment.setExtentBarVisibility(false);
        // Refresh and load-more requests from the medicine list call back into onRefresh and
        // onLoadMore here.
        mMedicineFragment.setRefreshAndLoadMoreListener(this);
        mIntroductionFragment = new DiseaseIntroductionFragment();
        mSolutionFragment = new DiseaseSolutionFragment();

        // getItem hands back the fields built above, so each page shows the same fragment instance
        // that receives the ids below.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Must match the cases in getItem, the page listener and the radio listener; a
                // position without a case would get a null fragment.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = mMedicineFragment;
                        break;
                    case 1:
                        fragment = mIntroductionFragment;
                        break;
                    case 2:
                        fragment = mSolutionFragment;
                        break;
                }
                return fragment;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        StatService.onEvent(DiseaseDetailActivity.this, "DiseaseDetailActivity", "推荐药物");
                        sendlog.SendLog("drugShow", "findDrugByIll");
                        // check fires onCheckedChanged, which sets the page that was just selected
                        // again; RadioGroup.check ignores an id that is already checked, so the
                        // two listeners do not call each other in a loop.
                        mRadioGroup.check(R.id.disease_detail_medicine_radio_button);
                        break;
                    case 1:
                        StatService.onEvent(DiseaseDetailActivity.this, "DiseaseDetailActivity", "疾病简介");
                        sendlog.SendLog("illIntroductionShow", "findDrugByIll");
                        mRadioGroup.check(R.id.disease_detail_introduction_radio_button);
                        break;
                    case 2:
                        StatService.onEvent(DiseaseDetailActivity.this, "DiseaseDetailActivity", "治疗方案");
                        sendlog.SendLog("treatmentShow", "findDrugByIll");
                        mRadioGroup.check(R.id.disease_detail_treat_radio_button);
                        break;
                }
            }
        });

        // Made here, before getDiseaseDetail below needs it.
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.disease_detail_medicine_radio_button:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.disease_detail_introduction_radio_button:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.disease_detail_treat_radio_button:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });

        // Selects the medicine tab; the radio listener is already set, so this maps the tab to
        // page 0.
        mRadioGroup.check(R.id.disease_detail_medicine_radio_button);

        String diseaseId = intent.getStringExtra("DiseaseId");
        mSearchMedicineDiseaseId = intent.getStringExtra("SearchMedicineDiseaseId");

        mMedicineFragment.setSearchMedicineDiseaseId(mSearchMedicineDiseaseId);
        mMedicineFragment.setDiseaseId(diseaseId);
        mIntroductionFragment.setSearchMedicineDiseaseId(mSearchMedicineDiseaseId);
        mIntroductionFragment.setDiseaseId(diseaseId);
        mSolutionFragment.setDiseaseId(diseaseId);
        // Without a network, the medicine page gets its empty failure state, and the introduction
        // and treatment fragments receive no setData call.
        if (!CommonUtil.getCurrentNetType(this).equals("null")) {
            getMedicineByDiseaseId(mSearchMedicineDiseaseId, 1);
            getDiseaseDetail(diseaseId);
        } else {
            mMedicineFragment.refreshData(null, false, false);
        }
    }

    /**
     * Checks the network again because onRefresh and onLoadMore call this later; callers pass
     * mSearchMedicineDiseaseId, and searchResultListener handles the result.
     */
    public void getMedicineByDiseaseId(String diseaseId, int page) {
        if (!CommonUtil.getCurrentNetType(this).equals("null")) {
            SearchEngine.getInstance(this).searchMedicineByDiseaseId(diseaseId, DEFAULT_PAGE_SIZE,
                    page, searchResultListener);
        } else {
            mMedicineFragment.refreshData(null, false, false);
        }
    }

    /**
     * Shows the loading dialog, then requests the detail with the id and a sign computed from it;
     * every reply path dismisses the dialog and gives both text fragments either the data or a
     * failure.
     */
    public void getDiseaseDetail(String diseaseId) {
        showDialog();
        String url = String.format("http://api.drugapp.example/askdoctorclient/illinfo?&ill_id=%s&sign=%s",
                diseaseId, NetworkUtil.generateSign(diseaseId));
        Log.d(null, "getDiseaseDetail url: " + url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    loadingDialog.dismiss();
                    Gson gson = new Gson();
                    DiseaseDetail data = gson.fromJson(response, DiseaseDetail.class);
                    // Only a result field of "1" counts as success; Gson returns null for an empty
                    // body, which also goes to the failure branch.
                    if (data != null && "1".equals(data.getResult())) {
                        mIntroductionFragment.setData(data.getData(), true);
                        mSolutionFragment.setData(data.getData(), true);
                    } else {
                        mIntroductionFragment.setData(null, false);
                        mSolutionFragment.setData(null, false);
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is treated like a failed result.
                    mIntroductionFragment.setData(null, false);
                    mSolutionFragment.setData(null, false);
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A timeout, connection error or HTTP error after retries ends the same way as a
                // failed result.
                mIntroductionFragment.setData(null, false);
                mSolutionFragment.setData(null, false);
                loadingDialog.dismiss();
            }
        });
        // 10 second timeout; with Volley's default of one retry and a multiplier of 1, a timed-out
        // try is repeated once with 20 seconds before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The activity itself is the tag, matched by cancelAll(this) in onDestroy.
        request.setTag(DiseaseDetailActivity.this);
        mRequestQueue.add(request);
        mRequestQueue.start();
    }

    @Override
    public void onRefresh(int sortFlag, String category, String brand, int hasPrice) {

        // A refresh always asks for page 1, which the listener treats as a replacement of the
        // list.
        getMedicineByDiseaseId(mSearchMedicineDiseaseId, 1);
    }

    @Override
    public void onLoadMore(int sortFlag, String category, String brand, int hasPrice) {
        // Asks for the page after the last one reported: with curPage 2, this requests page 3.
        getMedicineByDiseaseId(mSearchMedicineDiseaseId, curPage + 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Handles every medicine search started here: the first load, refresh and load more.
     */
    private SearchResultListener searchResultListener = new SearchResultListener() {

        @Override
        public void handleSearchResult(SearchResult result) {

            if (result instanceof SearchMedicineResult) {
                SearchMedicineResult medicinesResult = (SearchMedicineResult) result;
                Boolean hasMore = false;
                SearchMedicineList list = medicinesResult.getMedicines();
                List<Medicine> data = null;
                if (list != null && list.getList() != null) {
                    data = list.getList();
                    // More pages exist while the current page is below getTotal(): page 2 of 5
                    // gives true, and page 5 of 5 gives false.
                    hasMore = (list.getData().getCurrentPage() < list.getData().getTotal()) ? true : false;
                    curPage = list.getData().getCurrentPage();
                }
                // When the list is missing, curPage keeps its old value: a failed first load
                // (curPage 1) replaces the list with nothing, while a failed load-more after page
                // 2 calls addData with null data and no more pages.
                if (curPage == 1) {
                    mMedicineFragment.refreshData(data, hasMore, result.isSucceed());
                } else {
                    mMedicineFragment.addData(data, hasMore, result.isSucceed());
                }
            } else {
                // Any other result type is shown as a failed, empty list.
                mMedicineFragment.refreshData(null, false, false);
            }
        }

    };

    /**
     * Inflates fresh loading content with its animation each call, sets it on the shared dialog
     * and shows it.
     */
    private void showDialog() {

        View v = LayoutInflater.from(this).inflate(
                R.layout.loading_dialog, null);

        LinearLayout dialogLayout = (LinearLayout) v.findViewById(R.id.dialog_view);

        // loading_dialog中的ImageView
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                this, R.anim.image_progressbar7);

        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);


        // Back dismisses only the dialog; the detail request keeps running until it answers or
        // onDestroy cancels it.
        loadingDialog.setCancelable(true);// 是否可以按“返回键”取消
        loadingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume so the statistics service sees this page end.
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests under way are cancelled, so no reply reaches the closed screen.
        mRequestQueue.cancelAll(this);
        // Stopped after cancelling, so the queue's dispatchers are shut down once the screen is
        // gone.
        mRequestQueue.stop();
    }
}
