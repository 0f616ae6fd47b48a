/*
 * Login screen: reads the user name and password, posts them with the device id and a sign to the
 * login endpoint, and on success stores the returned user in the Session and closes. Requests are
 * tagged with the activity and go on a queue owned by this screen, so onDestroy can cancel them
 * and stop the queue. The progress dialog is shown before sending and dismissed on every reply
 * path and in onDestroy. The back button hides the keyboard and finishes; the register button
 * opens RegisterActivity.
 */
package com.caldenex.drug.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.NetworkConst;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {

    private EditText mUserNameEdit;
    private EditText mPasswordEdit;

    private ProgressDialog mProgressDialog;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A queue for this screen only, built from the application context; it is stopped in
        // onDestroy so its threads end with the screen.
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
        // Dismissed here so a dialog still showing does not outlive its window.
        dismissProgress();
        // Requests under way are cancelled, so no reply reaches the closed screen.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
    }

    private void login() {
        CommonUtil.hideInputKeyboard(this, mUserNameEdit);
        final String userName = getEditText(mUserNameEdit);
        final String password = getEditText(mPasswordEdit);
        final String deviceId = CommonUtil.getDeviceId(this);

        // Empty fields stop here, before any dialog or request; whitespace-only input passes
        // because nothing is trimmed.
        if (userName.length() <= 0 || password.length() <= 0) {
            showErrorMessage(getString(R.string.login_info_empty));
            return;
        }

        // Computed once from user name, password and device id joined in that order, so "u", "p"
        // and "d" sign "upd"; getParams sends this same value.
        final String sign = NetworkUtil.generateSign(userName + password + deviceId);

        mProgressDialog = DialogManager.showProgressDialog(this, R.string.login_progress);

        StringRequest request = new StringRequest(Request.Method.POST, NetworkConst.LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so an exception below cannot leave the dialog up.
                dismissProgress();
                try {
                    // Gson gives null for an empty body, so reading result.result throws; the
                    // catch then falls through to the generic failure message.
                    LoginResult result = new Gson().fromJson(response, LoginResult.class);
                    if (result.result == 1 && result.data != null) {
                        // 账号密码登录的用户可以修改密码
                        result.data.setSupportChangePsw(true);
                        Session.defaultSession(LoginActivity.this).setUserInfo(result.data);
                        Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // A non-empty server message is shown as it is; otherwise control falls
                    // through to the generic login_fail text.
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put(NetworkConst.POST_PARAM_USER, userName);
                map.put(NetworkConst.POST_PARAM_PASSWORD, password);
                map.put(NetworkConst.POST_PARAM_DEVICE_ID, deviceId);
                map.put(NetworkConst.POST_PARAM_SIGN, sign);
                return map;
            }
        };
        // This tag is what cancelAll(this) in onDestroy matches.
        request.setTag(LoginActivity.this);
        mRequestQueue.add(request);
        mRequestQueue.start();
    }

    private void dismissProgress() {
        // The null check lets both reply handlers and onDestroy call this without tracking whether
        // a dialog is up.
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
        // Null text becomes "", so the length checks in login never see null.
        return cs != null ? cs.toString() : "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause.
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
        /**
         * Gson sets these private fields by reflection, so their names must match the reply's
         * keys.
         */
        private int result;
        private String msg;
        private UserInfo data;
    }
}
