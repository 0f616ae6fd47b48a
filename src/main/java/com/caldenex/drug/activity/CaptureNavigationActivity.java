/*
 * Shows a two-button menu that leads either to the camera scanner or to the manual search, each
 * button getting a listener built with this activity. openActivity is static and receives the
 * activity to launch from.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;

public class CaptureNavigationActivity extends Activity {
// Opens the given screen without keeping it in the history and closes this one.
static void openActivity(CaptureNavigationActivity activity, Class activityClass) {
    Intent intent = new Intent();
    intent.setClass(activity, activityClass);
    // With NO_HISTORY the new screen leaves the back stack as soon as the user navigates away from
    // it, and finish removes this menu, so going back from the target skips the menu.
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    activity.startActivity(intent);
    activity.finish();
}
@Override
protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
}
@Override
protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
}
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capture_navigation);
    new ActivityCounter(this);
    new ActivityHelper(this);
    new ErrorDialogHelper(this, R.string.notsupported);
    Button scanButton = (Button) findViewById(R.id.scanbutton);
    Button searchButton = (Button) findViewById(R.id.searchbutton);
    scanButton.setOnClickListener(new OpenScannerListener(this));
    searchButton.setOnClickListener(new OpenSearchListener(this));
  }
}
