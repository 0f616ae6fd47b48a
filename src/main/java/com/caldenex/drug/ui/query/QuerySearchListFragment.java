/*
 * A fragment that shows search results for a keyword ten rows per page, with a loading dialog, a
 * failure or no-data panel, and pull-from-end loading of further pages. onCreateView inflates and
 * binds the view only once and caches it. search() stores the keyword but only sends a request
 * after onCreateView has set isInit; a keyword stored before then is searched for page 1 when the
 * view is first inflated. Replies arrive in handleSearchResult, which updates the page counters
 * and pull mode and then replaces or extends the adapter rows. onRefresh asks for mCurrentPage +
 * 1.
 */
package com.caldenex.drug.ui.query;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.SearchQuery;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.engine.search.SearchQueryResult;
import com.caldenex.drug.engine.search.SearchResult;
import com.caldenex.drug.engine.search.SearchResultListener;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class QuerySearchListFragment extends Fragment implements
		SearchResultListener, PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {

	@InjectView(R.id.load_failed_view)
	View mLoadFailedView;

	/**
	 * 重新显示加载页面
	 */
	@InjectView(R.id.reload)
	Button reload;

	@InjectView(R.id.query_list_listview)
	PullToRefreshListView mListView;
	private QuerySearchListAdapter mAdapter;
	/**
	 * Page number from the last non-empty reply; onRefresh requests the page after it.
	 */
	private int mCurrentPage;
	/**
	 * Compared with mCurrentPage to decide whether more pages remain.
	 */
	private int mTotalPage;
	private Dialog loadingDialog;
	private String mKeyWord;

	private View mContentView;
	private SearchEngine mSearchEngine;

	/**
	 * Set by onCreateView; until then mAdapter and mSearchEngine are null, so search() must not
	 * send anything.
	 */
	private boolean isInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated only on the first call, so the bound views, adapter rows and listeners survive
		// later view re-creation.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.fragment_query_list,
					container, false);
			ButterKnife.inject(this, mContentView);

			loadingDialog = new Dialog(getActivity(), R.style.loading_dialog);

			data = new ArrayList<SearchQuery>();
			mAdapter = new QuerySearchListAdapter(getActivity());
            mListView.setAdapter(mAdapter);

			mListView.setOnRefreshListener(this);
			mListView.setOnItemClickListener(this);

			mSearchEngine = SearchEngine.getInstance(getActivity());
			if (mKeyWord != null) {
				showLoadingView();
				mAdapter.setKeyword(mKeyWord);
				// 自定义搜索页传递数据过来，搜索
				mSearchEngine.searchQueryByKeyword(mKeyWord, 10, 1, this);

			}

		}
		// The cached view may still be attached to an earlier container, and Android refuses to
		// add a view that already has a parent, so it is detached here before being returned.
		ViewParent parent = mContentView.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mContentView);
		}
		isInit = true;
		// Reload checks the network type string first; with no network it only redraws the
		// no-network panel through showErrorView(null).
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.getCurrentNetType(getActivity()).equals("null")) {
					showDialog();
					search(mKeyWord, 1);
				} else {
					showErrorView(null);
				}
			}
		});
		return mContentView;
	}
	/**
	 * 再次尝试一次搜索
	 * 
	 * @param keyWord
	 * @param page
	 */

	public void search(String keyWord, int page) {
		mKeyWord = keyWord;

		if (isInit) {
			// Page 1 starts a fresh search, so the list is hidden behind the loading dialog and
			// the old page data is cleared.
			if (page == 1) {

				showLoadingView();
				if (data != null) {
					data.clear();
				}
			}
			mAdapter.setKeyword(mKeyWord);
			// 只有创建好了fragment,再去 调用搜索，不然会执行不到这个里面
			mSearchEngine.searchQueryByKeyword(keyWord, 10, page, this);
		}
	}

	private List<SearchQuery> data;

	@Override
	public void handleSearchResult(SearchResult result) {
		// Ends the pull indicator on every outcome, including failure.
		mListView.onRefreshComplete();
		if (result != null && result.isSucceed()
				&& result instanceof SearchQueryResult) {
			SearchQueryResult queryResult = (SearchQueryResult) result;
			// data is replaced by this page's list, not merged, and is null when the reply has no
			// list; the adapter keeps the accumulated rows.
			data = queryResult.getData().getList();
			if (data != null) {
				System.out.println(data.size() + "+++++++++++++++++++++++++");
			}
			if (data != null && data.size() != 0) {
				mCurrentPage = queryResult.getData().getPagenum();
				mTotalPage = queryResult.getData().getTotal();
				// For example, a reply for page 2 with total 3 keeps pull-from-end on, and page 3
				// with total 3 disables it.
				if (mCurrentPage < mTotalPage) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				System.out.println(mCurrentPage + "+++++++++++++++++++++++++");
				showDataListView();
				// Page 1 replaces the adapter rows and scrolls to position 1; later pages are
				// appended.
				if (mCurrentPage == 1) {
					mAdapter.setData(data);
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(1);
				} else {
					mAdapter.addData(data);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// An empty page on a connected device shows the no-data message, which
				// showErrorView draws with the no-record image and no reload button.
				showErrorView(this.getString(R.string.public_no_data));
			}
		} else {
			// 默认网络错误
			showErrorView(null);
		}
	}

	/**
	 * With a network and no message, shows the generic failure with reload. With a network and a
	 * non-empty message, shows that message with the no-record image and hides reload. Without a
	 * network, shows the network error whatever the message.
	 */
	public void showErrorView(String errorMsg) {
		mListView.setVisibility(View.GONE);
		loadingDialog.dismiss();
		TextView textView = (TextView) mLoadFailedView
				.findViewById(R.id.load_failed_text);
		ImageView notnet_or_notrecord = (ImageView) mLoadFailedView
				.findViewById(R.id.selected_case);

		if (!CommonUtil.getCurrentNetType(getActivity()).equals("null")) {
			// 有网络
			notnet_or_notrecord
					.setBackgroundResource(R.drawable.public_load_failed);
			textView.setText(getString(R.string.public_load_failed));
			reload.setVisibility(View.VISIBLE);

			if (errorMsg != null && errorMsg.length() > 0) {
				textView.setText(errorMsg);
				notnet_or_notrecord
						.setBackgroundResource(R.drawable.norecord);
				reload.setVisibility(View.GONE);
			}

		} else {
			// 没网
			reload.setVisibility(View.VISIBLE);
			notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
			textView.setText(getString(R.string.public_alert_net_error_msg));
		}
		mLoadFailedView.setVisibility(View.VISIBLE);
	}

	/**
	 * The null check makes this a no-op before onCreateView has bound the views.
	 */
	public void showLoadingView() {
		if (mListView != null) {
		    mListView.setVisibility(View.GONE);
			showDialog();
			mLoadFailedView.setVisibility(View.GONE);
		}
	}

	public void showDataListView() {
		if (mListView != null) {
		    mListView.setVisibility(View.VISIBLE);
			loadingDialog.dismiss();
			mLoadFailedView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载动画
	 */
	private void showDialog() {
		// A fresh layout is inflated and its image animation started on every call, then set as
		// the dialog's full-size content.
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.image_progressbar7);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// Requests the page after the last one reported; the pull mode set in handleSearchResult
		// decides whether this can fire.
		search(mKeyWord, mCurrentPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), QueryDetailActivity.class);
		// The row is fetched by the clicked position from the list's adapter; only a SearchQuery
		// row adds the id and the two disabled flags to the intent.
		Object data = mListView.getAdapter().getItem(position);
		if (data != null && data instanceof SearchQuery) {
			intent.putExtra("QueryId",
					((SearchQuery) data).getQid());
			intent.putExtra("EvaluateEnable", false);
			intent.putExtra("AddQuestionEnable", false);
		}
		startActivity(intent);
	}
}
