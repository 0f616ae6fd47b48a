/*
 * Lists drugs for a tag given by three longs (type, first, second) from the launching intent. It
 * titles the screen and binds a TagDrugAdapter before loading it.
 */
package com.caldenex.drug.activity;

import android.os.Bundle;

import com.caldenex.drug.adapter.TagDrugAdapter;

public class DrugByIllTag extends DrugListActivity {
	private long tagFirst;
	private long tagSecond;
	private long tagType;
	private String tagTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Each missing key reads as 0.
        tagType = extras.getLong("type");
        tagFirst = extras.getLong("first");
        tagSecond = extras.getLong("second");
        tagTitle = getIntent().getStringExtra("title");
        setTitle(tagTitle);
        TagDrugAdapter listAdapter = new TagDrugAdapter(this, tagType, tagFirst, tagSecond);
        bindAdapter(listAdapter);
        listAdapter.load();
    }
}
