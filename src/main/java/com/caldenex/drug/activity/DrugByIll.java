/*
 * Lists drugs for one illness. It reads the illness id and title from the launching intent and
 * binds an IllnessDrugAdapter before loading it.
 */
package com.caldenex.drug.activity;

import android.os.Bundle;

import com.caldenex.drug.adapter.IllnessDrugAdapter;

public class DrugByIll extends DrugListActivity {
    private long illnessId = 0;
    private String illnessTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // A missing illness key reads as 0. An intent with no extras makes getExtras return null.
        illnessId = extras.getLong("illness");
        illnessTitle = getIntent().getStringExtra("title");
        setTitle(illnessTitle);
        IllnessDrugAdapter listAdapter = new IllnessDrugAdapter(this, illnessId);
        bindAdapter(listAdapter);
        listAdapter.load();
    }
}
