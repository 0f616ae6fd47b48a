/*
 * Shows a paged guide. Horizontal flings move the page by one within the page count, and the
 * CustomScrollLayout snaps to it. Back finishes the screen, opening HomeActivity first when the
 * screen was started for a first run.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.view.CustomScrollLayout;
import com.caldenex.drug.view.CustomScrollLayout.OnViewChangeListener;

public class Guidance extends Activity implements
		GestureDetector.OnGestureListener, OnViewChangeListener {

	boolean isFirstRun = false;

	private CustomScrollLayout scrollLayout;

	private GestureDetector gestureDetector;
	/**
	 * A fling counts only if the finger moved more than 60 pixels horizontally.
	 */
	private final int swipeThreshold = 60;
	private int currentPage;
	private int pageCount;

	private int unusedIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry an extras bundle; a missing "first" key reads as false.
		isFirstRun = extras.getBoolean("first", false);

		gestureDetector = new GestureDetector(this);
		currentPage = 0;
		unusedIndex = 0;

		scrollLayout = (CustomScrollLayout) findViewById(R.id.info_scroll);
		// The page count is read once from the scroll layout's children.
		pageCount = scrollLayout.getChildCount();

		Button next = (Button) findViewById(R.id.btn_guidance_next);
		next.setOnClickListener(new NextPageClickListener(this));

		currentPage = 0;

		scrollLayout.setOnViewChangeListener(this);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector != null ? gestureDetector.onTouchEvent(event)
				: false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down keeps the detector receiving the rest of the gesture, so onFling
		// can fire.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: a drag from x=300 to x=200 gives -100, which passes the threshold and moves to
		// the next page unless it is already the last. The index is clamped at 0 and pageCount-1.
		float deltaX = e2.getX() - e1.getX();
		if (Math.abs(deltaX) > swipeThreshold) {
			if (deltaX > 0) {
				if (currentPage != 0) {
					currentPage--;
				}
			} else {
				if (currentPage != pageCount - 1) {
					currentPage++;
				}
			}
			scrollLayout.snapToScreen(currentPage);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A repeat count of 0 makes a held back key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (isFirstRun) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			}

			finish();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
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

	@Override
	public void onViewChanged() {

	}

}
