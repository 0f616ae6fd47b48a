/*
 * Edits the saved favorite medicines. It reuses the illness edit layout and wires only its delete
 * and save buttons. onCreate loads the FavoriteStore columns as parallel lists and feeds them to a
 * checkable DrugAdapterByMyMedicineEdit. The selection is kept in two lists: selectedIds for
 * deleting rows through deleteSelected, and selectedPositions for clearing check marks through
 * uncheckSelected. When getAll returns null, listView, adapter and both selection lists stay null.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.adapter.DrugAdapterByMyMedicineEdit;
import com.caldenex.drug.db.FavoriteStore;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;

import java.util.ArrayList;
import java.util.Map;

public class MyMedicineEdit extends Activity {

	ListView listView;
	FavoriteStore db;
	DrugAdapterByMyMedicineEdit adapter;
	ArrayList ids;
	ArrayList selectedIds;
	ArrayList selectedPositions;
	private ArrayList names;
	private ArrayList prices;
	private ArrayList attributes;
	private ArrayList recipeTypes;
	private ArrayList producers;
	private ArrayList images;
	
	// deletes every selected medicine; stops with false at the first failed delete
	static boolean deleteSelected(MyMedicineEdit edit) {
		// A new FavoriteStore is stored before the static deletes run. Earlier deletes stay done
		// when a later one returns false.
		edit.db = new FavoriteStore(edit);
		for (String id : (ArrayList<String>) edit.selectedIds) {
			if (!FavoriteStore.delete(id)) {
				return false;
			}
		}
		return true;
	}
	
	// unchecks the selected rows and empties both selection lists
	static void uncheckSelected(MyMedicineEdit edit) {
		// Each stored position indexes the adapter's checkedStates array directly, so it must be a
		// valid row of the current adapter.
		for (Integer position : (ArrayList<Integer>) edit.selectedPositions) {
			edit.adapter.checkedStates[position.intValue()] = false;
		}
		edit.adapter.notifyDataSetChanged();
		// Both lists are cleared in place, so any other holder of the same list objects also sees
		// them emptied.
		edit.selectedIds.clear();
		edit.selectedPositions.clear();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the illness edit layout; its add button gets no listener here.
		setContentView(R.layout.myill_edit_view);
		
		new ActivityCounter(this, (byte) 0);
		new ActivityHelper(this);
		new ErrorDialogHelper(this, R.string.default_my_fav_edit_title);
		
		Button delBtn = (Button) findViewById(R.id.myill_edit_delete_btn);
		delBtn.setOnClickListener(new MyMedicineEditDeleteListener(this));
		
		Button saveBtn = (Button) findViewById(R.id.myill_edit_save_btn);
		saveBtn.setOnClickListener(new MyMedicineEditSaveListener(this));	
		
		db = new FavoriteStore(this);
		Map<String, ArrayList<String>> columns = db.getAll();
		// Everything below, including both selection lists, is only created when the store
		// returned columns.
		if (columns != null) {
			selectedIds = new ArrayList();
			selectedPositions = new ArrayList();
			ids = columns.get("id");
			names = columns.get("name");
			prices = columns.get("price");
			attributes = columns.get("attribute");
			recipeTypes = columns.get("recipetype");
			producers = columns.get("productor");
			images = columns.get("image");
			
			listView = (ListView) findViewById(R.id.myill_edit_listview);
			// The columns map onto the adapter by index: attribute to sublines, recipetype to
			// units, productor to details, and image to image paths.
			adapter = new DrugAdapterByMyMedicineEdit (this, (String[]) ids.toArray(new String[0]));
			adapter.setNames((String[]) names.toArray(new String[0]));
			adapter.setPrices((String[]) prices.toArray(new String[0]));
			adapter.setSublines((String[]) attributes.toArray(new String[0]));
			adapter.setUnits((String[]) recipeTypes.toArray(new String[0]));
			adapter.setDetails((String[]) producers.toArray(new String[0]));
			adapter.setImagePaths((String[]) images.toArray(new String[0]));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new MyMedicineEditItemClickListener(this));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
