/*
 * Splash screen that initialises the illness, symptom and local data stores, then starts either
 * FirstRunStartTask or StartTask after 2000 ms. The choice is made once per app version code,
 * using a per-version counter kept in shared preferences.
 */
package com.caldenex.drug.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.caldenex.drug.data.IllnessDataStore;
import com.caldenex.drug.data.SymptomIndex;
import com.caldenex.drug.store.LocalDataStore;

public class Splash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// 初始化数据
		IllnessDataStore.init();
		SymptomIndex.init();
		LocalDataStore.init();
		SharedPreferences settings = getSharedPreferences("xywyClient", MODE_PRIVATE);  
		// If the package lookup fails, versionCode stays -1 and the key becomes "count-1".
		int versionCode = -1;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String key = "count" + versionCode;
		
		int count = settings.getInt(key, 0);
		// First launch of this version code, e.g. key "count12" for version 12: the flag is
		// committed before scheduling, so the next launch of the same version takes the StartTask
		// path.
		if (0 == count)
		{
			SharedPreferences.Editor editor = settings.edit();  
			editor.putInt(key, 1);  
			editor.commit(); 
			Handler handler = new Handler();
			handler.postDelayed(new FirstRunStartTask(this), 2000);
		}
		else
		{
			Handler handler = new Handler();
			handler.postDelayed(new StartTask(this), 2000);
		}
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
