package com.caldenex.drug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.util.CommentLoader;

import java.util.HashMap;
import java.util.Map;

public class IllTagActivity extends CommonListActivity {
	String title;
	long type;
	long selectedId;
	private IllTagAdapter adapter;
	CommentLoader loader = null;
	boolean resumed = false;
	
	@Override
	protected final void onDataReady() {
		super.onDataReady();
		if (loader != null && resumed) loader.start();
		if (adapter != null) adapter.dataStore.refresh();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("title");
		// The type comes as an int from the home screen and as a long from the tag category
		// screen; it is kept as long and forwarded as a long extra.
		type = getIntent().getLongExtra("type", getIntent().getIntExtra("type", 1));
		loader = new CommentLoader(this);
		loader.setCallback(this);
		loader.start();
		
		adapter = new IllTagAdapter (this, this); 
		setListAdapter(adapter);
		adapter.dataStore.refresh();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {	
		
		String selectedIll = adapter.dataStore.getName(position);
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("类别", adapter.dataStore.getCategoryName(position));
		map.put("疾病", selectedIll);
		MobclickAgent.onEvent(IllTagActivity.this, "ill_illTagCategory",map);
		selectedId = adapter.dataStore.getFirstId(position);

		Intent intent = new Intent();
		intent.setClass(this, DrugByIllTag.class);
		
		intent.putExtra("title", selectedIll);
		intent.putExtra("type", type);
		// "first" is the store's first id for the row and "second" is the adapter row id for the
		// tapped item.
		intent.putExtra("first", selectedId);
		intent.putExtra("second", id);
		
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
		// Detaches the data store listener so no updates reach the list once it is destroyed.
		if (adapter!=null && adapter.dataStore != null) adapter.dataStore.setListener(null);
		// Clears the loader callback once destroyed, so it cannot call back into a gone activity.
		loader.setCallback(null);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		MobclickAgent.onResume(this);		
	}
}
