/*
 * Settings screen that shows the size of the app cache directory, clears it after a confirmation
 * dialog, and holds a checkbox whose initial state is read from the "checkbox" preference.
 * updateCacheSize walks the directory through calculateSize, which adds into the cacheSize field,
 * then formats the total and resets the field to zero so the next call starts fresh.
 * deleteDirectory removes a tree bottom-up, while the confirm, checkbox and action handlers are
 * separate listener classes.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;

import java.io.File;
import java.io.FileInputStream;

public class SetupActivity extends Activity implements View.OnClickListener {
	private TextView cacheTitleView;
	TextView clearLabel;
	private TextView cacheSizeView;
	CheckBox checkBox;
	long cacheSize;
	private View clearCacheView;
	File cacheDir;
	private View actionView;
	SharedPreferences prefs;

	/**
	 * Picks G, M or K by size. For G and M the quotient gets "000" appended and is cut two
	 * characters after the dot, which truncates: 1572864 bytes gives 1.5, then "1.5000", cut to
	 * "1.50M". Below 1 MB the size is counted in tenths of a kilobyte with integer division: 1536
	 * bytes gives 1536*10/1024 = 15, so "1.5K", and anything under 103 bytes shows "0K".
	 */
	final void updateCacheSize() {
		calculateSize(this.cacheDir);
		String sizeText;
		if (this.cacheSize >= 1073741824L) {
			int dotIndex = String.valueOf((float) this.cacheSize / 1.0737418E9F).indexOf(".");
			sizeText = String.valueOf((float) this.cacheSize / 1.0737418E9F + "000").substring(0,
					dotIndex + 3);
			sizeText = sizeText + "G";
		} else if (this.cacheSize >= 1048576L) {
			int dotIndex = String.valueOf((float) this.cacheSize / 1048576.0F).indexOf(".");
			sizeText = String.valueOf((float) this.cacheSize / 1048576.0F + "000").substring(0, dotIndex + 3);
			sizeText = sizeText + "M";
		} else {
			int dotIndex = String.valueOf((float) this.cacheSize / 1024.0F).indexOf(".");
			float kilobytes = (float) ((int) (this.cacheSize * 10L / 1024L + 0.5D)) / 10.0F;
			if (kilobytes == 0.0F) {
				sizeText = "0K";
			} else {
				sizeText = kilobytes + "K";
			}
		}
		this.cacheSizeView.setText(sizeText);
		// The reset is required because calculateSize only adds to the field; without it a second
		// call would count the cache twice.
		this.cacheSize = 0L;
	}

	/**
	 * Adds each regular file's available() byte count, recursing into subdirectories. Any
	 * exception, including a null listing for a directory that cannot be read, ends the walk and
	 * is logged, and the partial sum is kept.
	 */
	private void calculateSize(File file) {
		try {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					calculateSize(files[i]);
				}
				if (files[i].isFile()) {
					FileInputStream input = new FileInputStream(files[i]);
					this.cacheSize += input.available();
					input.close();
				}
			}
		} catch (Exception e) {
			Log.e("SetupActivity", "获取缓存大小失败");
		}
	}

	/**
	 * Deletes depth first: files and subdirectories are removed before the directory's own delete,
	 * because a non-empty directory cannot be deleted. A path that does not exist is left alone.
	 */
	public final void deleteDirectory(File file) {
		if (file.exists()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					this.deleteDirectory(files[i]);
				}
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
			file.delete();
		}
	}

	@Override
	public void onClick(View view) {
		// Only clearCacheView is handled here; the deletion itself runs in
		// ClearCacheConfirmListener when OK is pressed, and Cancel just closes the dialog.
		switch (view.getId()) {
		case R.id.clearCacheView:
			new AlertDialog.Builder(this)
					.setTitle(this.getString(R.string.tips))
					.setMessage(this.getString(R.string.clear_cache_query))
					.setPositiveButton(this.getString(R.string.ok),
							new ClearCacheConfirmListener(this))
					.setNeutralButton(this.getString(R.string.cancel), null)
					.show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		new ActivityCounter(this, (byte) 0);
		new ActivityHelper(this);
		new ErrorDialogHelper(this, this.getString(R.string.settings));

		cacheTitleView = (TextView) findViewById(R.id.cacheTitleView);
		clearLabel = (TextView) findViewById(R.id.clearLabel);
		cacheSizeView = (TextView) findViewById(R.id.cacheSizeView);
		cacheDir = getCacheDir();
		// The size is computed on the calling thread during onCreate.
		this.updateCacheSize();
		clearCacheView = findViewById(R.id.clearCacheView);
		clearCacheView.setClickable(true);
		clearCacheView.setOnClickListener(this);
		actionView = findViewById(R.id.actionView);
		actionView.setClickable(true);
		actionView.setOnClickListener(this);
		this.clearLabel.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.no_show_ad_cb);
        prefs = getSharedPreferences("xywyClient", Context.MODE_PRIVATE);
        int nHide = prefs.getInt("checkbox", 0);
        // A stored 1 means checked; any other value, including the default 0, leaves the checkbox
        // as the layout sets it.
        if (1 == nHide){
        	checkBox.setChecked(true);
        }
        
        checkBox.setOnCheckedChangeListener(new AdCheckedChangeListener(this));
        
        // Replaces the listener set on actionView above, so its clicks go to
        // ActionViewClickListener instead of onClick.
        actionView.setOnClickListener(new ActionViewClickListener(this));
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
