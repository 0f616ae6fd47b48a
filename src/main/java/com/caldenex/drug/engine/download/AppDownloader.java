/*
 * A process-wide singleton that holds the application context and starts UpdateService with the
 * apk address under the "url" extra.
 */
package com.caldenex.drug.engine.download;

import android.content.Context;
import android.content.Intent;

import com.caldenex.drug.ui.notification.UpdateService;

/**
 * Downloads an apk and starts its installer, through UpdateService (which shows the progress in a
 * notification).
 */
public class AppDownloader {

    private static AppDownloader sInstance;

    /**
     * The application context, so the singleton can start the service after the calling activity
     * has finished.
     */
    private Context mContext;

    public static synchronized AppDownloader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppDownloader(context.getApplicationContext());
        }
        return sInstance;
    }

    private AppDownloader(Context context) {
        mContext = context;
    }

    public void downloadAndInstall(String url) {
        Intent intent = new Intent(mContext, UpdateService.class);
        intent.putExtra("url", url);
        // Each call starts the service again with a new intent, so starting twice delivers two
        // download requests to the service.
        mContext.startService(intent);
    }
}
