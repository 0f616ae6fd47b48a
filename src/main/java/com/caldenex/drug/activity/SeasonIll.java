/*
 * Lists illnesses from the adapter's store and opens SeasonIllInfo for the tapped row, passing the
 * row position as "illness" and the store's title for that position as "title". onCreate hides the
 * top ad holder, starts the comment loader, installs the adapter and then asks its store to load.
 * resumed is true only between onResume and onPause.
 */
package com.caldenex.drug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.util.CommentLoader;

public class SeasonIll extends CommonListActivity {
	CommentLoader commentLoader = null;
	SeasonIllAdapter adapter = null;
	private LinearLayout container;
	boolean resumed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setHeaderTitle(this.getString(R.string.drug_mgmt_plan_ill_name));

		// The holder may be absent from this layout, so it is hidden only when found.
		View adView = findViewById(R.id.topAdHolder);
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
		
        commentLoader = new CommentLoader(this);
        commentLoader.load();
		
		adapter = new SeasonIllAdapter(this, this);
		this.setListAdapter(adapter);
		adapter.store.load();
		container = (LinearLayout)findViewById(R.id.bottomADHolder);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		SeasonIllAdapter adapter = (SeasonIllAdapter)this.getListAdapter();
		Intent intent = new Intent();
		intent.setClass(this, SeasonIllInfo.class);
		// The position doubles as the illness index that SeasonIllInfo reads, with 0 as its
		// default.
		intent.putExtra("illness", position);
		String title = adapter.store.getTitle(position);
		intent.putExtra("title", title);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the listener at destroy stops store callbacks from reaching a finished screen;
		// a list that loads while paused is still shown.
		if (adapter != null && adapter.store != null) {
			adapter.store.setListener(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		MobclickAgent.onResume(this);
	}
}
