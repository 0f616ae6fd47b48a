/*
 * Checks for an app update and shows the result. onCreate shows a cancelable progress dialog,
 * starts a 10000 ms Timer running TimeoutTask, and asks UpdateChecker to check with this activity
 * as its listener. Both result callbacks end the wait the same way, clearing waiting, closing the
 * dialog and setting checked. They then show either the version, summary and change items, or the
 * error and retry views, or an error dialog.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.data.UpdateInfo;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;
import com.caldenex.drug.util.UpdateChecker;
import com.caldenex.drug.util.UpdateListener;

import java.util.ArrayList;
import java.util.Timer;

public class UpdateCheck extends Activity implements UpdateListener {
	
	ProgressDialog progressDialog;
	Handler handler;
	/**
	 * True until a result callback runs while a progress dialog exists.
	 */
	boolean waiting = true;
	/**
	 * Set by either result callback once a check has finished, whether or not it succeeded.
	 */
	boolean checked = false;
	UpdateChecker checker;
	private View retryView;
	private View errorView;
	private View detailView;
	private TextView versionText;
	private TextView summaryText;
	private LinearLayout itemsLayout;
	private Button updateButton;
	private boolean resumed = false;

	@Override
	public final void onUpdateError() {
		// waiting is cleared only when a dialog exists; checked is set in either case.
		if (this.progressDialog != null) {
			this.waiting = false;
			this.progressDialog.dismiss();
			this.progressDialog.cancel();
		}
		checked = true;
		// The error dialog is shown only while in the foreground; a paused screen just records
		// checked.
		if (this.resumed) {
			new AlertDialog.Builder(this)
				.setTitle(getString(R.string.tips))
				.setMessage(getString(R.string.network_disabled))
				.setPositiveButton(getString(R.string.ok), new ErrorConfirmListener(this))
				.setOnCancelListener(new ErrorCancelListener(this)).show();
		}
	}

	@Override
	public final void onUpdateChecked(UpdateInfo info) {
		if (this.progressDialog != null) {
			this.waiting = false;
			this.progressDialog.dismiss();
			this.progressDialog.cancel();
		}
		checked = true;
		// A null info counts as a failed check and shows the error and retry views instead of a
		// dialog.
		if (info == null) {
			errorView.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.VISIBLE);
		} else {
			String version = getString(R.string.update_version) + info.getVersion();
			versionText.setText(version);
			String summary = getString(R.string.update_summary) + info.getSummary();
			summaryText.setText(summary);
			detailView.setVisibility(View.VISIBLE);
			ArrayList<String> items = info.getItems();
			// Each change item becomes one UpdateItemView, appended in list order; a null or empty
			// list adds none.
			if (items != null && items.size() > 0) {
				for (String item : items) {
					itemsLayout.addView(new UpdateItemView(this, this, item));
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.update_check);
		new ActivityCounter(this, (byte) 0);
		new ActivityHelper(this);
		new ErrorDialogHelper(this, this.getString(R.string.update_check));
		retryView = findViewById(R.id.retryView);
		errorView = findViewById(R.id.errorView);
		detailView = findViewById(R.id.updateDetailView);
		versionText = (TextView) findViewById(R.id.versionText);
		summaryText = (TextView) findViewById(R.id.summaryText);
		itemsLayout = (LinearLayout) findViewById(R.id.itemsLayout);
		updateButton = (Button) findViewById(R.id.updateButton);
		// The last two arguments make the dialog indeterminate and cancelable, and its dismissal
		// is handled by ProgressDismissListener.
		this.progressDialog = ProgressDialog.show(
				this, "", getString(R.string.network_connecting), true, true);
		this.progressDialog.setOnDismissListener(new ProgressDismissListener(this));
		this.handler = new TimeoutHandler(this);
		// The Timer runs TimeoutTask on its own background thread, so TimeoutHandler is created
		// before it is scheduled.
		new Timer().schedule(new TimeoutTask(this), 10000);
		checker = new UpdateChecker(this, true);
		// The listener is set before check is called, so a result delivered during check reaches
		// this activity.
		checker.setListener(this);
		checker.check();
		updateButton.setOnClickListener(new UpdateButtonListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		this.resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		this.resumed = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the listener stops results that arrive after onDestroy from touching this
		// screen's views.
		checker.setListener(null);
	}
}
