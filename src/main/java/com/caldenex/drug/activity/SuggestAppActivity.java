/*
 * Shows the recommended-apps screen: it hides the top ad holder, sets the header text, and hands a
 * view group and the activity's ListView to an ExchangeViewManager built on a new
 * ExchangeDataService.
 */
package com.caldenex.drug.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.view.ExchangeViewManager;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;

public class SuggestAppActivity extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.suggest_app);

		// The ad holder may be absent from this layout, so it is hidden only when found.
		View adView = this.findViewById(R.id.topAdHolder);
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
		
		new ActivityCounter(this);
		new ActivityHelper(this);

		TextView txt = (TextView) this.findViewById(R.id.headerText);
		txt.setText(this.getString(R.string.suggest));

		// 放Umeng积分管家广告的地方
		ViewGroup viewgroup = (ViewGroup) findViewById(2131361860);
		ListView listview = (ListView) findViewById(android.R.id.list);
		// 初始化曝光和点击服务器
		ExchangeViewManager manager = new ExchangeViewManager(this, new ExchangeDataService());
		// The manager gets both views in one call; the list is the ListActivity's own
		// android.R.id.list view.
		manager.addView(viewgroup, listview);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Adds nothing beyond the base onRestart.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
