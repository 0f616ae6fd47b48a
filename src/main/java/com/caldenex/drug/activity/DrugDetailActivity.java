/*
 * Shows one drug's details as a list of labelled text sections built from a DrugDetailSource. A
 * header holds the name, alias, price count, effect, brand and image, and a footer holds clickable
 * symptom rows. onCreate reads the drug id, sets the favorite icon from FavoriteStore, wires the
 * click listeners, and starts both a CommentLoader and the detail load. The source answers through
 * onDataLoaded, onNoData or onLoadError. onDataLoaded rebuilds the paired labels and values lists,
 * reuses the header and footer views, and sets a fresh DetailListAdapter. startTimer runs a
 * RefreshTimerTask every second, and callNumber places a phone call through a reflective telephony
 * call.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.R;
import com.caldenex.drug.app.MyApplication;
import com.caldenex.drug.db.FavoriteStore;
import com.caldenex.drug.data.DrugDetailCallback;
import com.caldenex.drug.data.DrugDetailSource;
import com.caldenex.drug.util.ActivityCounter;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ActivityLoadListener;
import com.caldenex.drug.util.CommentLoader;
import com.caldenex.drug.util.ErrorDialogHelper;
import com.caldenex.drug.util.ImageDownloader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 药品详情Activity.
 */
public class DrugDetailActivity extends Activity implements DrugDetailCallback,
		ActivityLoadListener {

	/**
	 * footerContainer is looked up from the footer on each load. footerList is the inner vertical
	 * layout that holds the symptom rows and is replaced on every load.
	 */
	LinearLayout footerContainer;

	LinearLayout footerList;

	ListView listView;

	View loadingView;

	private LinearLayout favoriteLayout, consultLayout;

	private LinearLayout phoneLayout;

	ImageView favoriteIcon;

	SharedPreferences prefs;

	private ImageView shareIcon;

	View headerView = null;

	View footerView = null;

	/**
	 * Public, index-aligned lists. labels holds section headers from string resources, and values
	 * holds the matching section text from the detail source.
	 */
	public List labels = new ArrayList();
	public List values = new ArrayList();

	/**
	 * drugId comes from the "drug" extra. drugName stays "" until onDataLoaded copies it from the
	 * source, so logCollectEvent sends an empty name before that point.
	 */
	long drugId = 0;
	String drugName = "";

	DrugDetailSource detailSource = null;

	CommentLoader loader = null;

	/**
	 * true after onDataLoaded and false after onNoData.
	 */
	boolean loaded = false;

	boolean favorite = false;

	/**
	 * Set in onResume and cleared in onPause. reload and onLoadError use it to decide whether to
	 * restart the loader and whether to show the error dialog.
	 */
	private boolean resumed = false;

	/**
	 * Created lazily by the first startTimer call and then kept.
	 */
	private Handler updateHandler = null;

	int tickCount = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drug_detail);

		// Extras must be present, because getExtras() is used without a null check.
		Bundle extras = getIntent().getExtras();
		drugId = extras.getLong("drug");

		new ActivityCounter(this);
		new ActivityHelper(this);
		new ErrorDialogHelper(this, R.string.msg_drug_detail_error);

		favoriteLayout = (LinearLayout) findViewById(R.id.drug_detail_favorite);
		consultLayout = (LinearLayout) findViewById(R.id.drug_detail_consult);
		phoneLayout = (LinearLayout) findViewById(R.id.drug_detail_phone);
		favoriteIcon = (ImageView) findViewById(R.id.drug_detail_favorite_icon);
		shareIcon = (ImageView) findViewById(R.id.drug_detail_share_icon);
		MyApplication app = MyApplication.getAppContext();
		prefs = app.getSharedPreferences("xywyClient", MODE_PRIVATE);

		listView = (ListView) findViewById(R.id.drug_detail_list);

		loadingView = findViewById(R.id.empty_view);

		loadingView.setOnClickListener(new CloseClickListener(this));

		phoneLayout.setOnClickListener(new PhoneClickListener(this));
		consultLayout.setOnClickListener(new ConsultClickListener(this));

		FavoriteStore favoriteStore = new FavoriteStore(this);
		// The favorite lookup is keyed by the drug id as a string. Only the favorite case changes
		// the icon; otherwise the layout's own image stays.
		favorite = favoriteStore.isFavorite(String.valueOf(drugId));

		if (favorite) favoriteIcon.setImageResource(R.drawable.gj);
		favoriteLayout.setOnClickListener(new FavoriteClickListener(this));

		detailSource = new DrugDetailSource(drugId);
		// The callback is registered before load() is called, so a result delivered right away
		// still reaches this activity.
		detailSource.setCallback(this);

		loader = new CommentLoader(this);
		loader.setListener(this);
		loader.load();

		detailSource.load();

		dialogBuilder = new AlertDialog.Builder(this);

	}

	@Override
	public final void onNoData() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loaded = false;
	}

	Timer timer = null;

	/**
	 * Places a call without the dialer by reflectively invoking the hidden
	 * getITelephony().call(String). Returns true only when the invocation throws nothing. If
	 * getITelephony is not found, method stays null and false is returned.
	 */
	final boolean callNumber(String phone) {
		Method method = null;
		try {
			method = TelephonyManager.class.getDeclaredMethod("getITelephony");
			method.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (method == null) return false;

		try {
			TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Invoking getITelephony on the TelephonyManager returns an internal telephony object.
			// Its runtime class is then searched for a declared call(String) method.
			Object telephonyStub = method.invoke(telMgr);
			Class stubClass = telephonyStub.getClass();
			Method call = stubClass.getDeclaredMethod("call", String.class);
			call.invoke(telephonyStub, phone);
			return true;
		} catch (IllegalArgumentException e1) {

			e1.printStackTrace();
		} catch (IllegalAccessException e1) {

			e1.printStackTrace();
		} catch (SecurityException e1) {

			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {

			e1.printStackTrace();
		} catch (InvocationTargetException e1) {

			e1.printStackTrace();
		}
		return false;
	}

	static void showToast(DrugDetailActivity activity, String text) {
		// Uses the application context and centers the toast on screen with zero offsets.
		Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	static void logCollectEvent(DrugDetailActivity activity) {
		// Logs a "collect" event carrying the drug id and the current drugName as string
		// parameters.
		Map<String, String> params = new HashMap<String, String>();
		params.put("drugId", String.valueOf(activity.drugId));
		params.put("name", activity.drugName);
		MobclickAgent.onEvent(activity, "collect", params);
	}

	final void startTimer() {
		// Any running timer is cancelled and purged before a new one is made, so repeated calls
		// keep at most one timer. Starting at t=0, the task fires at 1 s, 2 s, 3 s and so on, at a
		// fixed rate.
		if (updateHandler == null) updateHandler = new UpdateHandler(this);

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		timer = new Timer();
		timer.scheduleAtFixedRate(new RefreshTimerTask(this), 1000, 1000);
	}

	protected final void reload() {
		// The comment loader restarts only while resumed; the detail source reloads in every case.
		if (resumed == true) loader.load();
		detailSource.load();
	}

	AlertDialog.Builder dialogBuilder;

	/**
	 * Each call clears labels and values first, so a second load (for example after reload) does
	 * not repeat any section. The two lists stay index-aligned because every add to one is paired
	 * with an add to the other.
	 */
	@Override
	public final void onDataLoaded() {
		labels.clear();
		values.clear();
		drugName = detailSource.getName();
		// Unlike the comment screen, the loader is activated here whether or not the activity is
		// resumed.
		loader.setActive(true);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loaded = true;

		detailSource.getAlias();

		String usage = detailSource.getUsage();
		// A section is added only when its text is non-empty, and the order of these blocks sets
		// the order of the list. For example, usage "a", contraindication "" and dosage "b" give
		// labels [usage, dosage] and values ["a", "b"]. Each getter must return a non-null string,
		// because length() is called on it directly.
		if (usage.length() > 0) {
			labels.add(getString(R.string.header_usage));
			values.add(usage);
			Log.d("txt", usage);
		}

		String contraindication = detailSource.getContraindication();
		if (contraindication.length() > 0) {
			labels.add(getString(R.string.header_contraindication));
			values.add(contraindication);
		}

		String dosage = detailSource.getDosage();
		if (dosage.length() > 0) {
			labels.add(getString(R.string.header_dosage));
			values.add(dosage);
		}

		String interaction = detailSource.getInteraction();
		if (interaction.length() > 0) {
			labels.add(getString(R.string.header_interaction));
			values.add(interaction);
		}

		String precaution = detailSource.getPrecaution();
		if (precaution.length() > 0) {
			labels.add(getString(R.string.header_precaution));
			values.add(precaution);
		}

		String storage = detailSource.getStorage();
		if (storage.length() > 0) {
			labels.add(getString(R.string.header_storage));
			values.add(storage);
		}

		String packaging = detailSource.getPackaging();
		if (packaging.length() > 0) {
			labels.add(getString(R.string.header_packaging));
			values.add(packaging);
		}

		String specification = detailSource.getSpecification();
		if (specification.length() > 0) {
			labels.add(getString(R.string.header_specification));
			values.add(specification);
		}

		String manufacturer = detailSource.getManufacturer();
		if (manufacturer.length() > 0) {
			labels.add(getString(R.string.header_manufacturer));
			values.add(manufacturer);
		}

		String sideEffect = detailSource.getSideEffect();
		if (sideEffect.length() > 0) {
			labels.add(getString(R.string.header_side_effect));
			values.add(sideEffect);
		}

		String overdose = detailSource.getOverdose();
		if (overdose.length() > 0) {
			labels.add(getString(R.string.header_overdose));
			values.add(overdose);
		}

		// The header is inflated and added only once. Later loads rewrite the same header views
		// instead of adding a second header.
		if (headerView == null) {
			this.headerView = getLayoutInflater().inflate(R.layout.header_drug_detail, null);
			listView.addHeaderView(headerView);
		}

		TextView nameView = (TextView) headerView.findViewById(R.id.drug_detail_name);
		TextView countView = (TextView) headerView.findViewById(R.id.drug_detail_count);
		TextView enNameView = (TextView) headerView.findViewById(R.id.drug_detail_en_name);
		TextView titleEnNameView = (TextView) headerView.findViewById(R.id.drug_detail_en_title);

		// When the alias equals the name, the English-name title and value are hidden. Otherwise
		// both are shown with the alias. getAlias must not return null here.
		if (detailSource.getAlias().equals(detailSource.getName())) {
			titleEnNameView.setVisibility(View.GONE);
			enNameView.setVisibility(View.GONE);
			nameView.setText(detailSource.getName());
		} else {
			titleEnNameView.setVisibility(View.VISIBLE);
			enNameView.setVisibility(View.VISIBLE);
			enNameView.setText(detailSource.getAlias());
			nameView.setText(detailSource.getName());
		}

		// A count of exactly "0" makes the price row INVISIBLE, which keeps its space. Any other
		// count is shown with the drug_interprice string appended, so "12" becomes "12" followed
		// by that suffix.
		if ("0".equals(detailSource.getCount())) {
			LinearLayout priceLayout = (LinearLayout) headerView.findViewById(R.id.drug_detail_price_layout);
			priceLayout.setVisibility(View.INVISIBLE);
		} else {
			String priceString = getString(R.string.drug_interprice);
			countView.setText(detailSource.getCount() + priceString);
		}

		TextView effectView = (TextView) headerView.findViewById(R.id.drug_detail_effect);
		TextView brandView = (TextView) headerView.findViewById(R.id.drug_detail_brand);
		effectView.setText(detailSource.getEffect());
		brandView.setText(detailSource.getBrand());

		ImageView imageView = (ImageView) headerView.findViewById(R.id.drug_detail_image);

		String imageUrl = detailSource.getImageUrl();

		// A null URL or one shorter than 4 characters gets the default image directly. Otherwise
		// the URL is stored as the view's tag and handed to an ImageDownloader that has an
		// ImageLoadCallback.
		if (imageUrl != null && imageUrl.length() >= 4) {
			imageView.setTag(imageUrl);

			ImageDownloader downloader = new ImageDownloader(imageUrl);
			downloader.setCallback(new ImageLoadCallback(this));

			String imagePath = downloader.getPath();

			// A null path means the downloader gave no local file yet, so the default image is
			// shown. If a file path exists but cannot be decoded, the image view keeps whatever it
			// already showed.
			if (imagePath == null) {
				imageView.setImageResource(R.drawable.drug_default_50);
			} else {
				imagePath.split("images/");
				Drawable drawable = Drawable.createFromPath(imagePath);
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
				}
			}
		} else {
			imageView.setImageResource(R.drawable.drug_default_50);
		}

		// Like the header, the footer is inflated and attached only once.
		if (footerView == null) {
			footerView = getLayoutInflater().inflate(R.layout.footer_drug_detail, null);
			listView.addFooterView(footerView);
		}

		footerContainer = (LinearLayout) footerView.findViewById(R.id.drug_detail_footer);
		// The inner list of an earlier load is removed before a new one is added, so repeated loads
		// do not stack duplicate symptom rows.
		if (footerList != null) footerContainer.removeView(footerList);
		footerList = new LinearLayout(this);
		footerList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerList.setOrientation(LinearLayout.VERTICAL);
		footerContainer.addView(footerList);

		// Symptom rows are built by calling the adapter's getView with no convertView or parent.
		// Each row is tagged with its item id, padded 10 px at the top, given an
		// ItemClickListener, and inserted at its own index. With zero items the whole footer
		// container is hidden instead.
		SymptomAdapter symptomAdapter = new SymptomAdapter(this, this);

		if (symptomAdapter.getCount() > 0) {

			for (int index = 0; index < symptomAdapter.getCount(); index++) {
				View view = symptomAdapter.getView(index, null, null);
				view.setPadding(0, 10, 0, 0);
				view.setTag(symptomAdapter.getItemId(index));
				view.setOnClickListener(new ItemClickListener(this));
				footerList.addView(view, index);
			}

		} else {
			footerContainer.setVisibility(View.GONE);
		}

		// A new adapter is set on every load, so the list shows the labels and values just
		// rebuilt.
		listView.setAdapter(new DetailListAdapter(this, this));

	}

	@Override
	public final void onLoadError() {

		// The loader is deactivated on every error. The dialog appears only while resumed, so an
		// error that arrives while paused shows nothing.
		loader.setActive(false);

		if (resumed == true) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.title_dialog_error)).setMessage(
					getString(R.string.msg_dialog_error)).setPositiveButton(R.string.btn_retry,
					new DialogConfirmListener(this)).setOnCancelListener(
					new DialogCancelListener(this)).show();
		}

	}



	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is cleared on destroy, so a detail load that finishes while paused is
		// still delivered.
		detailSource.setCallback(null);
		// Clearing the loader listener too keeps late loader results from reaching this destroyed
		// activity.
		loader.setListener(null);
	}
}
