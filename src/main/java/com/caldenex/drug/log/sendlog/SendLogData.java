/*
 * Builds a LogEntiy for one event and starts LogService with it. Unlike BaseActivity it sets no
 * handletime, cid or ip, so those fields print as "null".
 */
package com.caldenex.drug.log.sendlog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.caldenex.drug.log.LogEntiy;
import com.caldenex.drug.log.LogService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records one user event (operation, action) through LogService, like the screens' onStop log.
 */
public class SendLogData {

    private Context mContext;

    public SendLogData(Context context) {
        this.mContext = context;
    }

    public void SendLog(String operation, String action) {
        Date now = new Date();
        LogEntiy logEntiy = new LogEntiy();
        logEntiy.setOperation(operation);
        logEntiy.setAction(action);
        // Both formats read the same Date, so the date and the time describe one moment; they use
        // the default locale and time zone.
        logEntiy.setLogdata(new SimpleDateFormat("yyyy-MM-dd").format(now));
        logEntiy.setLogtime(new SimpleDateFormat("HH:mm:ss").format(now));
        // 与 BaseFragmentActivity 相同：model 为系统版本，os 为机型
        logEntiy.setModel(Build.VERSION.RELEASE);
        logEntiy.setOs(Build.MODEL);
        try {
            // If the package lookup fails, vid stays null and the record is still sent.
            logEntiy.setVid(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, LogService.class);
        intent.putExtra("logentity", logEntiy);
        intent.putExtra("a", "a");
        // Each call starts the service once, which appends one line.
        mContext.startService(intent);
    }
}
