/*
 * Screen where a user writes a question, optionally chooses sex, age and anonymity, attaches up to
 * three images, and then posts it. onCreate decides between a first question and a follow-up from
 * three intent extras. That flag then steers validation, the URLs, the posted fields and what
 * happens after success. Images flow from the picker through onActivityResult into three slot
 * paths and a count, which the param builders read when submit queues two multipart POSTs on one
 * Volley queue. Only the first request's reply is acted on, and both carry the activity as tag so
 * onDestroy can cancel them.
 */
package com.caldenex.drug.ui.query;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.MultiPartStack;
import com.caldenex.drug.engine.MultiPartStringRequest;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.base.BaseActivity;
import com.caldenex.drug.utils.StringUtil;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.ImageCenterButton;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.VoiceInputEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubmitQueryActivity extends BaseActivity {

    /**
     * True for a new question, false for a follow-up; set once in onCreate.
     */
    private boolean isFirstQuery;
    @InjectView(R.id.submit_query_first_query_layout)
    View mFirstQueryLayout;
    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;
    @InjectView(R.id.submit_query_edit)
    VoiceInputEditText mEdit;

    @InjectView(R.id.submit_query_man_btn)
    ImageCenterButton mManBtn;
    @InjectView(R.id.submit_query_woman_btn)
    ImageCenterButton mWomanBtn;
    @InjectView(R.id.submit_query_age_btn)
    ImageCenterButton mAgeBtn;

    @InjectView(R.id.submit_query_image_1)
    ImageView mImageView1;
    @InjectView(R.id.submit_query_image_2)
    ImageView mImageView2;
    @InjectView(R.id.submit_query_image_3)
    ImageView mImageView3;

    @InjectView(R.id.submit_query_delete_view_1)
    View mImageDeleteView1;
    @InjectView(R.id.submit_query_delete_view_2)
    View mImageDeleteView2;
    @InjectView(R.id.submit_query_delete_view_3)
    View mImageDeleteView3;

    /**
     * The slot image view last tapped. onActivityResult reads its id to know which slot the image
     * fills, so it must be set before the picker returns.
     */
    private ImageView mCurrentSelectImageView;
    /**
     * Non-null while a submission is in flight. submit uses it as a guard so a second tap does not
     * queue the requests again.
     */
    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;
    /**
     * -1 means not chosen, 0 man, 1 woman.
     */
    private int mSex = -1;
    /**
     * -1 means not chosen; otherwise an age from 10 to 100 set by selectAge.
     */
    private int mAge = -1;
    private int mIsAnonymous = 0;
    /**
     * Number of slots holding an image, sent as imgnum. It is kept in step with the three file
     * names below.
     */
    private int imgSize = 0;
    /**
     * Path of the image for each slot, or null when the slot is empty.
     */
    private String mFileName1;
    private String mFileName2;
    private String mFileName3;
    private String mQid;
    private String mRid;
    private String mRuid;
    /**
     * Uri returned when the picker is shown. The result branch for request codes other than 1
     * reads it.
     */
    private Uri mImageUri;
    private String medicinename;
    private SendLogData sendlog;
    /**
     * Created once and reused, so repeated taps without a network show the same toast.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_query);
        ButterKnife.inject(this);

        // Fields inherited from BaseActivity, set here to label this screen.
        operation = "goAskDoc";
        action = "index";
        sendlog = new SendLogData(this);

        Intent intent = getIntent();
        mQid = intent.getStringExtra("QueryId");
        mRid = intent.getStringExtra("ReplyId");
        mRuid = intent.getStringExtra("ReplyUserId");
        medicinename = intent.getStringExtra("medicinename");
        mEdit.setText(medicinename);
        // All three extras must be present for a follow-up. If any one is missing, the screen
        // becomes a first question with the sex, age and anonymity layout shown.
        if (mQid != null && mRid != null && mRuid != null) {
            mFirstQueryLayout.setVisibility(View.GONE);
            isFirstQuery = false;
            mTitleBar.setTitle(getString(R.string.add_question_title));
        } else {
            mFirstQueryLayout.setVisibility(View.VISIBLE);
            isFirstQuery = true;
        }
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.hideInputKeyboard(SubmitQueryActivity.this,
                        mEdit);
                StatService.onEvent(SubmitQueryActivity.this,
                        "SubmitQueryActivity", "咨询药师点击返回");
                sendlog.SendLog("askDocPop", "askDoc");
                finish();
            }
        });
        // All three slots share one listener that tells them apart by the tapped view; the delete
        // buttons likewise share one.
        mImageView1.setOnClickListener(mImageViewOnClickListener);
        mImageView2.setOnClickListener(mImageViewOnClickListener);
        mImageView3.setOnClickListener(mImageViewOnClickListener);
        mImageDeleteView1.setOnClickListener(mImageDeleteOnClickListener);
        mImageDeleteView2.setOnClickListener(mImageDeleteOnClickListener);
        mImageDeleteView3.setOnClickListener(mImageDeleteOnClickListener);

        // MultiPartStack lets the queue send the multipart bodies built by MultiPartStringRequest.
        mRequestQueue = Volley.newRequestQueue(
                getApplicationContext(), new MultiPartStack());

        // Starts with man chosen, so mSex is 0 rather than -1 from the start.
        selectMan();
    }

    @OnClick(R.id.submit_query_mic_btn)
    void startVoiceInput() {
        StatService.onEvent(SubmitQueryActivity.this,
                "SubmitQueryActivity", "点击语音");
        mEdit.startVoiceInput();
    }

    @OnClick(R.id.submit_query_submit_btn)
    void submit() {
        // The branch compares against the text "null"; only when getCurrentNetType returns it does
        // the toast branch run instead of submitting.
        if (!(CommonUtil.getCurrentNetType(SubmitQueryActivity.this).equals("null"))) {
            StatService.onEvent(SubmitQueryActivity.this,
                    "SubmitQueryActivity", "点击提交");
            sendlog.SendLog("posQuestion", "askDoc");

            Editable content = mEdit.getText();
            // Length counts chars of the text; for example, 9 chars is refused as too short, while
            // 10 is accepted.
            if (content == null || content.toString().length() == 0) {
                showErrorMessage(R.string.submit_content_is_empty, null);
            } else if (content.toString().length() < 10) {
                showErrorMessage(R.string.submit_content_is_not_enough, null);
            } else {
                // Sex and age are only demanded for a first question, since the follow-up layout
                // hides those controls.
                if (isFirstQuery) {
                    if (mSex == -1) {
                        showErrorMessage(R.string.submit_sex_is_invalid, null);
                        return;
                    } else if (mAge == -1) {
                        showErrorMessage(R.string.submit_age_is_invalid, null);
                        return;
                    }
                }

                // A null dialog means nothing is in flight. Both listeners of the main request
                // reset it to null, while the second request's listeners never touch it.
                if (mProgressDialog == null) {
                    mProgressDialog = DialogManager.showProgressDialog(
                            SubmitQueryActivity.this,
                            R.string.submit_query_progress);
                    String url;
                    String url_app;
                    // Both URLs follow the same flag: a first question posts to the ask endpoints,
                    // a follow-up to the follow-up ones.
                    if (isFirstQuery) {
                        url = "https://api.club.example/mobile_app.php?act=Ask";
                        url_app = "https://api.m.example/apitest/?m=Public&act=question";
                    } else {
                        url = "https://api.club.example/mobile_app_new.php?act=zhuiwen_new";
                        url_app = "https://api.m.example/apitest/?m=Public&act=questioning";
                    }
                    MultiPartStringRequest jsRequest = new MultiPartStringRequest(
                            Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    System.out.println("jdoe-submit_query" + ":" + response);
                                    // Dismissed before parsing, so a parse failure below still
                                    // ends the progress state.
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                    // Any exception while parsing or acting on the reply is only
                                    // printed, leaving the screen open with no message.
                                    try {
                                        Gson gson = new Gson();
                                        SubmitQueryResult result = gson
                                                .fromJson(
                                                        response,
                                                        SubmitQueryResult.class);
                                        // Only result 1 counts as success; a missing field leaves
                                        // it at Gson's default of 0.
                                        if (result.getResult() == 1) {
                                            StatService.onEvent(
                                                    SubmitQueryActivity.this,
                                                    "SubmitQueryActivity",
                                                    "提交成功");

                                            Toast.makeText(
                                                    SubmitQueryActivity.this,
                                                    R.string.submit_query_success,
                                                    Toast.LENGTH_SHORT).show();
                                            if (isFirstQuery) {
                                                Intent intent = new Intent(
                                                        SubmitQueryActivity.this,
                                                        SimilarQueryListActivity.class);
                                                String content = mEdit
                                                        .getText()
                                                        .toString();
                                                // Passes at most the first 10 chars of the text as a
                                                // search key; for example, 25 chars gives chars 0 to
                                                // 9. Math.min keeps substring in range if the text
                                                // has since become shorter.
                                                intent.putExtra(
                                                        "SearchKeyWord",
                                                        content.substring(0, Math
                                                                .min(10,
                                                                        content.length())));
                                                startActivity(intent);
                                            } else {
                                                // A follow-up reports RESULT_OK to the caller
                                                // instead of opening the similar-query list.
                                                setResult(RESULT_OK);
                                            }
                                            CommonUtil.hideInputKeyboard(
                                                    SubmitQueryActivity.this,
                                                    mEdit);
                                            finish();
                                        } else {
                                            // A non-empty server msg replaces the generic failure
                                            // text.
                                            showErrorMessage(
                                                    R.string.submit_query_fail,
                                                    result.getMsg());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            StatService.onEvent(
                                    SubmitQueryActivity.this,
                                    "SubmitQueryActivity",
                                    "提交失败");
                            showErrorMessage(
                                    R.string.submit_query_fail,
                                    null);
                        }
                    }) {
                        @Override
                        public Map<String, File> getFileUploads() {
                            return getPostFileParams();
                        }

                        @Override
                        public Map<String, String> getStringUploads() {
                            return getPostStringParams();
                        }
                    };

                    // The second request sends the same question to another endpoint with string
                    // fields only. Its reply is just logged and its errors ignored, so it never
                    // changes what the user is shown.
                    MultiPartStringRequest jsRequestForapp = new MultiPartStringRequest(
                            Request.Method.POST, url_app,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("response", response.toString());

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {

                        @Override
                        public Map<String, String> getStringUploads() {
                            return getPostStringParamsToapp();
                        }
                    };
                    // Tagging with the activity lets onDestroy cancel both requests with
                    // cancelAll(this).
                    jsRequest.setTag(SubmitQueryActivity.this);
                    mRequestQueue.add(jsRequest);
                    jsRequestForapp.setTag(SubmitQueryActivity.this);
                    mRequestQueue.add(jsRequestForapp);
                    mRequestQueue.start();
                }
            }
        } else {
            if (toast == null) {
                toast = Toast.makeText(SubmitQueryActivity.this, "当前网络不可用,请检查您的网络设置.", 3000);
            }
            toast.show();
        }
    }

    /**
     * Makes the two sex buttons act as a pair: one checked with the pressed icon, the other
     * cleared. selectWoman mirrors it with mSex set to 1.
     */
    @OnClick(R.id.submit_query_man_btn)
    void selectMan() {
        CommonUtil.hideInputKeyboard(SubmitQueryActivity.this,
                mEdit);
        mManBtn.setChecked(true);
        mManBtn.setIconLeft(R.drawable.submitquery_man_indi_icon_pressed);
        mWomanBtn.setChecked(false);
        mWomanBtn
                .setIconLeft(R.drawable.submitquery_women_indi_icon_normal);
        mSex = 0;
    }

    @OnClick(R.id.submit_query_woman_btn)
    void selectWoman() {
        CommonUtil.hideInputKeyboard(SubmitQueryActivity.this,
                mEdit);
        mManBtn.setChecked(false);
        mManBtn
                .setIconLeft(R.drawable.submitquery_man_indi_icon_normal);
        mWomanBtn.setChecked(true);
        mWomanBtn
                .setIconLeft(R.drawable.submitquery_women_indi_icon_pressed);
        mSex = 1;
    }

    @OnClick(R.id.submit_query_age_btn)
    void selectAge() {
        CommonUtil.hideInputKeyboard(SubmitQueryActivity.this,
                mEdit);
        // 91 entries hold ages 10 through 100; index i shows age i + 10.
        String[] ages = new String[91];
        for (int i = 0, age = 10; i < ages.length; i++, age++) {
            ages[i] = String.valueOf(age);
        }
        DialogManager.showSingleChoiceDialog(SubmitQueryActivity.this,
                R.string.age_choice_title, ages, -1, true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reverses the array mapping: which 0 gives 10, which 90 gives 100. Change
                        // both together if the range moves.
                        mAge = which + 10;
                        mAgeBtn.setText(getString(
                                R.string.age_format, mAge));
                    }
                });
    }

    @OnCheckedChanged(R.id.submit_query_anonymous_checkbox)
    void onAnonymousCheckChanged(boolean isChecked) {
        StatService.onEvent(SubmitQueryActivity.this,
                "SubmitQueryActivity", "匿名提问");

        CommonUtil.hideInputKeyboard(SubmitQueryActivity.this,
                mEdit);
        // Stored as 0 or 1 because it is sent as a string param and concatenated into the sign.
        mIsAnonymous = isChecked ? 1 : 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Any other result code leaves every slot untouched.
        if (resultCode == RESULT_OK) {
            String fileName = null;
            Bitmap bitmap = null;
            // Request code 1 brings the picked image in data. The other branch relies on the
            // mImageUri saved when the picker was shown.
            if (requestCode == 1) {
                mImageUri = data.getData();
                fileName = getRealPathFromURI(mImageUri);
                if (fileName == null) {
                    // If the media store gives no path, the uri's own path is tried instead.
                    fileName = mImageUri.getPath();
                }
                if (fileName != null) {
                    bitmap = CommonUtil.getSampleBitmap(200, 200,
                            fileName);
                    // The sample is saved to a file of the app's own, not over the picked photo.
                    fileName = new File(getCacheDir(), "query_image_"
                            + mCurrentSelectImageView.getId() + ".jpg").getPath();
                }
            } else {
                // mImageUri can be null here; then fileName stays null and the error dialog below
                // is shown.
                if (mImageUri != null) {
                    fileName = mImageUri.getPath();
                    bitmap = CommonUtil.getSampleBitmap(200, 200,
                            fileName);
                }
            }
            // Both a path and a decoded bitmap are needed; otherwise an open-image error is shown
            // and no slot changes.
            if (fileName != null && bitmap != null) {
                switch (mCurrentSelectImageView.getId()) {
                    case R.id.submit_query_image_1:
                        // The count only grows when the slot was empty, so replacing an image
                        // keeps it right; for example, picking twice into slot 1 leaves imgSize at
                        // 1.
                        if (mFileName1 == null) {
                            imgSize++;
                        }
                        mFileName1 = fileName;
                        mImageDeleteView1.setVisibility(View.VISIBLE);
                        break;
                    case R.id.submit_query_image_2:
                        if (mFileName2 == null) {
                            imgSize++;
                        }
                        mFileName2 = fileName;
                        mImageDeleteView2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.submit_query_image_3:
                        if (mFileName3 == null) {
                            imgSize++;
                        }
                        mFileName3 = fileName;
                        mImageDeleteView3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // The sampled bitmap is shown in the tapped slot whatever its id.
                mCurrentSelectImageView.setImageBitmap(bitmap);

                // The sample is written as JPEG at quality 80 to fileName, so the upload sends the
                // sampled image. In the branch for other request codes, that path is the mImageUri
                // path itself. A write failure is only printed, and the slot keeps its path.
                try {
                    OutputStream output = new FileOutputStream(
                            fileName);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                            output);
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                showErrorMessage(R.string.open_image_fail, null);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("NewApi")
    public String getRealPathFromURI(Uri contentUri) {
        String fileName = null;
        // For a document Uri whose id looks like "image:42", the part after the colon, 42, is
        // taken as the media _ID and looked up among external images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(this, contentUri)
                && DocumentsContract.getDocumentId(contentUri).contains(":")) {
            String docid = DocumentsContract.getDocumentId(contentUri);
            String imagId = docid.split(":")[1];
            String[] proj = {MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media._ID + "=?";
            String selectionArgs[] = new String[]{imagId};

            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                    selection, selectionArgs, null);
            int column_index = cursor.getColumnIndex(proj[0]);
            if (cursor.moveToFirst()) {
                fileName = cursor.getString(column_index);
            }
            cursor.close();
        }

        // Falls back to querying the Uri itself when the document lookup found nothing or did not
        // apply.
        if (fileName == null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null,
                    null, null);
            // A null cursor means the provider gave no answer, so null is returned.
            if (cursor == null) {
                fileName = null;
            } else {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                fileName = cursor.getString(column_index);
            }
        }
        return fileName;
    }

    /**
     * Builds the text fields for the main request. The user id, or the device id when nobody is
     * signed in, is sent under a different key but feeds the sign either way.
     */
    private Map<String, String> getPostStringParams() {
        Map<String, String> params = new HashMap<String, String>();
        Session session = Session.defaultSession(this);
        String uid;
        if (session.getUserInfo() != null) {
            uid = session.getUserId();
            params.put("uid", uid);
        } else {
            uid = CommonUtil.getDeviceId(this);
            params.put("deviceid", uid);
        }
        String sign;
        if (isFirstQuery) {
            params.put("anonymous", String.valueOf(mIsAnonymous));
            params.put("subject", "653");
            params.put("subject_pid", "272");
            params.put("sex", String.valueOf(mSex));
            params.put("age", String.valueOf(mAge));
            params.put("imei", CommonUtil.getDeviceId(this));
            params.put("fromurl", "Drug_Appstore");

            // The sign covers these values in a fixed order; for example, uid "u1", anonymous 0,
            // sex 1 and age 30 hash the string "u10653272130".
            sign = NetworkUtil.generateSign(uid + mIsAnonymous + "653" + "272"
                    + mSex + mAge);
        } else {
            params.put("qid", mQid);
            params.put("rid", mRid);
            params.put("ruid", mRuid);
            // The sign joins qid, ruid and rid in that order, which differs from the order they
            // are put into params.
            sign = NetworkUtil.generateSign(uid + mQid + mRuid + mRid);
        }
        try {
            // If reading the text throws, the exception is printed and con is left out of the map.
            params.put("con", mEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("sign", sign);
        return params;
    }

    /**
     * Builds the text fields for the second request: user, app, device, network, sex, age, image
     * count and content. It is signed with a shorter string than the main request.
     */
    private Map<String, String> getPostStringParamsToapp() {
        Map<String, String> params = new HashMap<String, String>();
        Session session = Session.defaultSession(this);
        String uid;
        // Used when nobody is signed in; replaced by the nickname when a user is signed in.
        String username = "未登录用户";
        if (session.getUserInfo() != null) {
            uid = session.getUserId();
            username = session.getUserInfo().getNickname();
        } else {
            uid = CommonUtil.getDeviceId(this);
        }
        String version = CommonUtil.getVersionCode(getApplicationContext());
        String equip = android.os.Build.MODEL;
        String usernetwork = CommonUtil
                .getCurrentNetType(getApplicationContext());
        params.put("userid", uid);
        params.put("app", "drug");
        params.put("username", username);
        params.put("sex", String.valueOf(mSex));
        params.put("age", String.valueOf(mAge));
        params.put("version", version);
        params.put("equipment", equip + "");
        params.put("usernetwork", usernetwork);
        String sign;
        params.put("imgnum", String.valueOf(imgSize));
        if (isFirstQuery) {
            // A first question signs uid + sex + age, so "u1" with sex 0 and age 25 gives "u1025".
            // A follow-up inserts the qid after uid.
            sign = NetworkUtil
                    .generateSign(uid + mSex + mAge);
            params.put("isanonymous", String.valueOf(mIsAnonymous));
        } else {
            sign = NetworkUtil.generateSign(uid + mQid + mSex + mAge);
            params.put("questionid", mQid);
        }
        try {
            params.put("content", mEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("sign", sign);
        return params;
    }

    /**
     * Maps each filled slot to a multipart field, skipping empty slots without leaving a gap in
     * the names.
     */
    private Map<String, File> getPostFileParams() {
        Map<String, File> params = new HashMap<String, File>();

        ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(mFileName1);
        fileList.add(mFileName2);
        fileList.add(mFileName3);

        // The first present file goes under "imgfile", the next ones under "imgfile1", "imgfile2"
        int index = 0;
        for (String fileName : fileList) {
            String fieldName;
            if (index == 0) {
                fieldName = "imgfile";
            } else {
                fieldName = "imgfile" + index;
            }
            // index only advances when a file was added; for example, slots 2 and 3 filled with
            // slot 1 empty give "imgfile" and "imgfile1".
            if (addFile(params, fileName, fieldName)) {
                index++;
            }
        }
        return params;
    }

    /**
     * Adds fileName under fieldName only when it is non-null and non-empty, and returns whether it
     * did. The File is not checked for existence.
     */
    private boolean addFile(Map<String, File> params, String fileName,
                            String fieldName) {
        if (fileName != null && fileName.length() > 0) {
            File file = new File(fileName);
            params.put(fieldName, file);
            return true;
        }
        return false;
    }

    private View.OnClickListener mImageViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The returned Uri is kept for onActivityResult, and the tapped view becomes the slot
            // the result fills.
            mImageUri = CommonUtil.showImagePicker(SubmitQueryActivity.this);
            mCurrentSelectImageView = (ImageView) v;
        }
    };

    private View.OnClickListener mImageDeleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each delete view is only made visible once its slot holds an image, so the decrement
            // keeps imgSize equal to the number of filled slots.
            switch (v.getId()) {
                case R.id.submit_query_delete_view_1:
                    mImageView1.setImageResource(R.drawable.public_pick_image);
                    mImageDeleteView1.setVisibility(View.GONE);
                    mFileName1 = null;
                    imgSize -= 1;
                    break;
                case R.id.submit_query_delete_view_2:
                    mImageView2.setImageResource(R.drawable.public_pick_image);
                    mImageDeleteView2.setVisibility(View.GONE);
                    mFileName2 = null;
                    imgSize -= 1;
                    break;

                case R.id.submit_query_delete_view_3:
                    mImageView3.setImageResource(R.drawable.public_pick_image);
                    mImageDeleteView3.setVisibility(View.GONE);
                    mFileName3 = null;
                    imgSize -= 1;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a one-button error dialog; a non-empty hintmessage is shown in place of the
     * failmessage resource.
     */
    private void showErrorMessage(int failmessage, String hintmessage) {
        if (StringUtil.isEmpty(hintmessage)) {
            DialogManager.showSingleButton(SubmitQueryActivity.this,
                    R.string.public_alert_error_title, failmessage,
                    R.string.public_alert_btn_confirmed, null);
        } else {
            DialogManager.showSingleButton(SubmitQueryActivity.this,
                    R.string.public_alert_error_title, hintmessage,
                    R.string.public_alert_btn_confirmed, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the stats library can time visits to this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests under way are cancelled, so no reply reaches the closed screen.
        mRequestQueue.cancelAll(this);
        // Stops the queue created in onCreate, which no other screen uses.
        mRequestQueue.stop();
    }

    /**
     * Shape of the main reply as Gson reads it. Fields are filled by the names result and msg, so
     * renaming them breaks parsing.
     */
    private class SubmitQueryResult {
        private int result;
        private String msg;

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

    }

}
