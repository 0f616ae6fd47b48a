/*
 * Edits the saved illness list stored in MyIllDb. onCreate loads the illid, name and drugnum
 * columns as parallel lists, builds a checkable DrugAdapterByMyIllEdit from them, and attaches the
 * add, delete, save and item-click listeners, each built with this activity. The static helpers
 * work on selectedIds, which starts empty in onCreate. deleteSelected removes those rows from the
 * database, and uncheckSelected clears their check marks and resets the selection. When getAll
 * returns null, listView, illIds and selectedIds stay null and no list is shown.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.adapter.DrugAdapterByMyIllEdit;
import com.caldenex.drug.db.MyIllDb;

import java.util.ArrayList;
import java.util.Map;

public class MyIllEdit extends Activity {

	ListView listView;
	MyIllDb db;
	ArrayList illIds;
	ArrayList selectedIds;
	private ArrayList names;
	private ArrayList drugNums;
	
	// deletes every selected illness; stops with false at the first failed delete
	static boolean deleteSelected(MyIllEdit edit) {
		// A new MyIllDb is stored before the static deletes run. Deletes that already succeeded
		// are not rolled back when a later one fails.
		edit.db = new MyIllDb(edit);
		for (String illId : (ArrayList<String>) edit.selectedIds) {
			if (!MyIllDb.delete(illId)) {
				return false;
			}
		}
		return true;
	}
	
	// unchecks the rows of the selected illnesses by adapter position and empties the selection
	static void uncheckSelected(MyIllEdit edit) {
		for (String illId : (ArrayList<String>) edit.selectedIds) {
			// Check states are keyed by row position, so each id is mapped back through illIds. An
			// id not in that list gives index -1, which is stored as key -1.
			int index = edit.illIds.indexOf(illId);
			DrugAdapterByMyIllEdit.checkedStates.put(index, false);
		}
		((DrugAdapterByMyIllEdit) edit.listView.getAdapter()).notifyDataSetChanged();
		// The selection is replaced by a fresh list rather than cleared in place.
		edit.selectedIds = new ArrayList();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myill_edit_view);
		
		Button addBtn = (Button) findViewById(R.id.myill_edit_add_btn);
		addBtn.setOnClickListener(new MyIllEditAddListener(this));
		
		Button delBtn = (Button) findViewById(R.id.myill_edit_delete_btn);
		delBtn.setOnClickListener(new MyIllEditDeleteListener(this));
		
		Button saveBtn = (Button) findViewById(R.id.myill_edit_save_btn);
		saveBtn.setOnClickListener(new MyIllEditSaveListener(this));	
		
		db = new MyIllDb(this);
		Map<String, ArrayList<String>> columns = db.getAll();
		// The list, adapter and selection only exist when the database returned columns.
		if (columns != null) {
			selectedIds = new ArrayList();
			illIds = columns.get("illid");
			names = columns.get("name");
			drugNums = columns.get("drugnum");
			
			listView = (ListView) findViewById(R.id.myill_edit_listview);
			// The three columns are converted in the same order, so row i pairs illIds[i] with
			// names[i] and drugNums[i].
			DrugAdapterByMyIllEdit adapter = new DrugAdapterByMyIllEdit (this, (String[]) illIds.toArray(new String[0]));
			adapter.setNames((String[]) names.toArray(new String[0]));
			adapter.setKindCounts((String[]) drugNums.toArray(new String[0]));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new MyIllEditItemClickListener(this));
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
