/*
 * Shows user comments for one drug whose id and name arrive as intent extras. onCreate ties a
 * DrugCommentData to this activity, and each onResume builds a new CommentLoader and refreshes
 * both. Results come back through onCommentsLoaded, showEmptyState or showLoadError. The data's
 * listener is cleared in onPause and the loader's in onStop, and the resumed flag keeps error
 * dialogs from appearing while paused.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.data.CommentDataListener;
import com.caldenex.drug.data.CommentTask;
import com.caldenex.drug.data.DrugCommentData;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ActivityLoadListener;
import com.caldenex.drug.util.CommentLoader;
import com.caldenex.drug.util.ErrorDialogHelper;

public class DrugCommentActivity extends Activity implements CommentDataListener, ActivityLoadListener {
    View emptyView;
    DrugCommentData commentData = null;
    private CommentTask commentTask = null;
    long drugId = 0;
    String drugName = "";
    CommentLoader commentLoader = null;
    /**
     * headerAdded makes sure the header is added to the list only once. hasHeader is set in
     * onCreate when the stats views are not part of the main layout.
     */
    private boolean headerAdded = false;
    private boolean hasHeader = false;
    
    /**
     * Set by onCommentsLoaded and cleared by showEmptyState.
     */
    boolean hasData = false;

    
    /**
     * True between onResume and onPause; showLoadError checks it before showing a dialog.
     */
    private boolean resumed = false;
    
   
    
    @Override
    public final void showEmptyState() {
        Log.d("datas", "nodata");
        emptyView.setVisibility(View.VISIBLE);
        hasData = false;
    }
    
   
    @Override
    public final void onCommentsLoaded(DrugCommentData data) {
        
        // commentLoader is first created in onResume, so this callback relies on running after the
        // first resume.
        commentLoader.setLoading(true);
        emptyView.setVisibility(View.GONE);
        hasData = true;
        
        ListView listView = (ListView) findViewById(android.R.id.list);
        if (hasHeader) {
        	LayoutInflater inflater = getLayoutInflater();
	    	View header = inflater.inflate(R.layout.comment_list_header, null);
	        
	        // A header is inflated on every call but added only on the first, so repeated loads
	        // don't stack headers.
	        if (!this.headerAdded) {
	            listView.addHeaderView(header);            
	            this.headerAdded = true;
	        }
	        
	        View statsView = findViewById(R.id.comment_stats);
	        View noStatsView = findViewById(R.id.comment_nostats); 
	        
	        // Update header with relevant text
	         TextView drugNameView = (TextView) header.findViewById(R.id.comment_header_textview);
	         drugNameView.setText(drugName);
	         statsView.setVisibility(View.VISIBLE);
	         noStatsView.setVisibility(View.GONE);
	
	         
	         TextView goodCommentRate = (TextView) header.findViewById(R.id.comment_good_rate);
	         TextView badCommentRate = (TextView) header.findViewById(R.id.comment_bad_rate);
	         ProgressBar goodRateBar = (ProgressBar) header.findViewById(R.id.comment_bar_good);
	         ProgressBar badRateBar = (ProgressBar) header.findViewById(R.id.comment_bar_bad);
	    
        
        }
        
        // A fresh adapter is set on every load, replacing any earlier one.
        listView.setAdapter(new CommentListAdapter(this, this));
        
        // Update the header with the rating stats
        String goodCommentRate = data.getGoodRate();
        String badCommentRate = data.getBadRate();
        
        View statsView = findViewById(R.id.comment_stats);
        View noStatsView = findViewById(R.id.comment_nostats);
        
        // Stats are shown only when both rates are present. If either is null, the prompt built
        // around the drug name is shown instead.
        if ((goodCommentRate != null) && (badCommentRate != null)) {
            // Stats available
            
            TextView drugNameView = (TextView) findViewById(R.id.comment_header_textview);
            drugNameView.setText(drugName);
            statsView.setVisibility(View.VISIBLE);
            noStatsView.setVisibility(View.GONE);
            
            TextView goodCommentRateView = (TextView) findViewById(R.id.comment_good_rate);
            TextView badCommentRateView = (TextView) findViewById(R.id.comment_bad_rate);
            ProgressBar goodBar = (ProgressBar) findViewById(R.id.comment_bar_good);
            ProgressBar badBar = (ProgressBar) findViewById(R.id.comment_bar_bad);
            
            Log.d("e3", goodCommentRate);
            goodCommentRateView.setText(goodCommentRate + DrugCommentActivity.this.getString(R.string.goodRateLabel));
            badCommentRateView.setText(badCommentRate + DrugCommentActivity.this.getString(R.string.badRateLabel));
            
            // The percent sign is stripped, the value parsed, then cast to int, which truncates:
            // "87.5%" becomes progress 87. A rate that isn't a number after stripping throws
            // NumberFormatException.
            float goodRate = Float.parseFloat(goodCommentRate.replace("%", ""));
            float badRate = Float.parseFloat(badCommentRate.replace("%", ""));
            goodBar.setProgress((int) goodRate);
            badBar.setProgress((int) badRate);
            
        } else {    
            // Stats unavailable
            
            TextView textView = (TextView) findViewById(R.id.comment_nostats_text);
            textView.setText(DrugCommentActivity.this.getString(R.string.commentPrompt1) + drugName + DrugCommentActivity.this.getString(R.string.commentPrompt2));
            statsView.setVisibility(View.GONE);
            noStatsView.setVisibility(View.VISIBLE);
            
        }
    }
    
    /**
     * Calls refresh on the loader, then on the comment data. commentLoader is null until the first
     * onResume, so this must not run before it.
     */
    protected final void releaseResources() {
        commentLoader.refresh();
        commentData.refresh();
    }
    
    @Override
    public final void showLoadError() {
        commentLoader.setLoading(false);
        // While paused, the loader's state is still updated but no dialog is shown.
        if (resumed) {
            
            new AlertDialog.Builder(this).setTitle(getString(R.string.networkmsg)).setMessage(getString(R.string.commentErrorMsg)).setPositiveButton(R.string.ok, new CommentDialogOkListener(this)).setOnCancelListener(new CommentCancelListener(this)).show();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        
        // If the stats bar is missing from the list layout, the stats are taken to live in a
        // header inflated later, so hasHeader is set.
        if (findViewById(R.id.comment_bar_good) == null) {
            this.hasHeader = true;
        }
        
        Bundle bundle = getIntent().getExtras();
        drugId = bundle.getLong("drug");
        drugName = bundle.getString("name");
        
        new ActivityHelper(this);
        new ErrorDialogHelper(this, R.string.commentError);
        
        // The header's addfav button is relabelled and reused to start writing a comment.
        Button rightButton = (Button) findViewById(R.id.addfav);
        rightButton.setText(R.string.commentButton);
        rightButton.setOnClickListener(new WriteCommentListener(this));
        
        emptyView = findViewById(R.id.empty_label);
        emptyView.setOnClickListener(new RetryClickListener(this));
        
        commentData = new DrugCommentData(drugId);
        commentData.setListener(this);

    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
	        
        resumed = false;                
        commentData.setListener(null);

    }
    
   
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
      
        resumed = true;
        // A new loader replaces the previous one on every resume.
        commentLoader = new CommentLoader(this);
        commentLoader.setListener(this);
        commentLoader.refresh();
        
        
        
        // The data listener removed in onPause is set again before refreshing, so the refreshed
        // result reaches this activity.
        commentData.setListener(this);
        commentData.refresh();

        
        
        
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        // Only the loader is detached here; the comment data was already detached in onPause.
        commentLoader.setListener(null);
    }
    
}
