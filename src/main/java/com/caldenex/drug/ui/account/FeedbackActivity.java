/*
 * Shows a signed-in user's feedback entries as a paged pull-to-refresh list and lets the user post
 * a new entry from the editor's send action. onCreate reads the user id from the session; with
 * none it shows a dialog whose button closes the screen, otherwise it loads page 1. refreshData
 * requests one page with a signed GET, and its response handler fills or extends the adapter;
 * pulling from the start asks for the next page. sendFeedBack posts the text as a signed form and
 * reloads page 1 on success. showLoadingView, showDataListView and showErrorView switch between
 * spinner, list and failure view, and every request is tagged with the activity for cancellation
 * in onDestroy.
 */
package com.caldenex.drug.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnEditorAction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.FeedBack;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView> {

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    @InjectView(R.id.feedback_edit_l)
    LinearLayout feedback_edit_l;
    @InjectView(R.id.feedback_edit)
    EditText mEditor;

    @InjectView(R.id.feedback_list_view)
    PullToRefreshListView mListView;

    @InjectView(R.id.reload)
    Button reload;

    @InjectView(R.id.load_failed_view)
    View mLoadFailedView;

    /**
     * Null when no one is signed in; every request sends it as uid.
     */
    private String mUserId;
    /**
     * Read from the session only when a user id exists; sendFeedBack fills the username and
     * contact fields from it.
     */
    private UserInfo mUserInfo;
    private FeedbackAdapter mAdapter;
    /**
     * Non-null while a submission is waiting for its reply; sendFeedBack does nothing while it is
     * set.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Page last requested, set before its reply arrives; the response handler reads it to choose
     * between replacing and inserting rows, and onRefresh adds one to it for the next page.
     */
    protected int mCurPage;
    /**
     * One dialog instance reused for every loading spinner; showDialog fills and shows it, while
     * the data and error views dismiss it.
     */
    private Dialog loadingDialog;
    /**
     * Owned by this screen: created in onCreate, then cancelled and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.inject(this);
        loadingDialog = new Dialog(this, R.style.loading_dialog);
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideInputKeyboard(FeedbackActivity.this, mEditor);
                finish();
            }
        });

        Session session = Session.defaultSession(this);
        mUserId = session.getUserId();

        // Without a user id no list is loaded and the adapter stays null; the dialog's button
        // closes the screen.
        if (mUserId == null) {
            DialogManager.showSingleButton(
                    this,
                    R.string.public_alert_error_title,
                    R.string.feedback_need_login,
                    R.string.public_alert_btn_confirmed,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }
            );
        } else {
            mUserInfo = session.getUserInfo();
            mAdapter = new FeedbackAdapter(this);
            mListView.setAdapter(mAdapter);

            mListView.setOnRefreshListener(this);
            // Pull from start is the only gesture; it triggers onRefresh, which fetches the
            // following page.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            refreshData(1);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getCurrentNetType is compared with the text "null", which the code treats as
                    // no connection; in that case the retry goes straight to the error view with
                    // the no-network image.
                    if (!CommonUtil.getCurrentNetType(FeedbackActivity.this).equals("null")) {
                        refreshData(1);
                    } else {
                        showErrorView(null);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests under way are cancelled, so no reply reaches the closed screen.
        mRequestQueue.cancelAll(this);
        // stop halts the queue's dispatcher threads after the cancel, so the queue sends nothing
        // more.
        mRequestQueue.stop();
    }

    private void refreshData(final int page) {
        // Only the first page covers the screen with the loading dialog; later pages rely on the
        // pull-to-refresh indicator.
        if (page == 1) {
            showLoadingView();
        }

        mCurPage = page;

        // The sign is the key plus device id, hashed twice
        String token = NetworkUtil.generateSignWithoutSignKey("LIST_SIGN_KEY_PLACEHOLDER" + CommonUtil.getDeviceId(FeedbackActivity.this) + "drug");

        token = NetworkUtil.generateSignWithoutSignKey(token);

        // Ten entries per page, with the requested page as pagenum, an empty source and the device
        // id as equipment; for page 2 the query carries pagenum=2.
        String url = String.format(
                "http://service-two.example/default.php?pagesize=%d&pagenum=%d&products=%s&uid=%s&act=%s&fun=%s&version=2&os=%s&source=%s&equipment=%s",
                10, page, "drug", mUserId, "m", "Answer", "Android", "", CommonUtil.getDeviceId(FeedbackActivity.this));
        StringBuilder sb = new StringBuilder(url);
        sb.append("&sign=").append(token);
        url = sb.toString();
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Ending the refresh first clears the pull indicator whatever the
                            // outcome below.
                            mListView.onRefreshComplete();
                            Gson gson = new Gson();
                            FeedBackResult result = gson.fromJson(response,
                                    FeedBackResult.class);

                            // total is read as a page count: it is compared with mCurPage further
                            // down.
                            int total = result.getTotal();
                            // Success needs code 10000 and a non-null data list; any other code,
                            // missing data or a parse failure falls through to the error view.
                            if (result.getCode() == 10000) {
                                List<FeedBack> list = result.getData();

                                if (list != null) {
                                    showDataListView();
                                    // Page 1 replaces the rows, later pages go through insertData;
                                    // mCurPage is read at reply time, so it holds the page of the
                                    // most recent request.
                                    if (mCurPage == 1) {
                                        mAdapter.setData(list);
                                    } else {
                                        mAdapter.insertData(list);
                                    }

                                    mAdapter.notifyDataSetChanged();

                                    if (mCurPage == 1) {
                                        // After a first load the list jumps to its last row; after
                                        // a later page the selection moves to index list.size(),
                                        // the number of rows just received.
                                        mListView.scrollToBottom();
                                    } else {
                                        mListView.setSelection(list.size());
                                    }

                                    // Once the page just loaded reaches total, pulling is turned
                                    // off; with total 3, page 3 disables it while pages 1 and 2
                                    // keep it on.
                                    if (mCurPage >= total) {
                                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    } else {
                                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }

                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    showErrorView(null);
                }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        // The network error path also ends the refresh and replaces the list with
                        // the failure view.
                        mListView.onRefreshComplete();
                        showErrorView(null);
                    }
                }
        );
        // The tag lets onDestroy's cancelAll(this) find this request.
        request.setTag(FeedbackActivity.this);
        mRequestQueue.add(request);
        // Volley's start first stops any dispatchers already running, then starts new ones.
        mRequestQueue.start();
    }

    private void sendFeedBack(final String text) {
        // A submission already waiting makes this call return without sending.
        if (mProgressDialog == null) {
            try {
                // GET_META_DATA makes appInfo.metaData hold the channel entry read below; if the
                // package lookup throws, nothing is sent and no dialog is shown.
                ApplicationInfo appInfo = this.getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);

                // The sign is the hashed key plus device id, reversed
                String token = "SUBMIT_SIGN_KEY_PLACEHOLDER" + CommonUtil.getDeviceId(FeedbackActivity.this) + "drug";
                StringBuffer buf = new StringBuffer(NetworkUtil.generateSignWithoutSignKey(token));
                buf = buf.reverse();
                token = buf.toString();
                // The channel taken from the manifest meta-data goes into the URL as source.
                String channel = appInfo.metaData.getString("BaiduMobAd_CHANNEL");

                mProgressDialog = DialogManager.showProgressDialog(this, R.string.loading_message);
                // The sign travels in the query string, while the feedback fields go in the POST
                // body.
                String url = String.format("http://service-two.example/default.php?&act=m&fun=AddQuestion&version=2&os=ANDROID&source=%s&sign=%s", channel, token);
                StringRequest request = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;

                                try {
                                    Gson gson = new Gson();
                                    System.out.println(response);
                                    FeedBackSubmitResult result = gson.fromJson(response, FeedBackSubmitResult.class);
                                    System.out.println(result.toString()+"==========================");
                                    // Submission success is the string code "10000", unlike the
                                    // integer code of the list reply; a null result or code throws
                                    // here and is caught, leading to the error dialog.
                                    if (result.getCode().equals("10000")) {
                                        Toast.makeText(FeedbackActivity.this, R.string.feedback_success, Toast.LENGTH_LONG).show();
                                        // A successful post reloads page 1 so the new entry
                                        // appears, which also resets paging to the first page.
                                        refreshData(1);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                DialogManager.showSingleButton(
                                        FeedbackActivity.this,
                                        R.string.public_alert_error_title,
                                        R.string.public_alert_error_msg,
                                        R.string.public_alert_btn_confirmed,
                                        null
                                );
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                volleyError.printStackTrace();
                                System.out
                                        .println(volleyError);
                                // Clearing the dialog reference lets the user submit again after a
                                // failure.
                                mProgressDialog.dismiss();
                                mProgressDialog = null;

                                DialogManager.showSingleButton(
                                        FeedbackActivity.this,
                                        R.string.public_alert_error_title,
                                        R.string.public_alert_error_msg,
                                        R.string.public_alert_btn_confirmed,
                                        null
                                );
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley sends this map as the form body; if filling it throws, the
                        // entries put so far are still sent.
                        Map<String, String> map = new HashMap<String, String>();
                        try {
                            map.put("uid", mUserId);
                            map.put("title", text);
                            map.put("products", "drug");
                            map.put("productversion", CommonUtil.getVersionCode(FeedbackActivity.this));
                            map.put("system", "ANDROID");
                            map.put("systemversio", android.os.Build.VERSION.RELEASE);
                            map.put("model", android.os.Build.MODEL);
                            map.put("network", CommonUtil.getCurrentNetType(FeedbackActivity.this));
                            map.put("equipment", CommonUtil.getDeviceId(FeedbackActivity.this));
                            map.put("username", mUserInfo.getPhoto());
                            map.put("contact", mUserInfo.getPhoto());
                            map.put("feedbacktype", "常见问题");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return map;
                    }
                };

                request.setTag(FeedbackActivity.this);
                mRequestQueue.add(request);
                mRequestQueue.start();
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Hides the list and the loading dialog, then picks the failure image and text by network
     * state: with a connection the load itself failed, with the text "null" there is no network.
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

    private void showDialog() {
        // The layout is inflated again on each call, and its dialog_view becomes the dialog
        // content at full width and height.
        View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog,
                null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                R.anim.image_progressbar7);
        // The animation runs on the img view inside the dialog content.
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // Cancelable lets back dismiss the spinner while the request keeps running.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();

    }


    public void showLoadingView() {
        // List and failure view are hidden while the spinner shows.
        mListView.setVisibility(View.GONE);
        showDialog();
        mLoadFailedView.setVisibility(View.GONE);
    }

    public void showDataListView() {
        // The editor bar is made visible together with the list once data has loaded.
        feedback_edit_l.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
        mLoadFailedView.setVisibility(View.GONE);
    }
    @OnEditorAction(R.id.feedback_edit)
    boolean onActionEvent(int actionId, KeyEvent key) {
        boolean isHandled = false;
        // Either the IME send action or an Enter key press counts; the key-down check keeps one
        // Enter from being handled twice, once for down and once for up.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (key != null && key.getKeyCode() == KeyEvent.KEYCODE_ENTER && key.getAction() == KeyEvent.ACTION_DOWN)) {
            String text = mEditor.getText().toString();
            // Accepted length is 11 to 99 characters; text of exactly 10 or 100 characters is
            // rejected and gets the toast.
            if(text.length()>10&&text.length()<100){
                CommonUtil.hideInputKeyboard(this, mEditor);
                // The editor is cleared before sending, so the text lives on only in the request.
                mEditor.setText("");
                sendFeedBack(text);
            }else{
                Toast.makeText(this, "反馈内容不能小于10个字符，大于100个字符！", 3000).show();
            }

            // True for any send or Enter, accepted or not, so the editor does not act on it
            // further.
            isHandled = true;
        }

        return isHandled;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling asks for the page after the one last requested.
        refreshData(mCurPage + 1);
    }

    /**
     * Gson target for the list reply: code marks success, total is the page count, data holds the
     * entries.
     */
    private class FeedBackResult {

        private int code;
        private String msg;
        private int total;
        private List<FeedBack> data;

        @Override
        public String toString() {
            return "FeedBackResult [code=" + code + ", msg=" + msg
                    + ", total=" + total + ", data=" + data + "]";
        }

        public List<FeedBack> getData() {
            return data;
        }

        public void setData(List<FeedBack> data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Gson target for the submission reply, whose code arrives as a string; only code is read to
     * decide success.
     */
    private class FeedBackSubmitResult<T> {
        private String code;
        private String msg;
        private T data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "FeedBackSubmitResult [code=" + code + ", msg=" + msg
                    + ", data=" + data + "]";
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
}
