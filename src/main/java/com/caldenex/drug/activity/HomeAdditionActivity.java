/*
 * Builds the screen behind the home menu. It shows the app's version name, wires each menu row to
 * one onClick switch, and hides rows depending on MyApplication flags and manifest meta-data. When
 * suggestions are enabled, it also creates a feature grid, a VersionChecker and a HomeDataLoader.
 * onClick looks at the clicked view's id to start the matching activity, and most branches log a
 * MobclickAgent event first. onResume reads a "haveupdate" flag from SharedPreferences and shows
 * the update badge when it is set, so the badge must already be looked up in onCreate.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.app.MyApplication;
import com.caldenex.drug.data.VersionChecker;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;

import java.util.HashMap;
import java.util.Map;

public class HomeAdditionActivity extends Activity implements View.OnClickListener {
	
	private EditText searchInput;
	private GridView gridView = null;
	LinearLayout sectionLayout;
	View sectionDivider;
	FeatureGridAdapter gridAdapter;
	int selected = -1;
	LayoutInflater inflater;
	boolean analyticsDisabled;
	VersionChecker versionChecker;
	
	private TextView updateBadge;
	
	/**
	 * Returns the versionName of this app's own package, or "" when it is null, empty or the
	 * lookup throws, so the caller can always append the result to a string.
	 */
	private static String getVersionName(Context context) {
		String versionName = "";

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = info.versionName;
			if (versionName == null || versionName.length() <= 0) {
				versionName = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	
	/**
	 * Reads an integer from the application's manifest meta-data and treats only the value 1 as
	 * enabled. A missing key defaults to 1, and an absent metaData bundle (NullPointerException)
	 * or failed lookup leaves result at 1. For example, FriendShared set to 0 gives false, and the
	 * share row is hidden in onCreate.
	 */
	private boolean isFeatureEnabled(String name) {
		int result = 1;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			result = ai.metaData.getInt(name, 1);
		} 
		catch (PackageManager.NameNotFoundException e) {;}
		catch (NullPointerException e) {;}
		return (result == 1);
	}
	
	/**
	 * Every menu row reports under the single event "homeAddtion". Rows are told apart only by the
	 * tag value, which sits in a one-entry map under a fixed key.
	 */
	private void trackSelection(String tag){
		Map<String,String> map = new HashMap<String,String>();
		map.put("选择情况", tag);
		MobclickAgent.onEvent(HomeAdditionActivity.this, "homeAddtion",map);
	}

	/**
	 * Only views given this listener in onCreate reach this switch, so a row hidden there never
	 * triggers its case. Some cases send a second, row-specific event after trackSelection.
	 */
	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.addition_btn_search:
			Intent intent = new Intent();
			intent.setClass(this, DrugBySearch.class);
			String input = searchInput.getText().toString();
			// The input is not trimmed, so whitespace-only text still opens the search. Only a
			// truly empty field shows the toast instead.
			if (input.length() > 0) 
			{
				intent.putExtra("keyword", input);
				startActivity(intent);
			} 
			else 
			{
				Toast.makeText(getApplicationContext(),
						getString(R.string.home_search_toast),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.addition_my_med:
			trackSelection("我的收藏");
			MobclickAgent.onEvent(HomeAdditionActivity.this, "my_collect");
			intent = new Intent();
			intent.setClass(this, MyMedicine.class);
			startActivity(intent);
			break;

		case R.id.addition_about_us:
			trackSelection("关于我们");
			intent = new Intent();
			intent.setClass(this, AboutUS.class);
			startActivity(intent);
			break;

		case R.id.addition_feedback:
			trackSelection("意见反馈");
			MobclickAgent.onEvent(HomeAdditionActivity.this, "feedback_id");
			intent = new Intent();
			intent.setClass(this, FeedBackActivity.class);
			// A failure to start the feedback screen is reported to MobclickAgent and swallowed
			// rather than thrown out of the click handler.
			try {
				startActivity(intent);
			} catch (Exception e) {
				MobclickAgent.reportError(HomeAdditionActivity.this,
						"startActivity FeedBack " + e.getMessage().toString());
			}

			break;

		case R.id.addition_guidance:
			trackSelection("新手指引");
			intent = new Intent();
			intent.setClass(this, Guidance.class);
			intent.putExtra("first", false);
			startActivity(intent);
			break;

		case R.id.addition_ill_search:
			intent = new Intent();
			intent.setClass(this, IllTagCategoryActivity.class);
			intent.putExtra("title", getString(R.string.ill_label_search));
			// Illness-tag search and drug-class search open the same IllTagCategoryActivity and
			// differ only in title and "type". It reads "type" as an int defaulting to 1, so this
			// case passes 1 and the drug-class case passes 2.
			intent.putExtra("type", 1);

			startActivity(intent);
			break;

		case R.id.addition_ill_category:
			intent = new Intent();
			intent.putExtra("title", getString(R.string.ill_title));
			intent.setClass(this, IllCategoryActivity.class);
			startActivity(intent);
			break;

		case R.id.addition_symptom_search:
			intent = new Intent();
			intent.putExtra("title", getString(R.string.home_medicine_look));
			intent.setClass(this, SymptomActivity.class);
			startActivity(intent);
			break;

		case R.id.addition_medicine_category:
			intent = new Intent();
			intent.setClass(this, IllTagCategoryActivity.class);
			intent.putExtra("title", getString(R.string.drug_class_search));
			intent.putExtra("type", 2);

			startActivity(intent);
			break;

		case R.id.addition_nearby_pharmacy:
			intent = new Intent();
			intent.setClass(this, NearbyPharmacy.class);
			startActivity(intent);
			break;

		case R.id.addition_update_check:
			trackSelection("版本更新");
			intent = new Intent();
			intent.setClass(this, UpdateCheck.class);
			startActivity(intent);
			break;
		case R.id.addition_softwareset:
			trackSelection("软件设置");
			intent = new Intent();
			intent.setClass(this, SetupActivity.class);
			startActivity(intent);
			break;
		case R.id.addition_friendshared:
			trackSelection("好友分享");
			// Shares a plain-text subject and body through the system chooser, titled with this
			// activity's title.
			intent = new Intent(Intent.ACTION_SEND);  
			intent.setType("text/plain");  
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.friend_share_title));  
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.friend_share_content));    
			startActivity(Intent.createChooser(intent, getTitle()));  
			break;
		case R.id.addition_softscore:
			trackSelection("应用评论");
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try
			{
				startActivity(Intent.createChooser(it, getTitle()));
			}
			catch(Exception e)
			{
				MobclickAgent.reportError(HomeAdditionActivity.this, "软件评分  " + e.getMessage().toString());
			}
			break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause reporting is skipped while analyticsDisabled is true; onResume reports
		// unconditionally.
		if (!analyticsDisabled) MobclickAgent.onPause(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_addition_view);
		
		// Looked up before anything else because onResume dereferences updateBadge.
		updateBadge = (TextView) findViewById(R.id.addition_badge);

		// These helpers are constructed with this activity and not kept in fields.
		new ActivityCounter(this, (byte) 0);
		new ActivityHelper(this);
		new ErrorDialogHelper(this, R.string.error_network_access);
		
		TextView versionText = (TextView) findViewById(R.id.addition_versionname);
		// The label is the addition_version string followed directly by the version name, or by
		// nothing when getVersionName returned "".
		String versionName = getString(R.string.addition_version) + getVersionName(this);
		versionText.setText(versionName);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		getApplication();

		View myfavoriteView = findViewById(R.id.addition_my_med);
		// Each lookup is null-checked so a layout without that row still loads; such a row simply
		// gets no listener.
		if (myfavoriteView != null) myfavoriteView.setOnClickListener(this);
		
		View aboutusView = findViewById(R.id.addition_about_us);
		if (aboutusView != null) aboutusView.setOnClickListener(this);

		View feedbackView = findViewById(R.id.addition_feedback);
		if (feedbackView != null) feedbackView.setOnClickListener(this);
		
		View guidanceView = findViewById(R.id.addition_guidance);
		if (guidanceView != null) guidanceView.setOnClickListener(this);

		View updateCheckView = findViewById(R.id.addition_update_check);
		if (updateCheckView != null) 
		{
			// When updates are disabled, the row and its separator line are both hidden and no
			// listener is attached.
			if (MyApplication.isUpdateEnabled())
				updateCheckView.setOnClickListener(this);
			else {
				updateCheckView.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout) findViewById(R.id.addition_update_check_line);
				if (ll != null)
					ll.setVisibility(View.GONE);
			}
		}
		
		View friendSharedView = findViewById(R.id.addition_friendshared);
		if (friendSharedView != null) {
			// The share row follows the FriendShared manifest meta-data through isFeatureEnabled,
			// and is hidden with its separator line when that returns false.
			if (isFeatureEnabled("FriendShared"))
				friendSharedView.setOnClickListener(this);
			else {
				friendSharedView.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout) findViewById(R.id.addition_friendshared_line);
				if (ll != null)
					ll.setVisibility(View.GONE);
			}
		}
		
		View softScoreView = findViewById(R.id.addition_softscore);
		if (softScoreView != null) softScoreView.setOnClickListener(this);
		
		View softwareSetView = findViewById(R.id.addition_softwareset);
		if (softwareSetView != null) softwareSetView.setOnClickListener(this);
		
		sectionLayout = (LinearLayout) findViewById(R.id.addition_suggestion_area);
		sectionDivider = findViewById(R.id.addition_suggestion_divider);
		// gridView, gridAdapter and versionChecker are only created in the else branch, so they
		// stay null while suggestions are disabled.
		if (!MyApplication.isSuggestEnabled()) {
			if (sectionLayout != null) sectionLayout.setVisibility(View.GONE);
			if (sectionDivider != null) sectionDivider.setVisibility(View.GONE);
		}
		else {
			versionChecker = new VersionChecker(getPackageName(), getString(R.string.update_prompt));
			gridAdapter = new FeatureGridAdapter(this, (byte) 0);
			gridView = (GridView) findViewById(R.id.feature_gridview);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new FeatureItemClickListener(this));

			// hide the suggestion area when it is not enabled
			if (!versionChecker.isEnabled()) {
				sectionLayout = (LinearLayout) findViewById(R.id.addition_suggestion_area);
				if (sectionLayout != null) sectionLayout.setVisibility(View.GONE);
				sectionDivider = findViewById(R.id.addition_suggestion_divider);
				sectionDivider.setVisibility(View.GONE);
				analyticsDisabled = false;
			}
			
			// The loader starts last, after the adapter and item click listener are attached to
			// the grid, and receives an empty string as its argument.
			new HomeDataLoader(this, (byte) 0).execute("");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This method only ever makes the badge visible; a false or missing "haveupdate" leaves
		// its current visibility unchanged.
		SharedPreferences sp = getSharedPreferences(
				"xywyClient", Context.MODE_PRIVATE);
		if (sp.getBoolean("haveupdate", false)) {
			updateBadge.setVisibility(View.VISIBLE);
		}
	}
}
