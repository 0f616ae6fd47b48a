/*
 * Runs a text feedback screen and posts the typed text to a feedback endpoint through FormPoster.
 * onCreate binds the layout, keeps the text field, submit button, input method manager and an HTTP
 * client in fields, and hands this activity to the click, text-watch and handler objects it
 * creates. The static helpers take the activity as an argument and read those fields, so they only
 * work after onCreate has run.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.DeviceInfo;
import com.caldenex.drug.util.ErrorDialogHelper;
import com.caldenex.drug.util.FormPoster;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class FeedBackActivity extends Activity {

	Handler handler = null;
	ProgressDialog progressDialog = null;

	EditText feedbackText;

	Button submitButton;

	InputMethodManager inputMethodManager;

	boolean hasContent = false;
	boolean hasSubject = false;

	boolean submitEnabled = false;

	HttpClient httpClient;

	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset: 32
	 * characters for the 16-byte digest, or null if MD5 is unavailable.
	 */
	static String md5(String string) {

		byte[] hash = null;
		String hex = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = string.getBytes();
			md.update(bytes, 0, bytes.length);
			hash = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				// Masking with 0xff turns a signed byte into 0-255 before formatting, so byte -1
				// becomes 255 and prints as ff, and byte 10 keeps its leading zero as 0a.
				sb.append(String.format("%02x", hash[i] & 0xff));
			}
			hex = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return hex;
	}

	static void hideKeyboard(FeedBackActivity activity) {
		activity.inputMethodManager.hideSoftInputFromWindow(
				activity.submitButton.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Only zero-length text counts as empty; a field holding just spaces counts as content.
	 */
	static boolean isContentEmpty(FeedBackActivity activity) {
		return activity.feedbackText.getText().toString().length() == 0;
	}

	// 提交反馈内容
	static boolean submitFeedback(FeedBackActivity activity) {
		// One form post whose outcome is post()'s boolean; the typed text is sent twice, under
		// feedback and content, and contact is added only when DeviceInfo returns a non-null phone
		// number.
		FormPoster poster = new FormPoster();
		poster.setUrl("http://admin.medsite.example/api/feedback.php");
		poster.addParam("feedback", activity.feedbackText.getText().toString());
		poster.addParam("num", "YOUR_CLIENT_NUM");
		poster.addParam("formto", "药品指南");
		poster.addParam("phone", "android");
		DeviceInfo deviceInfo = new DeviceInfo();
		if (deviceInfo.getPhoneNumber() != null) {
			poster.addParam("contact", deviceInfo.getPhoneNumber());
		}
		poster.addParam("sign", md5("YOUR_SIGN_SECRET"));
		poster.addParam("content", activity.feedbackText.getText().toString());
		return poster.post();
	}

	// 根据输入状态切换提交按钮
	static void updateSubmitButton(FeedBackActivity activity) {
		// Enabled when either flag is set and disabled only when both are clear; submitEnabled
		// mirrors the button so setEnabled runs only on a change. Example: hasContent true,
		// hasSubject false, submitEnabled false takes the else branch and enables it.
		if (!activity.hasContent && !activity.hasSubject) {
			if (activity.submitEnabled) {
				activity.submitButton.setEnabled(false);
				activity.submitEnabled = false;
			}
		} else if (!activity.submitEnabled) {
			activity.submitButton.setEnabled(true);
			activity.submitEnabled = true;
		}
	}

	boolean resumed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		new ActivityHelper(this);

		new ErrorDialogHelper(this, R.string.feedback_submit_error);

		httpClient = new DefaultHttpClient();

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setText(R.string.feedback_submit);
		// Starting disabled matches submitEnabled's initial false, which updateSubmitButton relies
		// on to see the first change.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new SubmitClickListener(this));

		feedbackText = (EditText) findViewById(R.id.edt_content);
		feedbackText.addTextChangedListener(new FeedbackTextWatcher(this));

		handler = new FeedbackHandler(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		resumed = true;
	}

}
