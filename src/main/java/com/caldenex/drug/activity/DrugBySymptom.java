/*
 * Lists drugs for one symptom, reading its id and title from the launching intent and binding a
 * SymptomDrugAdapter before loading; a missing symptom key reads as 0.
 */
package com.caldenex.drug.activity;

import android.os.Bundle;

import com.caldenex.drug.adapter.SymptomDrugAdapter;

public class DrugBySymptom extends DrugListActivity {
    private long symptomId = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        symptomId = extras.getLong("symptom");
        setTitle(getIntent().getStringExtra("title"));
        SymptomDrugAdapter listAdapter = new SymptomDrugAdapter(this, symptomId);
        bindAdapter(listAdapter);
        listAdapter.load();
    }
}
