/*
 * Shows disease categories as an expandable list loaded from one JSON endpoint, with a search
 * button and a back button in the title bar. onCreate binds the views, wires the listeners and
 * calls updateData, which queues a tagged GET on a lazily made Volley queue and shows the loading
 * dialog. The reply is parsed with Gson into the adapter and the list is shown. A parse or network
 * failure shows the error view instead, and its reload button repeats updateData only when a
 * network is present. Tapping a disease opens its detail page with three values read from the
 * adapter's child.
 */
package com.caldenex.drug.ui.disease;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Disease;
import com.caldenex.drug.data.gson.DiseaseResultData;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.search.SearchHistoryEngine;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseActivity;
import com.caldenex.drug.ui.search.SearchActivity;
import com.pelvevik.framework.widget.TitleBar;

/**
 * 疾病类别列表页
 */
public class DiseaseCategoryListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    /**
     * 获取疾病列表请求的TAG
     */
    private static final String DISEASE_LIST_FETCH_REQUEST_TAG = "DISEASE_LIST_FETCH_REQUEST";

    /**
     * These fields are package-private rather than private because the injector in the same
     * package assigns them directly; they stay null until ButterKnife.inject runs.
     */
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;

    @InjectView(R.id.disease_list_list_view)
    ExpandableListView mListView;

    @InjectView(R.id.reload)
    Button reload;


    /**
     * Holds the parsed categories; onChildClick casts its children back to Disease, so the
     * children it returns must be of that type.
     */
    private DiseaseCategoryListAdapter mAdapter;

    /**
     * One dialog serves the whole activity: showDialog gives it fresh content and shows it, and
     * both showDataListView and showErrorView dismiss it.
     */
    private Dialog loadingDialog;

    /**
     * Made by the first updateData call and reused by reloads; onDestroy stops it and cancels its
     * requests.
     */
    private RequestQueue mRequestQueue;
    private SendLogData sendlog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_category_list);
        action = "index";
        operation = "goFindDrug";
        // Must come after setContentView, since the views are looked up in that layout, and before
        // any use of mTitleBar, mListView or reload below.
        ButterKnife.inject(this);
        // Created before the first updateData call, because showLoadingView shows this dialog.
        loadingDialog = new Dialog(DiseaseCategoryListActivity.this, R.style.loading_dialog);
        sendlog = new SendLogData(DiseaseCategoryListActivity.this);

        ImageView searchButton = new ImageView(this);
        searchButton.setImageResource(R.drawable.title_bar_search_button_bg);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(DiseaseCategoryListActivity.this, "DiseaseCategoryListActivity", "搜索");
                sendlog.SendLog("illListGoSearch", "findDrugByIll");
                Intent intent = new Intent(DiseaseCategoryListActivity.this, SearchActivity.class);
                intent.putExtra("SearchType", 2);
                intent.putExtra("SearchHint", getString(R.string.search_disease_hint));
                intent.putExtra("SearchHistoryType", SearchHistoryEngine.DISEASE_SEARCH_HISTORY);
                startActivity(intent);
            }
        });
        // The search icon opens SearchActivity set up for disease search, with the disease hint
        // and the disease history type.
        mTitleBar.setRightView(searchButton);

        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendlog.SendLog("illListPop", "findDrugByIll");
                StatService.onEvent(DiseaseCategoryListActivity.this, "DiseaseCategoryListActivity", "返回");
                finish();
            }
        });

        mAdapter = new DiseaseCategoryListAdapter(this);

        mListView.setAdapter(mAdapter);
        // Only child rows are handled here; tapping a group row keeps the list's own expand and
        // collapse behavior.
        mListView.setOnChildClickListener(this);

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentNetType returns the literal text "null" when there is no network, not
                // a null reference, so the comparison is on the string.
                if (!CommonUtil.getCurrentNetType(DiseaseCategoryListActivity.this).equals("null")) {
                    updateData();
                } else {
                    // With no network, showErrorView's own check also sees "null" and shows the
                    // no-network image and message.
                    showErrorView(null);
                }
            }
        });

        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRequestQueue is non-null here because onCreate always calls updateData, which creates
        // it.
        mRequestQueue.stop();
        mRequestQueue.cancelAll(DISEASE_LIST_FETCH_REQUEST_TAG);
    }

    /**
     * Each call sends one GET and shows the loading dialog; the result later swaps the dialog for
     * the list or the error view.
     */
    private void updateData() {
        // 获取数据
        String url = "http://www.drugapp.example/yao/drugmobile.php?a=getill";
        // 创建请求队列
        if (mRequestQueue == null) {
            // Built from the application context rather than the activity, and kept in the field
            // so that reloads reuse the same queue.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // 创建请求
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // 将响应至的json数据解析成对象
                Gson gson = new Gson();
                try {
                    // Parse errors and any exception the adapter throws while taking the data both
                    // fall to the catch below and show the error view.
                    DiseaseResultData data = gson.fromJson(response, DiseaseResultData.class);
                    // 更新数据
                    mAdapter.setData(data);
                    mAdapter.notifyDataSetChanged();
                    showDataListView();
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorView(null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // Volley calls this on a timeout, a connection failure or an error HTTP status,
                // once the retry policy is used up.
                showErrorView(null);
            }
        });
        // 设置请求所属事件，用于在退出时取消请求
        request.setTag(DISEASE_LIST_FETCH_REQUEST_TAG);
        // 设置请求重试策略
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request has a 10 second timeout; with Volley's default of one retry and a backoff
        // multiplier of 1, a timed-out first try is sent once more with a 20 second timeout before
        // the error listener runs.
        mRequestQueue.add(request);
        mRequestQueue.start();
        // Showing the loading state after queuing works because Volley delivers results on the
        // main thread, which this call is still occupying, so the reply cannot overtake it.
        showLoadingView();
    }

    /**
     * Each call inflates a fresh loading layout, starts its animation and sets it as the dialog's
     * content before showing it.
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


        // Back dismisses only the dialog: the request keeps running and the list stays hidden
        // until its reply arrives.
        loadingDialog.setCancelable(true);// 是否可以按“返回键”取消
        loadingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
    }

    /**
     * Passes the child's ill_id as DiseaseId, its id as SearchMedicineDiseaseId and its name as
     * Title, the three extras DiseaseDetailActivity reads; returning true marks the click as
     * handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // 疾病列表点击
        StatService.onEvent(this, "DiseaseCategoryListActivity", "疾病列表点击");

        // 跳转到疾病详情页
        Intent intent = new Intent(this, DiseaseDetailActivity.class);
        intent.putExtra("DiseaseId", ((Disease) mAdapter.getChild(groupPosition, childPosition)).getIll_id());
        intent.putExtra("SearchMedicineDiseaseId", ((Disease) mAdapter.getChild(groupPosition, childPosition)).getId());
        intent.putExtra("Title", ((Disease) mAdapter.getChild(groupPosition, childPosition)).getName());
        startActivity(intent);
        return true;
    }


    /**
     * Hides the list, dismisses the dialog and fills the failure view; the image and text are
     * chosen by the network state at this moment, not by what made the load fail.
     */
    public void showErrorView(String errorMsg) {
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

    public void showLoadingView() {
        mListView.setVisibility(View.GONE);
        showDialog();
        mLoadFailedView.setVisibility(View.GONE);
    }

    public void showDataListView() {
        mListView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
        mLoadFailedView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics service sees this page's start
        // and end.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
