/*
 * Lets the user post a review of one drug, with effect and side-effect choices from fixed
 * spinners, an illness taken from a loaded list or typed in, and a free-text detail. onCreate
 * reads the drug id and name from the launching intent and starts both a CommentLoader and a
 * CommentTask, with this activity registered as the listener of each. onNoData and onDataLoaded
 * switch between the empty view and the form. The submit button gets its click listener, and the
 * ResultHandler is created, only inside onDataLoaded, so nothing can be submitted before data
 * arrives. submitComment sends the task's three ids and the form values as a UTF-8 form POST and
 * reduces the reply to one of three strings.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.data.CommentTask;
import com.caldenex.drug.data.DrugCommentCallback;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ActivityLoadListener;
import com.caldenex.drug.util.CommentLoader;
import com.caldenex.drug.util.ErrorDialogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class DrugCommentPostActivity extends Activity implements OnItemSelectedListener,
		DrugCommentCallback, ActivityLoadListener {

	/**
	 * Started in onCreate and again by reload. It is made active only when data arrives while the
	 * activity is resumed, and its listener is cleared in onDestroy.
	 */
	CommentLoader loader = null;

	View emptyView, contentView;

	/**
	 * updateSubmitButton reads effectChecked and sideEffectChecked. submitEnabled mirrors the
	 * enabled state last given to the button, so setEnabled is called only when that state
	 * changes.
	 */
	boolean effectChecked = false, sideEffectChecked = false, submitEnabled = false;

	EditText nameEdit, detailEdit;
	Button submitButton;

	private CommentTask commentTask = null;
	private long drugId = 0;
	private String drugName = "";

	private TextView titleView;

	/**
	 * Stays null until onDataLoaded creates a ResultHandler bound to this activity.
	 */
	Handler handler = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_comment_two);
		new ActivityHelper(this);
		new ErrorDialogHelper(this, R.string.title_comment_post);

		contentView = findViewById(R.id.comment_content);

		emptyView = findViewById(R.id.empty_view);

		emptyView.setOnClickListener(new ReloadClickListener(this));

		submitButton = (Button) findViewById(R.id.btn_drug_comment_submit);
		submitButton.setText(R.string.msg_comment_confirm);

		detailEdit = (EditText) findViewById(R.id.post_detail);
		detailEdit.addTextChangedListener(new CommentTextWatcher(this));

		// getExtras() is dereferenced without a check, so the launching intent must carry extras.
		// drugId falls back to 0 when "drug" is absent.
		Bundle extras = getIntent().getExtras();
		drugId = extras.getLong("drug");
		drugName = extras.getString("name");
		titleView = (TextView) findViewById(R.id.comment_drug);
		titleView.setText(drugName);

		// Both loads start here with this activity as their listener or callback; reload() repeats
		// the same start calls.
		loader = new CommentLoader(this);
		loader.setListener(this);
		loader.load();

		commentTask = new CommentTask(drugId);
		commentTask.setCallback(this);
		commentTask.execute();

		Spinner effectSpinner = (Spinner) findViewById(R.id.effect_spinner);
		ArrayAdapter<CharSequence> effectAdapter = ArrayAdapter.createFromResource(
				this, R.array.effect_array, R.layout.spinner_item);
		effectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		effectSpinner.setAdapter(effectAdapter);

		Spinner sideeffectSpinner = (Spinner) findViewById(R.id.side_effect_spinner);
		ArrayAdapter<CharSequence> sideeffectAdapter = ArrayAdapter.createFromResource(
				this, R.array.side_effect_array, R.layout.spinner_item);
		sideeffectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sideeffectSpinner.setAdapter(sideeffectAdapter);
	}

	boolean hasData = false;
	private boolean resumed = false;

	/**
	 * Static helper that takes the activity explicitly. Both branches label the button btn_retry;
	 * only the listener attached to it depends on succeeded.
	 */
	static void showResultDialog(DrugCommentPostActivity activity, String message, boolean succeeded) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		if (succeeded) {
			builder.setPositiveButton(R.string.btn_retry, new SuccessDialogListener(activity));
		} else {
			builder.setPositiveButton(R.string.btn_retry, new FailureDialogListener(activity));
		}
		builder.create();
		builder.show();
	}

	// Enables the submit button while either input flag is set and disables it when neither is.
	static void updateSubmitButton(DrugCommentPostActivity activity) {
		// Example: effectChecked true and sideEffectChecked false with the button disabled enables
		// it once. A second call with the same flags changes nothing, because submitEnabled is
		// already true.
		if (!activity.effectChecked && !activity.sideEffectChecked) {
			if (activity.submitEnabled) {
				activity.submitButton.setEnabled(false);
				activity.submitEnabled = false;
			}
		} else if (!activity.submitEnabled) {
			activity.submitButton.setEnabled(true);
			activity.submitEnabled = true;
		}
	}

	@Override
	public final void onNoData() {
		Log.d("datas", "nodata");
		// Shows the empty view, which carries the reload click listener from onCreate, and hides
		// the form. hasData records that no data is present.
		emptyView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		hasData = false;
	}

	@Override
	public final void onDataLoaded(CommentTask commentTask) {
		// The loader is activated only if the task finishes between onResume and onPause.
		if (resumed == true) {
			loader.setActive(true);
		}
		emptyView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		hasData = true;

		illNames = commentTask.getIllNames();
		Spinner illSpinner = (Spinner) findViewById(R.id.illness_spinner);

		// With two or more names, a spinner offers them. With exactly one, the text field shows it
		// in black and cannot be edited. With none, the text field is shown empty and editable,
		// and the spinner is hidden in both of these cases.
		if (illNames.length > 1) {
			ArrayAdapter<String> illAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item, illNames);
			illAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			illSpinner.setAdapter(illAdapter);
			illSpinner.setOnItemSelectedListener(this);
		} else {
			nameEdit = (EditText) findViewById(R.id.illness_name);
			nameEdit.setVisibility(View.VISIBLE);
			illSpinner.setVisibility(View.GONE);
			if (illNames.length == 1) {
				nameEdit.setText(illNames[0]);
				nameEdit.setTextColor(Color.BLACK);
				nameEdit.setEnabled(false);
			}
		}

		// A new handler and a new submit listener are created on every load, so a reload replaces
		// the ones made earlier.
		handler = new ResultHandler(this);
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	protected final void reload() {
		loader.load();
		commentTask.execute();
	}

	/**
	 * Form values that submitComment sends. illIndex selects from illNames only when that array
	 * has more than one entry.
	 */
	long effectId, sideEffectId;
	int illIndex;
	String[] illNames;

	String illName, illDetail;

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		commentTask.getIllNames();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Performs the HTTP request synchronously on the calling thread. It returns "success" when a
	 * 200 reply body contains that word, "failed" for any other 200 body, and "Exception" for a
	 * non-200 status or for any encoding, protocol or I/O error.
	 */
	final String submitComment() {
		String outcome;
		HttpPost postMethod = new HttpPost(
				"http://www.drugclient.example/yao/drugmobile.php?a=senddrugcomment");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Each id is turned into a string by appending "", so a number such as 42 is sent as "42".
		nameValuePairs.add(new BasicNameValuePair("uuidCommon", commentTask.getCommonId() + ""));
		nameValuePairs.add(new BasicNameValuePair("uuidProduct", commentTask.getProductId() + ""));
		nameValuePairs.add(new BasicNameValuePair("uuidDrug", commentTask.getDrugId() + ""));

		nameValuePairs.add(new BasicNameValuePair("effect", effectId + ""));
		nameValuePairs.add(new BasicNameValuePair("sideeffect", sideEffectId + ""));
		// When the spinner was used, the chosen list entry is sent. Otherwise illName is sent,
		// which corresponds to the single-name or typed-name case.
		if (1 < illNames.length)
			nameValuePairs.add(new BasicNameValuePair("nameIll", illNames[illIndex] + ""));
		else
			nameValuePairs.add(new BasicNameValuePair("nameIll", illName));

		nameValuePairs.add(new BasicNameValuePair("illdetail", illDetail));

		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse httpresponse;
		HttpEntity entity;
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			httpresponse = client.execute(postMethod);
			// Any status other than 200 skips the body and falls through to the final "Exception"
			// return.
			if (httpresponse.getStatusLine().getStatusCode() == 200) {
				entity = httpresponse.getEntity();
				String result = EntityUtils.toString(entity);
				if (result.contains("success")) outcome = "success";
				else
					outcome = "failed";
				return outcome;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return "Exception";
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onDataLoaded reads resumed to decide whether to activate the loader.
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the callback so a task that finishes after destroy does not update this
		// activity.
		commentTask.setCallback(null);
		// Clearing the listener as well keeps later loader results from reaching this destroyed
		// activity.
		loader.setListener(null);
	}

}
