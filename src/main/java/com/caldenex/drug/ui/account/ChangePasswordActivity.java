/*
 * Lets a signed-in user change the account password. The three password fields are checked
 * locally, then a signed POST carries the old and new password to the server, and the JSON reply
 * decides between closing the screen with a success toast and showing an error dialog. ButterKnife
 * fills the view fields in onCreate, and the change button calls changePassword. mProgressDialog
 * doubles as an in-flight flag: it is set when a request goes out and cleared in both reply
 * callbacks, so taps while waiting send nothing. Each request is tagged with the activity so
 * onDestroy can cancel it.
 */
package com.caldenex.drug.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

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
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.account.Session;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends Activity {

    @InjectView(R.id.title_bar)
    TitleBar mTitleBar;

    @InjectView(R.id.change_password_confirm_password_edit)
    EditText mConfirmPasswordEdit;

    @InjectView(R.id.change_password_new_password_edit)
    EditText mNewPasswordEdit;

    @InjectView(R.id.change_password_old_password_edit)
    EditText mOldPasswordEdit;

    /**
     * Non-null only while a change request is waiting for its reply; changePassword checks it
     * before doing anything.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Owned by this screen: created in onCreate, then cancelled and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.inject(this);

        // Back hides the soft keyboard bound to the old-password field and closes the screen.
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideInputKeyboard(ChangePasswordActivity.this, mOldPasswordEdit);
                finish();
            }
        });

        mRequestQueue = Volley.newRequestQueue(getApplicationContext());
    }

    @OnClick(R.id.change_password_change_btn)
    void changePassword() {
        if (mProgressDialog == null) {
            CommonUtil.hideInputKeyboard(this, mOldPasswordEdit);
            final String oldPassword = mOldPasswordEdit.getText().toString();
            final String newPassword = mNewPasswordEdit.getText().toString();
            String confirmPassword = mConfirmPasswordEdit.getText().toString();

            // Checks run in the order old, new, confirm, and only the first failure is shown; an
            // empty confirm field can only match an empty new password, which the previous check
            // already rejects.
            if (oldPassword == null || oldPassword.length() == 0) {
                showErrorMessage(R.string.old_password_is_empty);
                return;
            }

            if (newPassword == null || newPassword.length() == 0) {
                showErrorMessage(R.string.new_password_is_empty);
                return;
            }

            if (!newPassword.equals(confirmPassword)) {
                showErrorMessage(R.string.password_are_not_same);
                return;
            }

            // The returned dialog is the reference both callbacks dismiss and clear.
            mProgressDialog = DialogManager.showProgressDialog(this, R.string.sending_message);
            StringRequest request = new StringRequest(Request.Method.POST, "https://service-one.example/mobile_app.php?act=UpdPassword",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;

                            try {
                                Gson gson = new Gson();
                                ChangePasswordResult result =  gson.fromJson(response, ChangePasswordResult.class);
                                // Only a result field equal to 1 counts as success; any other
                                // value, a reply Gson cannot parse, or a null result from an empty
                                // reply falls through to the failure dialog below.
                                if (result.getResult() == 1) {
                                    Toast.makeText(ChangePasswordActivity.this, R.string.change_password_success, Toast.LENGTH_LONG).show();
                                    // The return skips the failure dialog; finish closes the
                                    // screen after the toast is queued.
                                    finish();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showErrorMessage(R.string.change_password_fail);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            volleyError.printStackTrace();
                            // The dialog reference is cleared on network failure too, so the user
                            // can tap change again.
                            mProgressDialog.dismiss();
                            mProgressDialog = null;

                            showErrorMessage(R.string.change_password_fail);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    Session session = Session.defaultSession(ChangePasswordActivity.this);
                    map.put("uid", session.getUserId());
                    map.put("password", oldPassword);
                    map.put("newpassword", newPassword);

                    StringBuilder sb = new StringBuilder();
                    // The sign covers user id, old password and new password joined with no
                    // separator, in that order; for uid 42, old abc and new xyz the signed text is
                    // 42abcxyz.
                    sb.append(session.getUserId()).append(oldPassword).append(newPassword);
                    String sign = NetworkUtil.generateSign(sb.toString());
                    map.put("sign", sign);
                    return map;
                }
            };

            // The tag lets onDestroy's cancelAll(this) find this request.
            request.setTag(ChangePasswordActivity.this);
            mRequestQueue.add(request);
            // Volley's start first stops any dispatchers already running, then starts new ones.
            mRequestQueue.start();
        }
    }

    /**
     * Shows a one-button error dialog with the given message, passing no click listener for the
     * button.
     */
    private void showErrorMessage(int messageId) {
        DialogManager.showSingleButton(
                this,
                R.string.public_alert_error_title,
                messageId,
                R.string.public_alert_btn_confirmed,
                null
        );
    }

    /**
     * Gson target for the reply; it fills result and msg from fields of the same names, and only
     * result decides success.
     */
    private class ChangePasswordResult {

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

    @Override
    protected void onResume() {
        super.onResume();
        // The statistics library pairs this call with StatService.onPause below to time the page
        // view.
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
        // stop halts the queue's dispatcher threads after the cancel, so the queue sends nothing
        // more.
        mRequestQueue.stop();
    }
}
