/*
 * Shows the signed-in user's own queries as a paged list, fetched over HTTP with Volley and parsed
 * with Gson. onCreate checks the session first: with no user it only shows an alert that closes
 * the screen, otherwise it loads page 1. A page 1 reply replaces the list and later pages are
 * appended, and pulling at the list end asks for the page after mCurPage. The list, the
 * load-failed view and the loading dialog are switched so one state shows at a time. Tapping a row
 * opens QueryDetailActivity, and a successful return marks that query with status 3.
 */
package com.caldenex.drug.ui.query;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.caldenex.drug.data.gson.MyQuery;
import com.caldenex.drug.engine.CommonUtil;
import com.caldenex.drug.engine.NetworkUtil;
import com.caldenex.drug.engine.account.Session;
import com.pelvevik.framework.tools.DialogManager;
import com.pelvevik.framework.widget.TitleBar;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class MyQueryActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {


	@InjectView(R.id.title_bar)
	TitleBar mTitleBar;

	@InjectView(R.id.my_query_list)
	PullToRefreshListView mListView;

	@InjectView(R.id.load_failed_view)
	View mLoadFailedView;

	@InjectView(R.id.reload)
	Button reload;



	private Dialog loadingDialog;


	private MyQueryAdapter mAdapter;

	private RequestQueue mRequestQueue;

	/**
	 * Page number last reported by the server, not the last one requested; the next pull asks for
	 * one more.
	 */
	private int mCurPage;

	private String mUserId;

	/**
	 * Row last opened, kept so onActivityResult can update it after the detail screen returns.
	 */
	private MyQuery mCurQueryData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_query);
		ButterKnife.inject(this);


		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyQueryActivity.this.finish();
			}
		});

		loadingDialog = new Dialog(this, R.style.loading_dialog);

		mAdapter = new MyQueryAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		// More pages load only by pulling at the bottom of the list; getData turns this off once
		// the last page arrives.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnItemClickListener(this);

		Session session = Session.defaultSession(this);
		// Without a user the queue is never created and getData never runs, so later code here
		// cannot assume mRequestQueue is set.
		if (session.getUserInfo() == null || session.getUserId() == null) {

			DialogManager.showSingleButton(this,
					R.string.public_alert_error_title,
					R.string.my_query_need_login,
					R.string.public_alert_btn_confirmed,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyQueryActivity.this.finish();
						}
					});
		} else {
			mUserId = session.getUserId();
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
			showLoadingView();
			getData(1);

			// The retry button is wired only for signed-in users, and it does nothing while
			// getCurrentNetType reports the string "null", which the code treats as no connection.
			reload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!CommonUtil.getCurrentNetType(MyQueryActivity.this).equals(
							"null")) {
						MyQueryActivity.this.showLoadingView();
						getData(1);
					}

				}
			});
		}
	}

	/**
	 * Requests one page of ten queries; the reply is handled by the listeners below on the main
	 * thread.
	 */
	private void getData(final int page) {

		// The sign input is string concatenation, so uid "42" and page 2 give "42210"; the 10 here
		// must stay equal to the pagesize sent in the URL.
		final String sign = NetworkUtil
				.generateSign(mUserId + page + 10);
		String url = String
				.format("http://api.example/mobile_app_new.php?act=Myques_new&uid=%s&pagenum=%d&pagesize=%d&sign=%s",
						mUserId, page, 10, sign);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The pull animation is ended before parsing, so it stops whether the
						// reply succeeds or fails.
						mListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							MyQueryResult result = gson.fromJson(response,
									MyQueryResult.class);
							// Only result 1 counts as success; any other code, a missing data
							// object or a parse exception shows the error view.
							if (result.getResult() == 1) {

								MyQueryData data = result.getData();
								if (data != null) {
									mCurPage = data.getPagenum();
									int total = data.getTotal();
									List<MyQuery> list = data.getList();
									// Once the reported page reaches total no further page can be
									// pulled, e.g. pagenum 3 with total 3 disables pulling.
									if (mCurPage >= total) {
										mListView
												.setMode(PullToRefreshBase.Mode.DISABLED);
									}
									// Page 1 replaces the rows, so a reload does not duplicate
									// them; any later page is appended.
									if (mCurPage == 1) {
										mAdapter.setData(list);
									} else {
										mAdapter.addData(list);
									}
									mAdapter.notifyDataSetChanged();
									showDataListView();
								} else {
									showErrorView();
								}
							} else {
								showErrorView();
							}

						} catch (Exception e) {
							e.printStackTrace();
							showErrorView();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
						mListView.onRefreshComplete();
						showErrorView();
					}
				});
		// Tagging with the activity lets onDestroy cancel every request this screen started.
		request.setTag(MyQueryActivity.this);
		mRequestQueue.add(request);
		mRequestQueue.start();
	}


	/**
	 * Hides the list and dismisses the dialog, then picks icon and text: a live connection means
	 * the load itself failed, while the string "null" means no network.
	 */
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadingDialog.dismiss();
		TextView textView = (TextView) mLoadFailedView
				.findViewById(R.id.load_failed_text);
		ImageView notnet_or_notrecord = (ImageView)mLoadFailedView.findViewById(R.id.selected_case);
		if (!CommonUtil.getCurrentNetType(getApplicationContext()).equals(
				"null")) {
			notnet_or_notrecord.setBackgroundResource(R.drawable.public_load_failed);
			textView.setText(getString(R.string.public_load_failed));
		} else {
			notnet_or_notrecord.setBackgroundResource(R.drawable.notnet);
			textView.setText(getString(R.string.public_alert_net_error_msg));
		}
		mLoadFailedView.setVisibility(View.VISIBLE);
	}

	/**
	 * The dialog stays up until showDataListView or showErrorView dismisses it.
	 */
	public void showLoadingView() {
		mListView.setVisibility(View.GONE);
		showDialog();
		mLoadFailedView.setVisibility(View.GONE);
	}

	private void showDialog() {
		// A fresh layout is inflated on each call and set as the content of the same dialog.
		View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.image_progressbar7);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		loadingDialog.show();
	}

	public void showDataListView() {
		mListView.setVisibility(View.VISIBLE);
		loadingDialog.dismiss();
		mLoadFailedView.setVisibility(View.GONE);
	}

	/**
	 * Gson fills these by field name, so result, msg and data must match the reply's JSON keys.
	 */
	private class MyQueryResult {
		private int result;
		private String msg;
		private MyQueryData data;

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public MyQueryData getData() {
			return data;
		}

		public void setData(MyQueryData data) {
			this.data = data;
		}

	}

	/**
	 * total is compared with pagenum in getData, so it is used there as the last page number.
	 */
	private class MyQueryData {
		private int total;
		private int pagenum;
		private List<MyQuery> list;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getPagenum() {
			return pagenum;
		}

		public void setPagenum(int pagenum) {
			this.pagenum = pagenum;
		}

		public List<MyQuery> getList() {
			return list;
		}

		public void setList(List<MyQuery> list) {
			this.list = list;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// After page 2 has arrived, a pull requests page 3.
		getData(mCurPage + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Null items and anything that is not a MyQuery are ignored.
		Object data = mListView.getAdapter().getItem(position);
		if (data == null) {
			return;
		}
		if (data instanceof MyQuery) {
			mCurQueryData = (MyQuery) data;
			Intent intent = new Intent(this, QueryDetailActivity.class);
			intent.putExtra("QueryId", mCurQueryData.getQid());
			// Evaluation is allowed for any status except 3.
			intent.putExtra("EvaluateEnable",
					mCurQueryData.getStatus() != 3);
			// Needs an unexpired query whose status is not 0; the expired flag is set by
			// MyQueryAdapter when the row is drawn. Status 1 and not expired gives true, status 0
			// gives false.
			intent.putExtra("AddQuestionEnable",
					!mCurQueryData.isExpired() & mCurQueryData.getStatus() != 0);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 0
				&& mCurQueryData != null) {
			// Status 3 on the kept row turns off evaluation the next time it is opened from this
			// screen.
			mCurQueryData.setStatus(3);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the statistics library can track time on this screen.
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
		// No queue is made when the user is not signed in.
		if (mRequestQueue != null) {
			// Requests under way are cancelled, so no reply reaches the closed screen.
			mRequestQueue.cancelAll(this);
			mRequestQueue.stop();
		}
	}


}
