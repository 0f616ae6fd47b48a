/*
 * Shows a paged list of medicines for one commodity id inside a MedicineListFragment, fetching
 * each page with Volley and parsing it with Gson. onCreate reads the id and title from the intent,
 * resets the stored price filter and asks for page 1. The fragment then calls onRefresh or
 * onLoadMore, which both re-enter refreshData with page 1 or curPage + 1 and the price filter read
 * back from settings. A reply for page 1 replaces the list and later pages are appended. The
 * loading dialog is shown before each request and dismissed on every outcome, and onDestroy
 * cancels the requests tagged with this activity.
 */
package com.caldenex.drug.ui.medicine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.Medicine;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.SettingManager;
import com.caldenex.drug.ui.search.OnRefreshAndLoadMoreListener;
import com.pelvevik.framework.widget.TitleBar;

import java.util.List;

public class AllProductionListActivity extends FragmentActivity implements
		OnRefreshAndLoadMoreListener {
	@InjectView(R.id.title_bar)
	TitleBar mTitleBar;
	@InjectView(R.id.reload)
	Button reload;
	@InjectView(R.id.load_failed_view)
	View mLoadFailedView;
	/**
	 * Starts as the intent's commodity id, but refreshData overwrites it with any non-null
	 * category, so later requests, including load-more calls without a category, use that category
	 * as the commodity id.
	 */
	private String mCommodityId;

	private Dialog loadingDialog;

	private MedicineListFragment mMedicineListFragment;

	private RequestQueue mRequestQueue;

	/**
	 * Page number the server reported in the last successful reply. It stays 0 until one arrives,
	 * and onLoadMore requests the page after it.
	 */
	private int curPage;

	/**
	 * Gson target for one reply: a message, the paging block in data, and the medicines of that
	 * page in list.
	 */
	private class AllProductListResult {
		private String msg;
		private AllProductListResultData data;
		private List<Medicine> list;

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public AllProductListResultData getData() {
			return data;
		}

		public void setData(AllProductListResultData data) {
			this.data = data;
		}

		public List<Medicine> getList() {
			return list;
		}

		public void setList(List<Medicine> list) {
			this.list = list;
		}
	}

	/**
	 * Paging block of a reply: total is the number of matching medicines and currentPage is the
	 * 1-based page this reply holds.
	 */
	public class AllProductListResultData {
		private int total;

		private int currentPage;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_production_list);
		ButterKnife.inject(this);
		// Created once and reused by showDialog for every request, so dismissing it in any
		// callback closes the one visible dialog.
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());

		mMedicineListFragment = new MedicineListFragment(4);
		mMedicineListFragment.setRefreshAndLoadMoreListener(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.all_product_medicine_list_layout, mMedicineListFragment).commit();
		Intent intent = getIntent();
		mCommodityId = intent.getStringExtra("MedicineCommodityId");
		String name = intent.getStringExtra("Title");
		mTitleBar.setTitle(name);
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// start without a price filter
		SettingManager.setIntSetting(this, "MedicineFilterHasPrice", MedicineListFragment.HAS_OR_HAS_NOT_PRICE);
		// First load: page 1, no sort, no category, and the no-filter price value, so no ifprice
		// parameter is sent.
		refreshData(1, MedicineListFragment.SORT_FLAG_NONE, null, MedicineListFragment.HAS_OR_HAS_NOT_PRICE);

	}

	/**
	 * Builds the search URL with a fixed page size of 20. For example, page 3 yields
	 * pagenum=3&pagesize=20, with the optional category and ifprice parameters appended before the
	 * request is queued.
	 */
	public void refreshData(int page, int sortFlag, String category, int hasPrice) {
		showDialog();
		String url = String
				.format("http://api-test.medshop.example/index.php?s=Api&a=search&commodityid=%s&secondaryid=all&thirdsay=all&sortflag=%d"
						+ "&pagenum=%d&pagesize=%d", mCommodityId, sortFlag,
						page, 20);
		// The URL above was already formatted with the old commodity id, so this request sends the
		// old id plus &category, and only later requests use the category as commodityid.
		if (category != null) {
			mCommodityId = category;
			url += "&category=" + category;
		}
		
		// HAS_OR_HAS_NOT_PRICE means no price filter, so ifprice is sent only for other values.
		if (hasPrice != MedicineListFragment.HAS_OR_HAS_NOT_PRICE) {
			url += "&ifprice=" + hasPrice;
			System.out.println(url);
		}
		System.out.println("devlog-AllProductionListActivity:" + url);

		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Gson gson = new Gson();
							AllProductListResult result = gson.fromJson(response,
									AllProductListResult.class);
                            // A reply with a list and a paging block updates curPage and reports
                            // more pages while curPage * 20 < total. For example, total 45 gives
                            // page 2 -> 40 < 45, more; page 3 -> 60, none.
                            if( result != null){
                                List<Medicine> list = result.getList();
                                AllProductListResultData data = result.getData();
                                if (list != null && data != null) {
                                    curPage = data.getCurrentPage();
                                    if(curPage == 1){
                                        mMedicineListFragment.refreshData(list, (curPage * 20 < data.getTotal()), true);
                                        loadingDialog.dismiss();
                                        System.out.println("--------------------------成功了refreshdata()") ;
                                    }else{
                                        mMedicineListFragment.addData(list, (curPage * 20 < data.getTotal()), true);
                                        loadingDialog.dismiss();
                                        System.out.println("-----------------------------成功了adddata()");
                                    }
                                    // A good reply returns here, so the fallback below runs only
                                    // for a null result, a missing list or data block, or an
                                    // exception while parsing.
                                    return;
                                }
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
                        // Unusable reply: the fragment gets no data with failure reported, and its
                        // has-more flag is true here, unlike the false passed on a network error.
                        mMedicineListFragment.refreshData(null, true, false);
                        loadingDialog.dismiss();
                        System.out.println("--------------------------成功了refreshdata()2");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
						// Network or HTTP error: the fragment gets no data, no more pages and a
						// failure.
						mMedicineListFragment.refreshData(null, false, false);
						loadingDialog.dismiss();
					}
				});
		// The activity itself is the tag, which is what onDestroy's cancelAll(this) matches.
		request.setTag(AllProductionListActivity.this);
		mRequestQueue.add(request);
		mRequestQueue.start();
	}

	/**
	 * Inflates a fresh loading layout on each call, starts its spinning image and sets it as the
	 * shared dialog's full-size content. Because the dialog is cancelable, the user can close it
	 * with back while the request continues.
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

	/**
	 * Restarts at page 1. The price filter comes from the stored setting, with the fragment's
	 * hasPrice used only as the default, and brand is not used.
	 */
	@Override
	public void onRefresh(int sortFlag, String category, String brand, int hasPrice) {
		refreshData(1, sortFlag, category, SettingManager.getIntSetting(this,
				"MedicineFilterHasPrice", hasPrice));
	}

	/**
	 * Asks for the page after the last one received, using the same stored price filter as
	 * onRefresh.
	 */
	@Override
	public void onLoadMore(int sortFlag, String category, String brand,
			int hasPrice) {
		refreshData(curPage + 1, sortFlag, category,
				SettingManager.getIntSetting(this,
						"MedicineFilterHasPrice", hasPrice));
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests under way are cancelled, so no reply reaches the closed screen.
		mRequestQueue.cancelAll(this);
		mRequestQueue.stop();
	}

    /**
     * Closes the loading dialog and shows the failure panel in one of three forms: no network, a
     * generic load failure with a reload button, or a non-empty errorMsg shown as a no-record
     * notice without the reload button.
     */
    public void showErrorView(String errorMsg){
        System.out.println("devlog-showErrorView-AllProductionListActivity");
        loadingDialog.dismiss();
        TextView textView = (TextView)mLoadFailedView.findViewById(R.id.load_failed_text);
        ImageView notnet_or_notrecord = (ImageView)mLoadFailedView.findViewById(R.id.selected_case);
        // A network type other than the string "null" counts as connected. In that case the
        // generic failure is set first and is then replaced when errorMsg has text.
        if (!CommonUtil.getCurrentNetType(this).equals("null")) {
            notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
            textView.setText(getString(R.string.public_load_failed));
            reload.setVisibility(View.VISIBLE);
            if(errorMsg!=null && errorMsg.length()>0){
                textView.setText(errorMsg);
                notnet_or_notrecord.setBackgroundResource(R.drawable.norecord);
                reload.setVisibility(View.GONE);
            }
        } else {
            reload.setVisibility(View.VISIBLE);
            notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
            textView.setText(getString(R.string.public_alert_net_error_msg));
        }
        mLoadFailedView.setVisibility(View.VISIBLE);
    }
}
