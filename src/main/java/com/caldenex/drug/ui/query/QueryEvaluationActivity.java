/*
 * Lets a user rate a reply to a question with stars and an optional text, and publishes that
 * rating to two web endpoints. onCreate reads the question, reply and doctor ids from the
 * launching intent and restores a per-doctor draft, which onStop writes back. The publish button
 * checks the input, then queues a signed GET whose JSON reply decides the outcome, and a multipart
 * POST built by getPostStringParamsToapp whose reply is only logged. Both requests carry the
 * activity as tag so onDestroy can cancel them, and the caller gets RESULT_OK only after a
 * confirmed publish.
 */
package com.caldenex.drug.ui.query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.MultiPartStack;
import com.caldenex.drug.engine.MultiPartStringRequest;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.account.Session;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.VoiceInputEditText;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class QueryEvaluationActivity extends Activity {
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.query_evaluation_rating_bar)
    RatingBar mRatingBar;
    @InjectView(R.id.query_evaluation_edit)
    VoiceInputEditText mContentEdit;

    /**
     * Non-null exactly while a GET publish is in flight; the publish listener checks it to ignore
     * taps until the reply or the error clears it.
     */
    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;
    private String mQid;// 问题id
    private String mRid;// 回复id
    private String mDid;// 医生id
    /**
     * Holds unsent texts, one per doctor, each under the key share_content followed by mDid.
     */
    private SharedPreferences mShare;
    private final String share_content = "content";

    private final String share_Name = "myEvaluation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_evaluation);
        ButterKnife.inject(this);

        mShare = getSharedPreferences(share_Name, Context.MODE_PRIVATE);

        // Back leaves without publishing, so the caller gets RESULT_CANCELED; the keyboard is
        // hidden before the screen closes.
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideInputKeyboard(QueryEvaluationActivity.this, mContentEdit);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The publish control is built in code and placed as the title bar's right view; its
        // clicks go to mPublishOnClickListener.
        TextView publishBtn = new TextView(this);
        publishBtn.setText(R.string.public_publish);
        publishBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        publishBtn.setTextColor(getResources().getColor(R.color.public_main_text_bg_yellow));
        publishBtn.setGravity(Gravity.CENTER);
        publishBtn.setOnClickListener(mPublishOnClickListener);
        mTitleBar.setRightView(publishBtn);

        // The queue is built with MultiPartStack as its HTTP stack, and both publish requests go
        // through it.
        mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
        Intent intent = getIntent();
        mDid = intent.getStringExtra("ReplyUserId");
        mQid = intent.getStringExtra("QueryId");
        mRid = intent.getStringExtra("ReplyId");
        // With no draft the default is the empty string; a missing ReplyUserId extra makes the key
        // end in "null", since string concatenation prints a null that way.
        String content = mShare.getString(share_content + mDid, "");
        mContentEdit.setText(content);
        // Moves the cursor after a restored draft so that typing continues at its end.
        if (content.length() > 0) {
            CharSequence text = mContentEdit.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    @OnClick(R.id.query_evaluation_edit_mic_btn)
    void startVoiceInput() {
        mContentEdit.startVoiceInput();
    }

    /**
     * Runs the whole publish: it ignores the tap while a request is pending, asks for a star
     * rating when none is set, demands a text for ratings of 1 or 2, and otherwise sends both
     * requests.
     */
    private View.OnClickListener mPublishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonUtil.hideInputKeyboard(QueryEvaluationActivity.this, mContentEdit);
            if (mProgressDialog == null) {
                // A rating of 0 means no star has been picked yet, so an error dialog is shown and
                // nothing is sent.
                if (mRatingBar.getRating() == 0) {
                    showErrorMessage(R.string.evaluation_rating_is_empty);
                } else if ((mRatingBar.getRating() == 1.0f || mRatingBar.getRating() == 2.0f)
                        && (mContentEdit.getText() == null || mContentEdit.getText().length() == 0)) {
                    // Low ratings without text stop here with a toast asking for the reason for
                    // dissatisfaction; nothing is sent and the guard stays unset.
                    Toast.makeText(QueryEvaluationActivity.this, "请您填写不满意理由，帮助我们改进", 3).show();
                    return;
                } else {
                    // The text is URL-encoded for the GET query string only; the POST fields take
                    // it unencoded from getPostStringParamsToapp.
                    String content = mContentEdit.getText().toString();
                    try {
                        content = URLEncoder.encode(content, "UTF-8");
                    } catch (Exception e) {
                        // TODO 没有字符编码异常
                        e.printStackTrace();
                    }
                    float rating = mRatingBar.getRating();
                    Session session = Session.defaultSession(QueryEvaluationActivity.this);
                    String uid = session.getUserId();
                    Calendar cal = Calendar.getInstance();
                    // The sign is derived from today's date in yyyy-MM-dd form plus fixed strings,
                    // so its value changes at local midnight.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String datetime = formatter.format(cal.getTime());
                    String sign = NetworkUtil.generateSignWithoutSignKey(datetime + "mobileapp"
                            + "YOUR_SIGN_KEY");
                    // %f prints the rating with six decimals in the default locale, e.g. 4.5
                    // becomes grade=4.500000; type is fixed at 1.
                    String url = String
                            .format("http://api.club.example/ques_app.interface.php?qid=%s&rid=%s&did=%s&uid=%s&type=1&grade=%f&gcons=%s&sign=%s",
                                    mQid, mRid, mDid, uid, rating, content,
                                    sign);
                    String url_app="http://api.m.example/apitest/?m=Public&act=appraisal";

                    // Setting the dialog here also arms the re-entry guard checked at the top of
                    // onClick.
                    mProgressDialog = DialogManager.showProgressDialog(QueryEvaluationActivity.this,
                            R.string.sending_message);
                    // Only this request's reply decides success; the three-argument StringRequest
                    // constructor sends a GET.
                    StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Clearing the dialog before parsing lets the user publish again after
                            // any failure.
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            try {
                                Gson gson = new Gson();
                                PublishEvaluationResult publishEvaluationResult = gson
                                        .fromJson(
                                                response,
                                                PublishEvaluationResult.class);
                                // Success needs result equal to 1; any other value, a null parse
                                // of an empty body or a parse exception falls through to the
                                // failure dialog below.
                                if (publishEvaluationResult.getResult() == 1) {
                                    Toast.makeText(QueryEvaluationActivity.this, R.string.publish_evaluation_success, Toast.LENGTH_LONG).show();
                                    setResult(RESULT_OK);
                                    finish();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showErrorMessage(R.string.publish_evaluation_fail);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            showErrorMessage(R.string.publish_evaluation_fail);
                        }
                    });
                 /* app端上传评价*/
                    MultiPartStringRequest request_app=new MultiPartStringRequest(Request.Method.POST,url_app, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d("response",response.toString());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }){
                        // Supplies the form fields of the POST; its reply is only logged and its
                        // errors are ignored, so it never changes what the user sees.
                        @Override
                        public Map<String, String> getStringUploads() {
                            return getPostStringParamsToapp();
                        }
                    };


                    // Tagging with the activity ties both requests to the cancelAll call in
                    // onDestroy.
                    request.setTag(QueryEvaluationActivity.this);
                    mRequestQueue.add(request);
                    request_app.setTag(QueryEvaluationActivity.this);
                    mRequestQueue.add(request_app);
                    mRequestQueue.start();
                }
            }
        }
    };

    /**
     * Shows an error dialog with one confirm button and no click handler passed to it.
     */
    private void showErrorMessage(int resourceId) {
        DialogManager.showSingleButton(this, R.string.public_alert_error_title, resourceId,
                R.string.public_alert_btn_confirmed,
                null);
    }

    /**
     * Shape of the GET reply: Gson fills result and msg from the JSON fields of the same names.
     */
    private class PublishEvaluationResult {
        private int result;

        private String msg;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Models a reply whose msg is an EvaluationData object rather than text.
     */
    private class EvaluationResult {
        private int result;

        private EvaluationData msg;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public EvaluationData getMsg() {
            return msg;
        }

        public void setMsg(EvaluationData msg) {
            this.msg = msg;
        }
    }

    private class EvaluationData {
        private String name;

        private String grade;

        private int evaluatenum;

        private String photo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getEvaluatenum() {
            return evaluatenum;
        }

        public void setEvaluatenum(int evaluatenum) {
            this.evaluatenum = evaluatenum;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

    /*构建请求的参数*/
    private Map<String,String>getPostStringParamsToapp(){
        // Builds the POST fields. A session with user info supplies the user id and nickname;
        // otherwise the device id stands in for the id and a fixed not-logged-in label for the
        // name.
        Map<String,String> map = new HashMap<String, String>();
        String username="未登录用户";
        String userid="";
        Session session = Session.defaultSession(this);
        if(session.getUserInfo()!=null)
        {
            userid=session.getUserId();
            username=session.getUserInfo().getNickname();

        }else {
            username="未登录用户";
            userid=CommonUtil.getDeviceId(QueryEvaluationActivity.this);

        }
        String version= CommonUtil.getVersionCode(getApplicationContext());//当前版本号
        String canshu="";
        String equipment= Build.MODEL;//设备名称
        String usernetwork=CommonUtil.getCurrentNetType(getApplicationContext());//当前网络

        map.put("userid",userid);
        map.put("app","drug");
        map.put("username",username);
        // String.valueOf on the float gives e.g. "4.0" or "4.5", unlike the six-decimal grade in
        // the GET.
        map.put("star",String.valueOf(mRatingBar.getRating()));
        map.put("version",version);
        // canshu is empty, so equipment is just the device model.
        map.put("equipment", equipment + canshu);
        map.put("usernetwork", usernetwork);
        String sign="";
        map.put("questionid",mQid);
        // The sign covers user id and question id only, joined in that order; a null mQid becomes
        // the text "null".
        sign=NetworkUtil.generateSign(userid+mQid);
        try {
            // content is sent as typed, without the URL encoding used for the GET.
            map.put("content", mContentEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("sign",sign);
        return  map;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page's resume and pause to the Baidu statistics service.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    @Override
    protected void onStop() {
        // Saves the current text as the draft for this doctor on every stop; commit writes
        // synchronously before the activity moves on.
        mShare.edit().putString(share_content + mDid, mContentEdit.getText().toString())
                .commit();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests under way are cancelled, so no reply reaches the closed screen.
        mRequestQueue.cancelAll(this);
        // Stops the dispatchers of this queue, which onCreate built for this activity alone.
        mRequestQueue.stop();
    }



}
