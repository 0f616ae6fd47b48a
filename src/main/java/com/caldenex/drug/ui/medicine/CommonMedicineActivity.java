/*
 * Loads the disease tag categories from one endpoint and shows them in an expandable list. Tapping
 * a tag opens CommonMedicineListActivity with the tag's name, its category's first value and its
 * id. updateData drives the three view states: showLoadingView hides the list and failure panel
 * and shows the dialog, a parsed reply calls showDataListView, and any parse or network failure
 * calls showErrorView. The reload button retries only when a network type other than "null" is
 * reported.
 */
package com.caldenex.drug.ui.medicine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.DiseaseTag;
import com.caldenex.drug.data.gson.DiseaseTagCategory;
import com.caldenex.drug.data.gson.DiseaseTagResultData;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.disease.DiseaseTagCategoryListAdapter;
import com.pelvevik.framework.widget.TitleBar;

public class CommonMedicineActivity extends Activity implements
		ExpandableListView.OnChildClickListener {
	/**
	 * Set on every fetch request so onDestroy can cancel them by this tag.
	 */
	private static final String COMMON_MEDICINE_LIST_FETCH_REQUEST_TAG = "COMMON_MEDICINE_LIST_FETCH_REQUEST";

	@InjectView(R.id.load_failed_view)
	View mLoadFailedView;
	@InjectView(R.id.title_bar)
	TitleBar mTitleBar;
	@InjectView(R.id.common_medicine_list_view)
	ExpandableListView mListView;
	@InjectView(R.id.reload)
	Button reload;

	private RequestQueue mRequestQueue;
	private Dialog loadingDialog;

	/**
	 * Holds the parsed categories and backs the expandable list; onChildClick reads groups and
	 * children back through the list's adapter.
	 */
	private DiseaseTagCategoryListAdapter mAdapter;
	private SendLogData sendlog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_medicine);
		sendlog = new SendLogData(this);
		ButterKnife.inject(this);
		loadingDialog = new Dialog(this, R.style.loading_dialog);

		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(CommonMedicineActivity.this, "CommonMedicineActivity", "常见药品返回");
				sendlog.SendLog("commomDrugPop", "commomDrug");
				finish();
			}
		});

		mAdapter = new DiseaseTagCategoryListAdapter(this);

		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(this);
		// Retries only when the device reports a network, and otherwise shows the no-network panel
		// without sending a request.
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!CommonUtil.getCurrentNetType(CommonMedicineActivity.this).equals("null"))
					updateData();
				else
					showErrorView(null);
			}
		});
		// onCreate always calls this, so mRequestQueue exists by the time onDestroy uses it.
		updateData();
	}

	/**
	 * Stops the queue and cancels the tagged requests, so no reply reaches this finished screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRequestQueue.stop();
		mRequestQueue.cancelAll(COMMON_MEDICINE_LIST_FETCH_REQUEST_TAG);
	}

	private void updateData() {
		String url = "http://medshop.example/drugmobile.php?a=getilltag&type=1";
		showLoadingView();
		// The first load builds the queue; reloads reuse it, so onDestroy stops the only one.
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Any exception while parsing or filling the adapter is caught and shown
						// as the failure panel instead of the list.
						Gson gson = new Gson();
						try {
							DiseaseTagResultData data = gson.fromJson(response,
									DiseaseTagResultData.class);
							mAdapter.setData(data);
							mAdapter.notifyDataSetChanged();
							showDataListView();
						} catch (Exception e) {
							showErrorView(null);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
						showErrorView(null);
					}
				});
		request.setTag(COMMON_MEDICINE_LIST_FETCH_REQUEST_TAG);
		// Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
		// multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
		mRequestQueue.start();
	}

	/**
	 * Hides the list, closes the dialog and shows the failure panel, choosing the no-network image
	 * and text when the reported network type is "null" and the generic failure otherwise.
	 */
	public void showErrorView(String errorMsg) {
		mListView.setVisibility(View.GONE);
		loadingDialog.dismiss();
		TextView textView = (TextView) mLoadFailedView
				.findViewById(R.id.load_failed_text);
		ImageView notnet_or_notrecord = (ImageView) mLoadFailedView
				.findViewById(R.id.selected_case);
		if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
			notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
			textView.setText(getString(R.string.public_load_failed));
		} else {
			notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
			textView.setText(getString(R.string.public_alert_net_error_msg));
		}
		mLoadFailedView.setVisibility(View.VISIBLE);
	}

	/**
	 * Loading state: only the dialog is visible while a fetch is under way.
	 */
	public void showLoadingView() {
		mListView.setVisibility(View.GONE);
		showDialog();
		mLoadFailedView.setVisibility(View.GONE);
	}

	private void showDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog,
				null);
		LinearLayout dialogLayout = (LinearLayout) v
				.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.image_progressbar7);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
	}

	/**
	 * Success state: the list is shown and both the dialog and the failure panel are hidden.
	 */
	public void showDataListView() {
		mListView.setVisibility(View.VISIBLE);
		loadingDialog.dismiss();
		mLoadFailedView.setVisibility(View.GONE);
	}

	/**
	 * Opens the medicine list only when the tapped group is a DiseaseTagCategory and the child a
	 * DiseaseTag. It returns true in that case to mark the click handled, and false for any other
	 * item.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		boolean result = false;
		Object childItem = mListView.getExpandableListAdapter().getChild(
				groupPosition, childPosition);
		Object groupItem = mListView.getExpandableListAdapter().getGroup(
				groupPosition);

		if (groupItem != null && (groupItem instanceof DiseaseTagCategory)) {
			if (childItem != null && (childItem instanceof DiseaseTag)) {
				StatService.onEvent(this, "CommonMedicineActivity", "分类列表点击");
				sendlog.SendLog("classesOfDrug", "commomDrug");
				DiseaseTagCategory group = (DiseaseTagCategory) groupItem;
				DiseaseTag child = (DiseaseTag) childItem;

				Intent intent = new Intent(this,
						CommonMedicineListActivity.class);
				// These three extra keys are the ones CommonMedicineListActivity reads in its
				// onCreate.
				intent.putExtra("Title", child.getName());
				intent.putExtra("DiseaseTagCategoryFirst", group.getFirst());
				intent.putExtra("DiseaseTagId", child.getId());
				startActivity(intent);
				result = true;
			}
		}
		return result;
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
