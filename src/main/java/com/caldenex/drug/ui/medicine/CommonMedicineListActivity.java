/*
 * Shows the medicines for one disease tag. onCreate reads the title, the category's first value
 * and the tag id from the intent, then adds a MedicineListFragment with its extent bar hidden and
 * starts the search. getMedicineByDiseaseTag passes first and the tag id to the fragment and asks
 * SearchEngine for matching medicines, with this activity as the listener. The result arrives in
 * handleSearchResult, which closes the loading dialog and hands the medicines to the fragment.
 */
package com.caldenex.drug.ui.medicine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.engine.search.SearchMedicineList;
import com.caldenex.drug.engine.search.SearchMedicineResult;
import com.caldenex.drug.engine.search.SearchResult;
import com.caldenex.drug.engine.search.SearchResultListener;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.pelvevik.framework.widget.TitleBar;

import java.util.List;

public class CommonMedicineListActivity extends FragmentActivity implements SearchResultListener {
	@InjectView(R.id.title_bar)
	TitleBar mTitleBar;

	/**
	 * Created once and reused by showDialog. handleSearchResult dismisses it for every result.
	 */
	private Dialog loadingDialog;
	private MedicineListFragment mFragment;
	private SendLogData sendlog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_list);
		sendlog = new SendLogData(this);
		ButterKnife.inject(this);
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		Intent intent = getIntent();
		String title = intent.getStringExtra("Title");
		mTitleBar.setTitle(title);
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(CommonMedicineListActivity.this, "CommonMedicineActivity", "药品列表点击返回");
				sendlog.SendLog("drugListPop", "commomDrug");
				finish();
			}
		});

		showDialog();

		mFragment = new MedicineListFragment(3);
		mFragment.setExtentBarVisibility(false);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.medicine_list_layout, mFragment);
		transaction.show(mFragment);
		transaction.commit();

		String first = intent.getStringExtra("DiseaseTagCategoryFirst");
		String id = intent.getStringExtra("DiseaseTagId");
		getMedicineByDiseaseTag(first, id);
	}

	/**
	 * Shows the dialog and stores first and tagId in the fragment before the search starts, so the
	 * fragment holds them when results come back through handleSearchResult.
	 */
	public void getMedicineByDiseaseTag(String first, String tagId) {
		showDialog();
		mFragment.setFirst(first, tagId);
		SearchEngine.getInstance(this).searchMedicineByDiseaseTag(first, tagId, this);
	}

	/**
	 * A medicine result fills the fragment with its list, or with null when the result has no
	 * list. It always reports no further pages, and success comes from the result. For any other
	 * result type, the fragment gets a failure only if a network is reported, and otherwise it is
	 * left as it was.
	 */
	@Override
	public void handleSearchResult(SearchResult result) {
		loadingDialog.dismiss();
		if (result instanceof SearchMedicineResult) {
			List<Medicine> medicines = null;
			SearchMedicineResult medicineResult = (SearchMedicineResult) result;
			SearchMedicineList list = medicineResult.getMedicines();
			if (list != null) {
				medicines = list.getList();
			}
			mFragment.refreshData(medicines, false, result.isSucceed());
		} else {
			if (!CommonUtil.getCurrentNetType(this).equals("null"))
				mFragment.refreshData(null, false, false);
		}
	}

	/**
	 * Inflates a fresh loading layout, starts its spinning image and sets it as the cancelable
	 * dialog's full-size content.
	 */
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
