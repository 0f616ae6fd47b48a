package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.app.MyApplication;
import com.caldenex.drug.util.ConsultStarter;
import com.caldenex.drug.util.ListStatsHelper;
import com.caldenex.drug.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Runs the home screen: a timed banner pager and a main pager whose buttons open feature screens.
 * onCreate may first warn about mobile data and then shows a pending update notice once, using the
 * "xywyClient" preferences. onResume starts a Timer that runs BannerSlideTask every 5000 ms with a
 * BannerHandler, and onPause cancels it. onClick logs a "homeclick" MobclickAgent event tagged
 * with a type for each button, then opens the matching screen. Both pagers report page changes to
 * this activity.
 */
public class HomeActivity extends Activity implements OnPageChangeListener, View.OnClickListener {

	/**
	 * 首页功能区
	 */
	ViewPager mainPager;

	/**
	 * 广告条
	 */
	ViewPager bannerPager;

	List<View> mainPages;

	List<View> bannerViews;

	Timer bannerTimer = null;
	Handler bannerHandler = null;

	AlertDialog dialog;

	private BannerPagerAdapter bannerAdapter;

	private int unusedCount = 1;

	private boolean wifiOnly = false;

	SharedPreferences preferences;

	boolean resumed = false;

	boolean pageChanged = false;

	int currentPage = -1;

	int stayCount = 0;

	/**
	 * Builds a banner that fills its slot by centre-cropping; only the four known drawables get a
	 * click listener, and any other resource gives an image with none.
	 */
	private View createBannerImage(int resourceId) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(resourceId);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if (resourceId == R.drawable.pad_main_banner_laosong) {
			imageView.setOnClickListener(new BannerClickListener1(this));
		} else if (resourceId == R.drawable.pad_main_banner_ailun) {
			imageView.setOnClickListener(new BannerClickListener2(this));
		} else if (resourceId == R.drawable.pad_main_banner_xinxiaoguan) {
			imageView.setOnClickListener(new BannerClickListener3(this));
		} else if (resourceId == R.drawable.pad_main_banner_suggest) {
			imageView.setOnClickListener(new BannerClickListener4(this));
		}

		return imageView;
	}

	static void startConsult(HomeActivity activity) {
		new ConsultStarter(activity);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.actvity_home);
		MobclickAgent.onError(this);

		// Same preferences file that the update notice reads later.
		preferences = getSharedPreferences("xywyClient",
				Context.MODE_PRIVATE);

		ConnectivityManager cm = (ConnectivityManager) MyApplication
				.getAppContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		wifiOnly = MyApplication.isGnetEnabled();
		// The warning appears only when a network is active, the setting is on, and the active
		// network is mobile; Wi-Fi or no connection skips it.
		if (info != null && wifiOnly) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

				dialog = new AlertDialog.Builder(HomeActivity.this)
						.setTitle(getString(R.string.alertdialog_exit_title))
						.setMessage(getString(R.string.alertdialog_Gnet_tip))
						.setPositiveButton(
								R.string.alertdialog_Gnet_close_btn, null)
						.setNeutralButton(R.string.alertdialog_Gnet_open_btn,
								new UpdateNeutralListener(this)).show();
				// GnetTag is written and MyApplication.disableGnet() is called as soon as the
				// dialog shows, without waiting for a button.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("GnetTag", 0);
				editor.commit();
				MyApplication.disableGnet();
			}
		}

		getApplication();
		bannerPager = (ViewPager) findViewById(R.id.main_banner);

		if (bannerPager != null) {
			bannerPager.setOnPageChangeListener(this);

			// The adapter is attached before bannerViews is filled.
			bannerAdapter = new BannerPagerAdapter(this, (byte) 0);
			bannerPager.setAdapter(bannerAdapter);
			bannerViews = new ArrayList<View>();

			// With suggest enabled there is one banner; otherwise there are two, in that order.
			if (MyApplication.isSuggestEnabled())
				bannerViews.add(createBannerImage(R.drawable.pad_main_banner_suggest));
			else {
				bannerViews.add(createBannerImage(R.drawable.pad_main_banner_xinxiaoguan));
				bannerViews.add(createBannerImage(R.drawable.pad_main_banner_laosong));
			}

			// Set before selecting page 0, so the first banner counts as a change.
			pageChanged = true;
			bannerPager.setCurrentItem(0);
		}

		mainPager = (ViewPager) findViewById(R.id.main_pager);

		if (mainPager != null) {
			// The main pager has exactly one page; its buttons are found inside this inflated
			// view, not in the activity layout.
			View view = getLayoutInflater().inflate(R.layout.home_page1, null);
			MainPagerAdapter adapter = new MainPagerAdapter(this, (byte) 0);
			mainPager.setAdapter(adapter);
			mainPager.setOnPageChangeListener(this);
			mainPages = new ArrayList<View>();
			mainPages.add(view);

			mainPager.setCurrentItem(0);

			View someView = view.findViewById(R.id.home_page1_ill_tag); // 疾病标签
			// This button is assumed present; the ones below are wired only when found.
			someView.setOnClickListener(this);

			someView = view.findViewById(R.id.home_page1_ill); // 疾病大全
			if (someView != null)
				someView.setOnClickListener(this);

			someView = view.findViewById(R.id.home_page1_pharmacy); // 附近药店
			if (someView != null)
				someView.setOnClickListener(this);

			someView = view.findViewById(R.id.home_page1_symptom); // 症状搜索
			if (someView != null)
				someView.setOnClickListener(this);

			someView = view.findViewById(R.id.home_page1_addition); // 首页加载按钮
			if (someView != null)
				someView.setOnClickListener(this);

			someView = view.findViewById(R.id.btn_consult); // 医生咨询
			if (someView != null)
				someView.setOnClickListener(this);

			CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.main_pager_indicator);
			indicator.setVisibility(View.GONE);

			if (indicator != null) {
				indicator.a(mainPager);
				indicator.a(this);
			}

		}

		new ListStatsHelper(this);

		// 升级提示逻辑
		SharedPreferences preferences = getSharedPreferences("xywyClient",
				android.content.Context.MODE_PRIVATE);
		// The notice shows only when the flag is set. The version name defaults to empty, so the
		// message then starts with the string resource alone.
		boolean needNotice = preferences.getBoolean("haveupdateNeedNotice", false);
		String name = preferences.getString("versionname", "");

		if (needNotice == true) {
			AlertDialog.Builder updatedialog = new AlertDialog.Builder(this);
			updatedialog.setTitle(R.string.alertdialog_exit_title);
			updatedialog.setMessage(name
					+ getString(R.string.alertdialog_update_message));
			updatedialog.setNegativeButton(
					R.string.alertdialog_update_nagative, null);
			updatedialog.setPositiveButton(
					R.string.alertdialog_update_positive,
					new NoticePositiveListener(this));
			updatedialog.show();
			// The flag is cleared as soon as the dialog shows, so later launches skip the notice
			// until it is set again.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("haveupdateNeedNotice", false);
			editor.commit();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Leaving the screen counts as a page change, and the stay counter drops by one.
		pageChanged = true;
		--stayCount;

		// cancel stops the slide task; purge drops it from the timer queue.
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer.purge();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		resumed = true;

		if (bannerPager != null) {
			// The handler is made once and reused across resumes.
			if (bannerHandler == null) {
				bannerHandler = new BannerHandler(this);
			}

			// A cancelled java.util.Timer cannot schedule again, so each resume needs a new one.
			// The 0 ms delay runs the first slide task at once, then every 5000 ms.
			bannerTimer = new Timer();
			bannerTimer.scheduleAtFixedRate(new BannerSlideTask(this), 0, 5000);

			int pageWidth = bannerPager.getWidth();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back asks for confirmation instead of finishing; the two listeners handle the answers,
		// and the event is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.alertdialog_exit_message);
			builder.setTitle(R.string.alertdialog_exit_title);
			builder.setPositiveButton(R.string.alertdialog_exit_positive,
					new ExitConfirmListener(this));
			builder.setNegativeButton(R.string.alertdialog_exit_negative,
					new ExitCancelListener(this));
			builder.create().show();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	private final int bannerLimit = 20;

	@Override
	public void onPageSelected(int position) {
		// Both pagers call this. A position that differs from currentPage marks a change and
		// resets the stay counter to 0.
		if (currentPage != position) {
			pageChanged = true;
			stayCount = 0;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// Every case logs the same event name, and only the type value separates the buttons in
		// analytics.
		switch (v.getId()) {
		case R.id.btn_consult: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_btn_consult));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, ConsultActivity.class);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_ill_tag: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_ill_tag));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, IllTagActivity.class);
			intent.putExtra("title", getString(R.string.home_page1_ill_tag));
			// IllTagActivity is reused for three lists, told apart by type: 1 here, 3 for first
			// aid and 2 for tag type 2.
			intent.putExtra("type", 1);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_ill: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_ill));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.home_page1_ill));
			intent.setClass(HomeActivity.this, IllActivity.class);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_consult: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_consult));
			MobclickAgent.onEvent(this, "homeclick", map);

			// This entry logs its own type and then hands off to ConsultStarter instead of
			// starting ConsultActivity directly.
			new ConsultStarter(this);

			break;
		}

		case R.id.home_page1_feedback: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_feedback));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, SuggestAppActivity.class);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_addition: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_addition));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, HomeAdditionActivity.class);
			startActivity(intent);
			break;
		}

		case R.id.home_page1_season: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_season));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, SeasonIll.class);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_firstaid: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_firstaid));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, IllTagActivity.class);
			intent.putExtra("title", getString(R.string.home_page1_firstaid));
			intent.putExtra("type", 3);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_tag_type2: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_tag_type2));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, IllTagActivity.class);
			intent.putExtra("title", getString(R.string.home_page1_tag_type2));
			intent.putExtra("type", 2);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_symptom: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_symptom));
			MobclickAgent.onEvent(this, "homeclick", map);

			// The symptom button also logs a separate SymptomActivity event besides the shared
			// homeclick event.
			MobclickAgent.onEvent(this, "SymptomActivity");
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.home_page1_symptom));
			intent.setClass(HomeActivity.this, SymptomActivity.class);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_pharmacy: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_pharmacy));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, NearbyPharmacy.class);
			startActivity(intent);

			break;
		}

		case R.id.home_page1_search: {
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.getString(R.string.stats_homepage_type),
					this.getString(R.string.stats_home_page1_search));
			MobclickAgent.onEvent(this, "homeclick", map);

			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, CaptureNavigationActivity.class);
			startActivity(intent);
			break;
		}

		}
	}
}
