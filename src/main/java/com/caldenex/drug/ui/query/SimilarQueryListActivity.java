/*
 * An activity that lists questions similar to the keyword passed in the intent under
 * "SearchKeyWord", five per page, above a message linking to the user's own questions. onCreate
 * binds the views, wires the adapter and listeners, then requests page 1. handleSearchResult fills
 * or extends the adapter and decides whether pulling from the end may load another page, and
 * onRefresh requests that page. Failures show the load-failed panel, whose reload button retries
 * page 1 only when a network is present.
 */
package com.caldenex.drug.ui.query;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.SearchQuery;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.search.SearchEngine;
import com.caldenex.drug.engine.search.SearchQueryResult;
import com.caldenex.drug.engine.search.SearchResult;
import com.caldenex.drug.engine.search.SearchResultListener;
import com.caldenex.drug.log.sendlog.SendLogData;
import com.caldenex.drug.ui.account.LoginActivity;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class SimilarQueryListActivity extends Activity implements
		SearchResultListener, PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {

	/**
	 * Page number from the last reply with a list; onRefresh asks for the one after it.
	 */
	private int mCurrentPage;
	private int mTotalPage;

	@InjectView(R.id.title_bar)
	TitleBar mTitleBar;

	@InjectView(R.id.similar_query_list)
	PullToRefreshListView mListView;
	@InjectView(R.id.load_failed_view)
	View mLoadFailedView;

	/**
	 * 重新显示加载页面
	 */
	@InjectView(R.id.reload)
	Button reload;

	@InjectView(R.id.tv_to_myquery)
	TextView tv_to_myquery;

	private SimilarQueryListAdapter mAdapter;

	private SearchEngine mEngine;
	private String mKeyword;

	// 自定义的指示器
	private Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_similar_query_list);

		// Created before refreshData(1) at the end of onCreate, because showLoadingView shows this
		// dialog.
		loadingDialog = new Dialog(this, R.style.loading_dialog);
		ButterKnife.inject(this);

		// Must exist before the my-questions link can be clicked, since its click handler logs
		// through it.
		sendlog = new SendLogData(this);

		initTVToMyQuery();
		
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimilarQueryListActivity.this.finish();
			}
		});

		mKeyword = getIntent().getStringExtra("SearchKeyWord");
		
		mEngine = SearchEngine.getInstance(this);
		mAdapter = new SimilarQueryListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no network the click does nothing and the failure panel stays.
				if (!CommonUtil.getCurrentNetType(
						SimilarQueryListActivity.this).equals("null")) {
					refreshData(1);
				}
			}
		});
		
		refreshData(1);
	}


	/**
	 * Builds the message as a fixed sentence, then a clickable span, then a closing phrase.
	 * LinkMovementMethod is needed for the span to receive clicks.
	 */
	private void initTVToMyQuery() {

		SpannableString spanMyQuery = new SpannableString(
				"我的咨询");

		spanMyQuery.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				StatService.onEvent(SimilarQueryListActivity.this, "personcenter",
						"我的咨询");
				sendlog.SendLog("goMyQuestion","SimilarQueryListActivity");
				Session session = Session
				.defaultSession(SimilarQueryListActivity.this);
				// A user counts as logged in only when both the user info and the user id are
				// present; otherwise a one-button dialog opens the login screen on confirm.
				if (session.getUserInfo() != null
						&& session.getUserId() != null) {
					Intent intent = new Intent(SimilarQueryListActivity.this,
							MyQueryActivity.class);
					startActivity(intent);
				} else {
					DialogManager.showSingleButton(
							SimilarQueryListActivity.this,
							R.string.public_alert_error_title,
							R.string.my_query_need_login,
							R.string.public_alert_btn_confirmed,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											SimilarQueryListActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}
							});

				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Draws the link red and without the usual underline.
				super.updateDrawState(ds);
				ds.setColor(Color.RED);
				ds.setUnderlineText(false);
			}

		}, 0, spanMyQuery.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		tv_to_myquery
				.setText("您的问题已经成功提交给了医生，请进入个人中心");
		tv_to_myquery.append(spanMyQuery);
		tv_to_myquery
				.append("查看答案。");
		tv_to_myquery.setMovementMethod(LinkMovementMethod.getInstance());
		}
	
	
	private Toast toast;

	private SendLogData sendlog;

	/**
	 * Only page 1 swaps in the loading dialog; later pages rely on the list's pull indicator.
	 */
	private void refreshData(int page) {
		if (page == 1) {
			showLoadingView();
		}
		mEngine.searchQueryByKeyword(mKeyword, 5, page, this);
	}
	/**
	 * Unlike the fragment's version, this takes no message and leaves the reload button's
	 * visibility unchanged.
	 */
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadingDialog.dismiss();
		TextView textView = (TextView) mLoadFailedView
				.findViewById(R.id.load_failed_text);
		ImageView notnet_or_notrecord = (ImageView) mLoadFailedView
				.findViewById(R.id.selected_case);

		if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals("null")) {
			// 有网络
			notnet_or_notrecord
					.setBackgroundResource(R.drawable.public_load_failed);
			textView.setText(getString(R.string.public_load_failed));
		} else {
			// 没网
			notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
			textView.setText(getString(R.string.public_alert_net_error_msg));
		}
		mLoadFailedView.setVisibility(View.VISIBLE);
	}

	public void showLoadingView() {

			mListView.setVisibility(View.GONE);
			showDialog();
			mLoadFailedView.setVisibility(View.GONE);

	}

	/**
	 * 显示加载动画
	 */
	private void showDialog() {

		View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog,
				null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.image_progressbar7);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// 设置对话框可以取消
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
	}
	public void showDataListView() {
		mListView.setVisibility(View.VISIBLE);
		loadingDialog.dismiss();
		mLoadFailedView.setVisibility(View.GONE);
	}
	
	@Override
	public void handleSearchResult(SearchResult result) {
		mListView.onRefreshComplete();

		// A non-null list counts as data even when it is empty, so an empty page still shows the
		// list rather than the failure panel.
		if (result.isSucceed() && result instanceof SearchQueryResult) {
			SearchQueryResult queryResult = (SearchQueryResult) result;
			List<SearchQuery> list = queryResult.getData().getList();
			if (list != null) {
				showDataListView();
				mCurrentPage = queryResult.getData().getPagenum();
				mTotalPage = queryResult.getData().getTotal();
				// Paging stops after page 5. For example, with total 8, a reply for page 4 keeps
				// pulling on, and page 5 fails the page-4 limit and disables it.
				if (mCurrentPage < mTotalPage && mCurrentPage <= 4) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}

				showDataListView();
				if (mCurrentPage == 1) {
					mAdapter.setData(list);
				} else {
					mAdapter.addData(list);
				}
				mAdapter.notifyDataSetChanged();
				// Returning here skips the failure panel, which is shown for every other outcome.
				return;
			}
		}
		// 默认网络错误
		showErrorView();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData(mCurrentPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a SearchQuery row opens the detail screen, with adding questions switched off.
		Object data = mListView.getAdapter().getItem(position);
		if (data != null && data instanceof SearchQuery) {
			Intent intent = new Intent(this, QueryDetailActivity.class);
			intent.putExtra("QueryId",
					((SearchQuery) data).getQid());
			//查看答案
			intent.putExtra("AddQuestionEnable", false);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are paired with the call in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
