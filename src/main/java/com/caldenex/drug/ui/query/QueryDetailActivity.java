/*
 * Shows one medication query together with its replies. onCreate reads the query id and two enable
 * flags from the launching intent. getQueryDetail then fetches the detail through Volley and
 * passes it to QueryDetailAdapter. The same response handler picks the doctor reply that a
 * follow-up would target, and it decides whether the follow-up bar is shown, disabled or hidden.
 * The loading, error and list states are switched by showLoadingView, showErrorView and
 * showDataListView. The follow-up and evaluation screens are started for a result with request
 * codes 0 and 1, and onActivityResult either reloads or turns evaluation off.
 */
package com.caldenex.drug.ui.query;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.QueryDetail;
import com.caldenex.drug.data.gson.QueryReply;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.NetworkUtil;
import com.pelvevik.framework.widget.TitleBar;

import java.util.List;

/**
 * 用药咨询详情页面。
 *
 */
public class QueryDetailActivity extends Activity {
    /**
     * Set on every detail request, so that onDestroy can cancel all of them with a single
     * cancelAll.
     */
    private static final String REQUEST_TAG = "QUERY_DETAIL_REQUEST_TAG";

    @InjectView(R.id.query_detail_addition_question_layout)
    View mAddQuestionLayout;

    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;

    @InjectView(R.id.query_detail_addition_question_edit)
    TextView mAddQuestionText;

    @InjectView(R.id.query_detail_list)
    ListView mListView;

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    @InjectView(R.id.reload)
    Button reload;

    private RequestQueue mRequestQueue;

    private QueryDetailAdapter mAdapter;

    private String mQueryId;

    /**
     * The doctor reply that a follow-up question is addressed to; its rid and ruid are passed to
     * SubmitQueryActivity. It is set while a response is parsed and kept across reloads, so each
     * later load compares its doctors against the reply picked before.
     */
    private QueryReply mLastReply;

    /**
     * Comes from the AddQuestionEnable extra and is false when that extra is absent. When it is
     * false, the bar is hidden at start and no response ever shows it.
     */
    private boolean mCanAddQuestion;

    /**
     * Comes from the EvaluateEnable extra; it becomes false once an evaluation screen returns
     * RESULT_OK.
     */
    private boolean mCanSendEvaluation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_detail);
        ButterKnife.inject(this);

        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 创建加载框
        loadingDialog = new Dialog(this, R.style.loading_dialog);

        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        // 获取查询ID
        Intent intent = getIntent();
        mQueryId = intent.getStringExtra("QueryId");

        mCanAddQuestion = intent.getBooleanExtra("AddQuestionEnable", false);
        if (!mCanAddQuestion) {
            mAddQuestionLayout.setVisibility(View.GONE);
        }

        mCanSendEvaluation = intent.getBooleanExtra("EvaluateEnable", false);
        mAdapter = new QueryDetailAdapter(this);
        mAdapter.setEvaluationListener(mEvaluationListener);
        // The adapter attaches this listener to an evaluation button only when the row is first
        // inflated, so it must be set before the list binds any row.
        mAdapter.setEvaluationEnable(mCanSendEvaluation);

        mListView.setAdapter(mAdapter);
        // Runs after setAdapter because the response handler writes into mAdapter. It also runs
        // after the dialog is created because showLoadingView shows that dialog.
        getQueryDetail(mQueryId);

        // Without a connection the click does nothing and the error view stays up.
        // getCurrentNetType reports that state as the string "null".
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.getCurrentNetType(QueryDetailActivity.this)
                        .equals("null")){

                    getQueryDetail(mQueryId);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping ends the queue's threads; cancelling by tag stops Volley from delivering a late
        // response into the views of a destroyed activity.
        mRequestQueue.stop();
        mRequestQueue.cancelAll(REQUEST_TAG);
    }

    /**
     * 获取查询数据。
     *
     * @param id 查看详情的查询ID。
     */
    private void getQueryDetail(String id) {
        // The sign is computed from the query id alone and is sent beside it in the URL.
        String sign = NetworkUtil.generateSign(id);
        String url = String.format("http://api.club.example/mobile_app_new.php?act=ques_new&qid=%s&sign=%s", id, sign);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // Gson maps the JSON keys result and data onto QueryDetailResult. Only a
                    // result of 1 counts as success; any other value shows the error view.
                    QueryDetailResult result = gson.fromJson(response, QueryDetailResult.class);
                    if (result.getResult() == 1) {
                        mAdapter.setData(result.getData());
                        mAdapter.notifyDataSetChanged();

                        List<QueryReply> replies = result.getData().getAnswerdata();
                        if (replies != null && replies.size() > 0) {
                            boolean replyByMulti = false;

                            // Keeps the last doctor reply. For example, doctor A, then user, then
                            // doctor A leaves the second A reply with replyByMulti false. Doctor A
                            // followed by doctor B stops at B, leaving A's reply in mLastReply and
                            // replyByMulti true.
                            for (QueryReply reply : replies) {
                                if (!reply.getType().equals("doctor")) {
                                    // 过滤掉患者追问的最后一条回复。
                                    continue;
                                }

                                if (mLastReply != null && !mLastReply.getRuid().equals(reply.getRuid())) {
                                    // 已经有一个回复的数据，但是却不是一个人回复的，那么就表示该用户不能够再次追问了。
                                    replyByMulti = true;
                                    break;
                                }

                                mLastReply = reply;
                            }

                            // The bar shows only when the caller allowed follow-ups and a doctor
                            // reply was picked. With several doctors it stays visible but is
                            // disabled and shows an explanatory hint.
                            if (mCanAddQuestion && mLastReply != null) {
                                if (replyByMulti) {
                                    // 如果有多人回复，那么不允许再次追问
                                    mAddQuestionText.setHint(R.string.can_not_add_question_as_multi_reply);
                                    mAddQuestionLayout.setEnabled(false);
                                }

                                mAddQuestionLayout.setVisibility(View.VISIBLE);
                            } else {
                                mAddQuestionLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mAddQuestionLayout.setVisibility(View.GONE);
                        }

                        showDataListView();
                    } else {
                        showErrorView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorView();
            }
        });

        request.setTag(REQUEST_TAG);
        // Volley reads these as a 10000 ms timeout, one retry and a backoff multiplier of 1, so
        // the timeout grows to 20000 ms for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        mRequestQueue.add(request);
        mRequestQueue.start();

        // Volley delivers responses later on the main thread, so the loading state is already on
        // screen before either listener can replace it.
        showLoadingView();
    }

    /**
     * 显示错误界面
     */
    public void showErrorView() {

        TextView load_failed_text;
        ImageView notnet_or_notrecord;
        mListView.setVisibility(View.GONE);
        loadingDialog.dismiss();

        load_failed_text = (TextView) mLoadFailedView.findViewById(R.id.load_failed_text);
        notnet_or_notrecord = (ImageView) mLoadFailedView.findViewById(R.id.selected_case);
        // The icon and text depend on the current network. With a connection the failure is shown
        // as a load failure; without one it is shown as a network error.
        if (!(CommonUtil.getCurrentNetType(getApplicationContext())
                .equals("null"))) {// 有网络无数据结果
            notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
            load_failed_text.setText(getString(R.string.public_load_failed));
        } else {// 无网络
            notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
            load_failed_text.setText(getString(R.string.public_alert_net_error_msg));
        }
        mLoadFailedView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载界面
     */
    public void showLoadingView() {
        // Called for every fetch, including reloads from the error view, so it also hides a
        // previous error.
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
            showDialog();
            mLoadFailedView.setVisibility(View.GONE);
        }
    }

    /**
     * A single dialog is created in onCreate and reused. showDialog gives it new content, and the
     * data and error views dismiss it.
     */
    private Dialog loadingDialog;

    /**
     * 显示加载图片
     */
    private void showDialog() {
        // A fresh layout is inflated and animated on each call, and it replaces the dialog's
        // previous content view.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v
                .findViewById(R.id.dialog_view);// 加载布局

        // 加载动画
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                this, R.anim.image_progressbar7);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // Back dismisses only the dialog; the request keeps running and its result still switches
        // the views.
        loadingDialog.setCancelable(true);// 可以用返回键取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        loadingDialog.show();
    }

    /**
     * 显示数据视图
     */
    public void showDataListView() {
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            loadingDialog.dismiss();
            mLoadFailedView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.query_detail_addition_question_layout)
    void enterAdditionQuestion() {
        Intent intent = new Intent(this, SubmitQueryActivity.class);
        intent.putExtra("QueryId", mQueryId);
        // The follow-up targets the chosen doctor reply, and the result comes back under request
        // code 0.
        intent.putExtra("ReplyId", mLastReply.getRid());
        intent.putExtra("ReplyUserId", mLastReply.getRuid());

        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as leaving with back, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A follow-up was submitted, so the detail is fetched again to show the new
                // question and any reply.
                case 0:
                    // 追加问题返回的结果。
                    getQueryDetail(mQueryId);
                    break;
                // An evaluation was sent. setResult passes RESULT_OK on to whoever started this
                // screen, and the buttons disappear on the next bind.
                case 1:
                    // 评价医生返回的结果。
                    mCanSendEvaluation = false;
                    setResult(RESULT_OK);

                    mAdapter.setEvaluationEnable(false);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Each row's position is read from the button tag. getItem returns the question for position
     * 0, so only reply rows open QueryEvaluationActivity, with request code 1.
     */
    private View.OnClickListener mEvaluationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                Object item = mAdapter.getItem(position);
                if (item != null && item instanceof QueryReply) {
                    QueryReply reply = (QueryReply) item;

                    String rid = reply.getRid();
                    String ruid = reply.getRuid();

                    Intent intent = new Intent(QueryDetailActivity.this, QueryEvaluationActivity.class);
                    intent.putExtra("QueryId", mQueryId);
                    intent.putExtra("ReplyId", rid);
                    intent.putExtra("ReplyUserId", ruid);

                    startActivityForResult(intent, 1);
                }
            }
        }
    };

    /**
     * Gson target for the response envelope: result holds the status code, and data holds the
     * query with its replies.
     */
    public static class QueryDetailResult {

        private int result;

        private QueryDetail data;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public QueryDetail getData() {
            return data;
        }

        public void setData(QueryDetail data) {
            this.data = data;
        }
    }
}
