/*
 * Shows a Baidu map with the user's location and a compass, and sets up an MKSearch whose results
 * go to PharmacySearchListener. onCreate warns when no network is up, initialises the BMapManager,
 * binds the map activity and the search to it, adds the my-location overlay, and then starts
 * location updates through restartLocating. The one manager is shared by every lifecycle method:
 * onPause stops it, onResume starts it, and onDestroy destroys it and sets it to null.
 */
package com.caldenex.drug.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.util.ActivityHelper;
import com.caldenex.drug.util.ErrorDialogHelper;

public class NearbyPharmacy extends MapActivity {
	static View view = null;
	static TextView headerText = null;
	static TextView footerText = null;
	private BMapManager mapManager = null;
	MapController mapController = null;
	MKLocationManager locationManager = null;
	MKSearch search = null;
	MapView mapView = null;
	private String apiKey = "YOUR_BAIDU_MAP_KEY";
	boolean routeShown = false;
	
	LocationListener locationListener = null;

	/**
	 * Returns true only when the GPS provider is enabled; any exception from the location service
	 * is printed and reported as false.
	 */
	private boolean isGpsEnabled() {
		boolean isOpenGps = false;
		try {
			isOpenGps = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpenGps;
	}

	/**
	 * @Title: isNetworkConnected
	 * @Description: 判断网络是否可用
	 */
	private static boolean isNetworkConnected(Context context) {
		// A missing active network (null) or any exception gives false; otherwise the result is
		// whether that network is connected.
		boolean isConnected = false;
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context.
					getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (networkInfo != null) {
				isConnected = networkInfo.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnected;
	}

    /**
     * Stopping and starting the manager gives a fresh MKLocationManager, so locationListener must
     * already be assigned before this runs; providers 0 and 1 are enabled only after the listener
     * is registered.
     */
    final void restartLocating() {
        mapManager.stop();
        mapManager.start();
        locationManager = mapManager.getLocationManager();
        locationManager.requestLocationUpdates(locationListener);
        locationManager.enableProvider(0);
        locationManager.enableProvider(1);
    }
    
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_pharmacy);
		// The warning is informational only: setup continues below even with no network, and the
		// OK button has no action.
		if (!isNetworkConnected(this)) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.tips))
					.setMessage(getString(R.string.network_disabled))
					.setPositiveButton(getString(R.string.ok), null).show();
		}
		new ActivityHelper(this);
		new ErrorDialogHelper(this, R.string.nearby_pharmacy);
		
        Button button = (Button) findViewById(R.id.commonButton);
        button.setText(R.string.to_baidu_map);
        button.setOnClickListener(new MapButtonClickListener(this));

		// The manager is built on the application object rather than on the activity.
		this.mapManager = new BMapManager(this.getApplication());

		// An init failure is reported to the analytics service and swallowed, so the map setup
		// below still runs after a failed init.
		try{
		    this.mapManager.init(apiKey, null);
		}catch (Exception e) {
		    MobclickAgent.reportError(this, "BMapManager init " + e.getMessage().toString());
        }
		
		// Both initMapActivity and search.init take the manager, so they must come after its
		// construction and init.
		super.initMapActivity(this.mapManager);
		search = new MKSearch();
		search.init(this.mapManager, new PharmacySearchListener(this, (byte)0));
		locationListener = new PharmacyLocationListener(this);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this, mapView);
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
		mapView.getOverlays().add(myLocationOverlay);
		mapController = mapView.getController();
		mapController.setZoom(17);
		// Called last because it registers locationListener, which is only assigned a few lines
		// earlier.
		this.restartLocating();
	}

	@Override
	protected void onDestroy() {
		if(this.mapManager != null){
		    this.mapManager.destroy();
		    this.mapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(this.mapManager != null){
		    this.mapManager.stop();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		if(this.mapManager != null){
		    this.mapManager.start();
		}
		this.isGpsEnabled();
		super.onResume();
		MobclickAgent.onResume(this);
	} 
}
