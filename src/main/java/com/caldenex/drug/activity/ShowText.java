/*
 * Displays a title and body text taken from the intent extras "title" and "content", giving the
 * title to the error dialog helper and the body to rxTextView.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;

public class ShowText extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.common_free_text);
		new ActivityCounter(this, (byte) 0);
		new ActivityHelper(this);
		// The intent must carry extras, because the bundle is used without a null check; a missing
		// key only yields a null string.
		Bundle bundle = this.getIntent().getExtras();
		String header = bundle.getString("title");
		String text = bundle.getString("content");
		new ErrorDialogHelper(this, header);
		TextView rxView = ((TextView) this.findViewById(R.id.rxTextView));
		rxView.setText(text);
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
