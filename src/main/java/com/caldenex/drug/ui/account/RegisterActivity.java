/*
 * Registers a new account by phone number in two steps: getVerifyCode asks the server to send a
 * code to the phone, then register posts the phone, password, code and device id. Each method
 * checks its input first and shows a progress dialog. It then queues a Volley request tagged with
 * this activity. The callbacks dismiss the dialog and show either the server's message or a fixed
 * failure string. The queue is made in onCreate, and onDestroy cancels the tagged requests and
 * stops it.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.NetworkUtil;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends Activity {
	@InjectView(R.id.register_phone_num_edit)
	EditText mPhoneNumEdit;

	@InjectView(R.id.title_bar)
	TitleBar mTitleBar;

	@InjectView(R.id.register_password_edit)
	EditText mPasswordEdit;

	@InjectView(R.id.register_verify_code_edit)
	EditText mVerifyCodeEdit;

	private ProgressDialog mProgressDialog;
	/**
	 * Built from the application context in onCreate and used only for this activity's requests.
	 */
	private RequestQueue mRequestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must follow setContentView, because injection looks up the views in the layout just set,
		// and mTitleBar is used right after.
		ButterKnife.inject(this);
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());

		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.hideInputKeyboard(RegisterActivity.this, mPhoneNumEdit);
				RegisterActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a reply that comes after this finds no dialog: it is not delivered
		mRequestQueue.cancelAll(this);
		mRequestQueue.stop();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@OnClick(R.id.register_fetch_verify_code_btn)
	void getVerifyCode() {
		CommonUtil.hideInputKeyboard(this, mPhoneNumEdit);

		final String phoneNum = getEditText(mPhoneNumEdit);
		// The number must be exactly 11 characters, so a 10- or 12-character entry is rejected
		// before any dialog or request. Only the length is checked, not the characters.
		if (phoneNum.length() != 11) {
			showErrorMessage(R.string.phone_num_empty);
			return;
		}

		mProgressDialog = DialogManager.showProgressDialog(this, R.string.fetching_verify_code);
		mProgressDialog.show();

		// The sign is computed from the phone number alone and sent beside it as a query
		// parameter.
		String sign = NetworkUtil.generateSign(phoneNum);
		String format = "https://api.healthapp.example/mobile_app_new.php?act=regcode&phone=%s&sign=%s";
		String url = String.format(format, phoneNum, sign);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						mProgressDialog.dismiss();
						mProgressDialog = null;

						try {
							// A result of 1 means success and any other value shows the server's
							// msg. getInt and getString throw when a key is absent, so a reply
							// lacking result or msg goes to the catch and then to the generic
							// failure message.
							int result = jsonObject.getInt("result");
							if (result == 1) {
								Toast.makeText(getApplicationContext(),
										R.string.fetch_verify_code_success,
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								if (jsonObject.getString("msg") != null) {
									showErrorMessage(jsonObject.getString("msg"));
									return;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						showErrorMessage(R.string.fetch_verify_code_fail);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
						showErrorMessage(R.string.fetch_verify_code_fail);
					}
				});
		// The tag lets cancelAll(this) in onDestroy find this request.
		request.setTag(this);
		mRequestQueue.add(request);
		mRequestQueue.start();
	}

	@OnClick(R.id.register_register_btn)
	void register() {
		CommonUtil.hideInputKeyboard(this, mPhoneNumEdit);
		final String phoneNum = getEditText(mPhoneNumEdit);
		final String password = getEditText(mPasswordEdit);
		final String verifyCode = getEditText(mVerifyCodeEdit);
		final String deviceId = CommonUtil.getDeviceId(this);

		// The phone must be exactly 11 characters, and the password and code must not be empty.
		// For example, an empty code with a valid phone and password shows register_info_empty and
		// sends nothing.
		if (phoneNum.length() != 11 || password.length() <= 0 || verifyCode.length() <= 0) {
			showErrorMessage(R.string.register_info_empty);
			return;
		}

		mProgressDialog = DialogManager.showProgressDialog(this, R.string.registering);
		mProgressDialog.show();

		String url = "https://api.healthapp.example/mobile_app_new.php?act=mbreg";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressDialog.dismiss();
						mProgressDialog = null;

						try {
							Gson gson = new Gson();
							// Gson returns null for an empty body. The exception that follows,
							// like one from a malformed body, lands in the catch and shows
							// register_fail.
							RegisterResult registerResult = gson.fromJson(response, RegisterResult.class);
							if (registerResult.getResult() == 1) {
								Toast.makeText(getApplicationContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
								// The activity closes only on result 1; a failure keeps it open so
								// the entries can be corrected.
								RegisterActivity.this.finish();
								return;
							} else {
								if (registerResult.getMsg() != null && registerResult.getMsg().length() > 0) {
									showErrorMessage(registerResult.getMsg());
									return;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						showErrorMessage(R.string.register_fail);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
				showErrorMessage(R.string.register_fail);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phoneNum);
				map.put("passwd", password);
				map.put("devid", deviceId);
				map.put("code", verifyCode);
				// The sign is computed over phone, password, device id and code, joined in that
				// order with no separator.
				map.put("sign", NetworkUtil.generateSign(phoneNum + password + deviceId + verifyCode));
				return map;
			}
		};
		request.setTag(this);

		mRequestQueue.add(request);
		mRequestQueue.start();
	}

	private void showErrorMessage(String errorMessage) {
		DialogManager.showSingleButton(this, R.string.public_alert_error_title, errorMessage,
				R.string.public_alert_btn_confirmed, null);
	}

	private void showErrorMessage(int errorMessageResId) {
		DialogManager.showSingleButton(this, R.string.public_alert_error_title, errorMessageResId,
				R.string.public_alert_btn_confirmed, null);
	}

	/**
	 * Returns an empty string instead of null, so the length checks in both request methods cannot
	 * throw.
	 */
	private String getEditText(EditText editText) {
		CharSequence cs = editText.getText();
		return cs != null ? cs.toString() : "";
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 百度统计
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 百度统计
		StatService.onPause(this);
	}

	/**
	 * Gson fills this from the response's msg and result keys. result stays 0 when the key is
	 * missing, and register treats 0 as a failure.
	 */
	private class RegisterResult {
		private String msg;
		private int result;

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
