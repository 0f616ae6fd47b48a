/*
 * Lists tag categories of the kind given by the int "type" extra. It starts a CommentLoader,
 * creates an adapter for that type and refreshes its data store. A tap opens IllTagActivity with
 * the row's title, the type widened to long and the row id as "first". The resumed flag follows
 * onResume and onPause.
 */
package com.caldenex.drug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.data.TagCategoryDataStore;
import com.caldenex.drug.util.CommentLoader;

public class IllTagCategoryActivity extends CommonListActivity {
	
	String title;
	private int type;
	private IllTagCategoryAdapter adapter;
	CommentLoader loader = null;
	boolean resumed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		// Defaults to 1 when the extra is missing; the home screen sends 1 or 2.
		type = getIntent().getIntExtra("type", 1);
		loader = new CommentLoader(this);
		loader.start();
		adapter = new IllTagCategoryAdapter (this, this, type); 
		setListAdapter(adapter);
		adapter.dataStore.refresh();
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {	
		
		TagCategoryDataStore tcds = ((IllTagCategoryAdapter)this.getListAdapter()).dataStore;
		
		String illCateTitle = tcds.getTitle(position);

		Intent intent = new Intent();
		intent.setClass(this, IllTagActivity.class);
		intent.putExtra("title", illCateTitle);
		// Sent as a long because IllTagActivity reads "type" with getLongExtra first and falls
		// back to the int only when no long is present.
		intent.putExtra("type", (long)type);
		// The adapter's row id is forwarded, not the position.
		intent.putExtra("first", id);
		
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
		// Detaches the data store listener so later refreshes do not reach this destroyed list.
		if (adapter!=null && adapter.dataStore != null) adapter.dataStore.setListener(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		MobclickAgent.onResume(this);
	}
}
