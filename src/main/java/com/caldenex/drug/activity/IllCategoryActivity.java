/*
 * Shows illness categories. A tap opens IllActivity with the category title taken from
 * IllnessDataStore and the raw row position as "category".
 */
package com.caldenex.drug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.caldenex.drug.data.IllnessDataStore;

public class IllCategoryActivity extends CommonListActivity {
	
	String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		setListAdapter(new IllCategoryAdapter (this, this));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {	
		
		getListAdapter();
		
		String illCateTitle = IllnessDataStore.getCategoryTitle(position);

		Intent intent = new Intent();
		intent.setClass(this, IllActivity.class);
		intent.putExtra("title", illCateTitle);
		// The row position is passed unchanged as the category index, so it only matches if the
		// list order equals the store order.
		intent.putExtra("category", position);
		
		startActivity(intent);
	}
}
