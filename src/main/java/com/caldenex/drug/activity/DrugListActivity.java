/*
 * Shows a paged list of drugs for a title or illness passed in the intent, with a "more" footer, a
 * search hint and an optional consult entry. This class is also a base class: DrugByIllTag
 * instances get no footer. The adapter arrives later through bindAdapter, which makes this
 * activity the callback of the adapter's source. onDataLoaded, onLoadComplete and onLoadError then
 * update the list and footer. onResume registers the callback again and onDestroy clears it, and
 * both skip that step while no adapter or source exists. Tapping a row opens DrugDetailActivity
 * with the row id under "drug".
 */
package com.caldenex.drug.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.adapter.DrugListAdapter;
import com.caldenex.drug.app.MyApplication;
import com.caldenex.drug.data.DrugListCallback;
import com.caldenex.drug.data.DrugListSource;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ActivityLoadListener;
import com.caldenex.drug.util.CommentLoader;
import com.caldenex.drug.util.ConsultStarter;
import com.caldenex.drug.util.ListStatsHelper;
import com.caldenex.drug.view.PullToRefreshListView.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

public class DrugListActivity extends ListActivity implements OnClickListener, OnScrollListener,
		DrugListCallback, ActivityLoadListener, OnRefreshListener {

	public DrugListAdapter adapter = null;

	protected View footerView = null;
	private Button moreButton = null;

	private Button extraButton = null;

	private ProgressBar progressBar = null;

	protected boolean refreshing = false;

	private String title;
	private int drugNum;

	AutoCompleteTextView searchInput;

	CommentLoader loader = null;

	View loadingView;

	private LinearLayout consultLayout;
	TextView searchHint;
	Button searchButton;

	/**
	 * Read from the "illness" extra; Bundle.getLong yields 0 when the key is absent.
	 */
	private Long illnessId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drug_list);

		searchInput = (AutoCompleteTextView) findViewById(R.id.input_keyword);

		new ActivityCounter(this);
		new ActivityHelper(this);
		new ListStatsHelper(this);

		loadingView = findViewById(R.id.empty_view);

		loadingView.setOnClickListener(new BackClickListener(this));

		// The intent must carry extras, because bundle.getLong is called without a null check.
		Bundle bundle = getIntent().getExtras();
		title = getIntent().getStringExtra("title");
		drugNum = getIntent().getIntExtra("drugNum", 0);
		illnessId = bundle.getLong("illness");

		TextView titleView = (TextView) findViewById(R.id.drug_list_title);
		// A missing title becomes "" before use, so the search hint reads as the prefix string
		// followed directly by the postfix string.
		if (title == null) title = "";
		titleView.setText(title);

		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);

		searchHint = (TextView) findViewById(R.id.keyword_hint);
		searchHint.setHint(getString(R.string.prefix_search_drug) + title
				+ getString(R.string.postfix_search_drug));
		searchHint.setOnClickListener(this);

		footerView = getLayoutInflater().inflate(R.layout.footview_drug_list, null);
		moreButton = (Button) footerView.findViewById(R.id.btn_more);
		progressBar = (ProgressBar) footerView.findViewById(R.id.more_progress);
		moreLayout = (LinearLayout) footerView.findViewById(R.id.more_layout);
		moreLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		// Every class except DrugByIllTag gets the footer. The footer's buttons still receive
		// listeners in that case, but they are never shown.
		if (getClass().equals(DrugByIllTag.class) == false) {
			getListView().addFooterView(footerView);
		}

		getListView().setOnScrollListener(this);

		loader = new CommentLoader(this);
		loader.setListener(this);
		loader.load();

		consultLayout = (LinearLayout) findViewById(R.id.drug_list_consult_layout);
		MyApplication app = (MyApplication) getApplication();
		// The consult layout may be absent from the layout in use. When it exists, it is clickable
		// only if the application has suggestions enabled and is hidden otherwise.
		if (consultLayout != null) {
			if (app.isSuggestEnabled() == true) {
				consultLayout.setOnClickListener(this);
			} else {
				consultLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must be called before data callbacks, reload, onLoadComplete or the "more" click, because
	 * all of these dereference adapter without a null check.
	 */
	public final void bindAdapter(final DrugListAdapter adapter) {
		this.adapter = adapter;
		setListAdapter(this.adapter);
		// Binding registers this activity as the source's callback; onDestroy detaches it.
		adapter.source.setCallback(this);
	}

	@Override
	public final void onNoData() {
		loadingView.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.GONE);
	}

	@Override
	public void onDataLoaded(DrugListSource source) {
		loader.setActive(true);
		loadingView.setVisibility(View.GONE);

		// Loads the next page, when one exists, before notifying the list, so a single refresh
		// shows both pages.
		if (adapter.getNextPage() != null) {
			adapter.getNextPage().loadMore();
		}

		adapter.notifyDataSetChanged();
		getListView().setVisibility(View.VISIBLE);

		// The more button is shown when hasMore() is true and hidden when it is false.
		if (!adapter.hasMore()) {
			progressBar.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
		}
	}

	private boolean resumed = false;

	protected final void reload() {
		loader.load();
		adapter.source.load();
	}

	@Override
	public final void onLoadComplete() {
		// Resets the adapter, then leaves the "more" button visible with its progress bar hidden.
		adapter.reset();
		progressBar.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadError() {

		loader.setActive(false);

		if (resumed == true) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.title_dialog_error)).setMessage(
					getString(R.string.msg_dialog_error)).setPositiveButton(R.string.btn_retry,
					new DrugListConfirmListener(this)).setOnCancelListener(
					new DrugListCancelListener(this)).show();
		}
	}

	private int lastVisibleItem;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The "more" layout and button share one branch, which shows progress and resets the
			// adapter. The consult layout, search hint and search button all log the same event
			// and start a consult.
			case R.id.more_layout:
			case R.id.btn_more: {
				progressBar.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.VISIBLE);
				adapter.reset();
				break;
			}
			case R.id.drug_list_consult_layout:
			case R.id.keyword_hint:
			case R.id.btn_search: {
				MobclickAgent.onEvent(DrugListActivity.this, "druglist_consult");
				new ConsultStarter(this);
				break;
			}
		}
	}

	@Override
	protected void onListItemClick(ListView av, View view, int position, long drugId) {
		Intent intent = new Intent();
		intent.setClass(this, DrugDetailActivity.class);

		Map<String, String> drugIdName = new HashMap<String, String>();
		drugIdName.put(getString(R.string.event_param_drugid), drugId + "");
		drugIdName.put(getString(R.string.event_param_drugname), adapter.source.getDrugIdAt(position));
		MobclickAgent.onEvent(this, "drug_detail_id", drugIdName);

		intent.putExtra("drug", drugId);

		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	protected void onRestart() {
		// Clears the search box each time the activity comes back from the stopped state.
		searchInput.setText("");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		resumed = true;

		if (adapter == null) {
			return;
		}
		if (adapter.source == null) {
			return;
		}
		// Registers the callback again on every resume, once an adapter and its source exist.
		adapter.source.setCallback(this);
	}

	private LinearLayout moreLayout;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Index of the last visible row; for example, first 5 with 4 visible gives 8.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int last = lastVisibleItem;
			int count = adapter.getCount();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader listener is cleared before the adapter checks, so this happens even when no
		// adapter was ever bound.
		loader.setListener(null);
		if (adapter == null) {
			return;
		}
		if (adapter.source == null) {
			return;
		}
		adapter.source.setCallback(null);
	}

}
