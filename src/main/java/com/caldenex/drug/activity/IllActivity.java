/*
 * Lists illnesses through IllListAdapter. A tap reads the illness's name, category, drug count and
 * id from IllnessDataStore by row position, logs them, and opens DrugByIll with title, drugNum and
 * illness extras.
 */
package com.caldenex.drug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.data.IllnessDataStore;

import java.util.HashMap;
import java.util.Map;

public class IllActivity extends CommonListActivity {
	
	String title;
	private int drugCount;
	private LinearLayout headerLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntent().getExtras();
		title = getIntent().getStringExtra("title");
		setListAdapter(new IllListAdapter(this, this));
		
		headerLayout = (LinearLayout) findViewById(R.id.ill_layout_header);
	}

	/**
	 * The row position indexes IllnessDataStore directly, so the list's row order must match the
	 * store's order.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {	
		
		String selectedIll = IllnessDataStore.getName(position);
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("类别", IllnessDataStore.getCategoryName(position));
		map.put("疾病", selectedIll);
		MobclickAgent.onEvent(IllActivity.this, "FindDrugByIllness",map);

		Intent intent = new Intent();
		intent.setClass(this, DrugByIll.class);
		
		// The count is kept in a field and forwarded as the "drugNum" extra.
		drugCount = IllnessDataStore.getDrugCount(position);
		long illnessId = IllnessDataStore.getId(position);

		intent.putExtra("title", selectedIll);
		intent.putExtra("drugNum", drugCount);
		intent.putExtra("illness", illnessId);
		
		startActivity(intent);
	}
	
}
