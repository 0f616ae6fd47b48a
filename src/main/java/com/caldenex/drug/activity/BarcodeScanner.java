/*
 * Despite its name, shows the search layout: a text field, plus a button whose clicks go to a
 * manual search listener. A one-off task is scheduled one second after creation. Lookup answers
 * arrive in onScanResult, which opens the drug detail screen for a positive id and otherwise shows
 * an error dialog whose text depends on network state. The RequestTask is created in onCreate and
 * loses its listener in onStop.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.app.MyApplication;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.DrugScanListener;
import com.caldenex.drug.util.ErrorDialogHelper;
import com.caldenex.drug.util.RequestTask;

import java.util.Timer;

public class BarcodeScanner extends Activity implements DrugScanListener {

    @Override
	public final void onScanResult(long drugId) {
        // Only ids above zero count as found; 0 or any negative id falls to the dialog. For
        // example, 0 with no active network shows nonetworkmsg, and 0 with an available network
        // shows criticalmsg.
        if (drugId > 0) {
        	System.out.println("==========="+drugId);
            // Start the DrugDetailActivity
            Intent intent = new Intent();
            intent.setClass(this, DrugDetailActivity.class);
            intent.putExtra("drug",drugId);
            startActivity(intent);
        } else {
            // In case of an invalid search, show an error dialog
            String msg = getString(R.string.criticalmsg);
            ConnectivityManager connMgr = (ConnectivityManager) MyApplication.getAppContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so this test covers
            // both having no connection and having one that is not available.
            if (!(networkInfo != null && networkInfo.isAvailable())) {
                msg = getString(R.string.nonetworkmsg);
            }
            new AlertDialog.Builder(this).setTitle(getString(R.string.networkmsg)).setMessage(msg).setPositiveButton(R.string.ok, new DismissDialogListener(this)).show();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
	        new ActivityCounter(this);
	        new ActivityHelper(this);
	        new ErrorDialogHelper(this, R.string.refreshDrugDB);
	        searchEditText = (EditText) findViewById(R.id.searchtext);
	        searchButton = (Button) findViewById(R.id.searchbut);
	        requestTask = new RequestTask();
	        searchButton.setOnClickListener(new ManualSearchClickListener(this));
	        // java.util.Timer runs the task once, 1000 ms from now, on the timer's own background
	        // thread rather than the UI thread.
	        Timer scanInactiveTimer = new Timer();
	        scanInactiveTimer.schedule(new ScanTimeoutTask(this), 1000L);
	}
	
	RequestTask requestTask;
    EditText searchEditText;
    private Button searchButton;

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
	   protected void onStop() {
		        super.onStop();
		        // Clearing the listener here keeps a result that finishes after the screen stops
		        // from being delivered to this activity through it.
		        requestTask.setListener(null);
		    }
}
