package com.caldenex.drug.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.NetworkConst;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends Activity {

    private EditText mUserNameEdit;
    private EditText mPasswordEdit;

    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        mUserNameEdit = (EditText) findViewById(R.id.login_username_edit);
        mPasswordEdit = (EditText) findViewById(R.id.login_password_edit);

        ((TitleBar) findViewById(R.id.title_bar)).setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideInputKeyboard(LoginActivity.this, mUserNameEdit);
                finish();
            }
        });
        findViewById(R.id.login_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    private void login() {
        CommonUtil.hideInputKeyboard(this, mUserNameEdit);
        String userName = getEditText(mUserNameEdit);
        String password = getEditText(mPasswordEdit);
        String deviceId = CommonUtil.getDeviceId(this);

        if (userName.length() <= 0 || password.length() <= 0) {
            showErrorMessage(getString(R.string.login_info_empty));
            return;
        }

        String encodedName;
        try {
            encodedName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        String sign = NetworkUtil.generateSign(userName + password + deviceId);
        String url = String.format(NetworkConst.LOGIN, encodedName, password, deviceId, sign);

        mProgressDialog = DialogManager.showProgressDialog(this, R.string.login_progress);

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                try {
                    LoginResult result = new Gson().fromJson(response, LoginResult.class);
                    if (result.result == 1 && result.data != null) {
                        // 账号密码登录的用户可以修改密码
                        result.data.setSupportChangePsw(true);
                        Session.defaultSession(LoginActivity.this).setUserInfo(result.data);
                        Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    if (result.msg != null && result.msg.length() > 0) {
                        showErrorMessage(result.msg);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showErrorMessage(getString(R.string.login_fail));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                showErrorMessage(getString(R.string.login_fail));
            }
        });
        mRequestQueue.add(request);
        mRequestQueue.start();
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showErrorMessage(String errorMessage) {
        DialogManager.showSingleButton(this, R.string.public_alert_error_title, errorMessage,
                R.string.public_alert_btn_confirmed, null);
    }

    private String getEditText(EditText editText) {
        CharSequence cs = editText.getText();
        return cs != null ? cs.toString() : "";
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
     * {result, msg, data:{userid, nickname, photo}}; data maps onto UserInfo by field name.
     */
    private static class LoginResult {
        private int result;
        private String msg;
        private UserInfo data;
    }
}
