/*
 * Symptom list with a SideBar bound to the list view and a floating letter that shows the index
 * letter of the top visible row while scrolling. The letter view is inflated with no parent, given
 * to LetterViewSetupTask through a handler post so that task runs after onCreate returns, and
 * removed through the window manager in onDestroy. onScroll shows and updates the letter and
 * reschedules a HideLetterTask 3000 ms ahead, and resumed limits this to the foreground. Tapping a
 * row opens DrugBySymptom.
 */
package com.caldenex.drug.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.drug.data.SymptomIndex;
import com.caldenex.drug.view.SideBar;

public class SymptomActivity extends CommonListActivity implements AbsListView.OnScrollListener {
	WindowManager windowManager;
	TextView letterView;
	private boolean letterShown;
	private HideLetterTask hideLetterTask = new HideLetterTask(this, (byte) 0);
	Handler handler = new Handler();
	private char lastLetter = 'A';
	String title;
	boolean resumed;
	private LinearLayout container;

	/**
	 * Acts only while the letter is shown, and clears the flag so that a later letter change can
	 * show it again.
	 */
	final void hideLetter() {
		if (this.letterShown) {
			this.letterShown = false;
			this.letterView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.title = this.getIntent().getStringExtra("title");
		setListAdapter(new SymptomListAdapter(this, this));
		getListView().setOnScrollListener(this);

		SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setListView(this.getListView());
		sideBar.setVisibility(View.VISIBLE);
		this.windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.letterView = (TextView) inflater.inflate(R.layout.list_position, null);
		this.letterView.setVisibility(View.INVISIBLE);
		handler.post(new LetterViewSetupTask(this));
		container = (LinearLayout)findViewById(R.id.bottomADHolder);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay is removed through the window manager rather than the layout, since it was
		// never part of the content view.
		this.windowManager.removeView(this.letterView);
		this.resumed = false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, DrugBySymptom.class);
		String title = SymptomIndex.getTitle(position);
		intent.putExtra("title", title);
		// The row id, not the position, is passed as "symptom", while the title is looked up by
		// position.
		intent.putExtra("symptom", id);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hidden on pause so it is not left on screen while the activity is in the background.
		this.hideLetter();
		this.resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.resumed = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll callbacks that arrive outside the foreground are ignored.
		if (this.resumed) {
			String indexLetter = SymptomIndex.getLetter(firstVisibleItem);
			char letter = indexLetter.charAt(0);
			// The overlay reappears only when the letter changes: with lastLetter starting at 'A',
			// scrolling within the A rows keeps it hidden, and reaching a B row shows it.
			if (!this.letterShown && letter != this.lastLetter) {
				this.letterShown = true;
				this.letterView.setVisibility(View.VISIBLE);
			}
			this.letterView.setText(Character.valueOf(letter).toString());
			// Removing the pending task before reposting makes the overlay hide 3000 ms after the
			// last scroll event, not the first.
			this.handler.removeCallbacks(this.hideLetterTask);
			this.handler.postDelayed(this.hideLetterTask, 3000);
			this.lastLetter = letter;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
