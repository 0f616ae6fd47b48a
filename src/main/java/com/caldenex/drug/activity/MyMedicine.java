/*
 * Shows the saved favorite medicines from FavoriteStore. onCreate only wires the action button,
 * labels it with del_my_fav and attaches MyMedicineAddListener. onResume reloads every column and
 * builds a fresh MedicineListAdapter on each resume, so changes made on other screens appear on
 * return. With data, the button is enabled, the parallel columns fill the adapter and an item
 * click listener is attached. With no data, the button is disabled, a centered custom toast
 * reports no favorites, and the empty icon is shown.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.adapter.MedicineListAdapter;
import com.caldenex.drug.db.FavoriteStore;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;

import java.util.ArrayList;
import java.util.Map;

public class MyMedicine extends Activity {

	private FavoriteStore db;
	ArrayList ids;
	ArrayList names;
	private ArrayList prices;
	private ArrayList attributes;
	private ArrayList recipeTypes;
	private ArrayList producers;
	private ArrayList images;
	private Button actionButton;
	private ImageView emptyIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymedicine_view);
		
		new ActivityHelper(this);
		new ErrorDialogHelper(this, R.string.default_my_fav_title);
		
		actionButton = (Button) findViewById(R.id.presult_search_btn);
		actionButton.setText(R.string.del_my_fav);
		
		emptyIcon = (ImageView) findViewById(R.id.mymedicine_empty_icon);
		
		actionButton.setOnClickListener(new MyMedicineAddListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * All reloading happens before super.onResume, and it repeats on every resume, not only the
	 * first.
	 */
	@Override
	protected void onResume() {
		ListView listView = (ListView) findViewById(R.id.mymed_list);
		MedicineListAdapter adapter = new MedicineListAdapter(this);
		
		db = new FavoriteStore(this);
		Map<String, ArrayList<String>> columns = db.getAll();
		// A null result means no favorites, and the adapter is then left without data.
		if (columns != null) {
			actionButton.setEnabled(true);
			ids = columns.get("id");
			names = columns.get("name");
			prices = columns.get("price");
			attributes = columns.get("attribute");
			recipeTypes = columns.get("recipetype");
			producers = columns.get("productor");
			images = columns.get("image");
			
			// The six columns are converted in the same order, so index i in each array describes
			// the same medicine.
			adapter.setNames((String[]) names.toArray(new String[0]));
			adapter.setPrices((String[]) prices.toArray(new String[0]));
			adapter.setAttributes((String[]) attributes.toArray(new String[0]));
			adapter.setRecipeTypes((String[]) recipeTypes.toArray(new String[0]));
			adapter.setProducers((String[]) producers.toArray(new String[0]));
			adapter.setImages((String[]) images.toArray(new String[0]));

			// The item click listener is only attached when favorites exist.
			listView.setOnItemClickListener(new MyMedicineItemClickListener(this));
		} else {
			actionButton.setEnabled(false);
			LayoutInflater inflater = getLayoutInflater();
			View toastView = inflater.inflate(R.layout.toast_layout,null);
		
			// The toast uses an inflated custom layout and sits at the center of the screen
			// instead of the default position.
			Toast toast = new Toast(getApplicationContext()); 
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(toastView);
			TextView toastText = (TextView) toastView.findViewById(R.id.toast_msg);
			toastText.setText(R.string.no_fav_medicine);
		
			toast.show(); 
		}
		
		// The button is enabled again when favorites are back, so the empty icon is hidden then.
		if (actionButton.isEnabled()) {
			emptyIcon.setVisibility(View.GONE);
		} else {
			emptyIcon.setVisibility(View.VISIBLE);
		}
		
		// The adapter is set in both branches, so a list that became empty replaces the rows from
		// the previous resume.
		listView.setAdapter(adapter);

		super.onResume();
		MobclickAgent.onResume(this);
	}
}
