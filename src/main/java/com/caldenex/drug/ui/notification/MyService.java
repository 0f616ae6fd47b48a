/*
 * When started with an intent that has a non-empty action, a worker thread copies that intent's
 * data URI onto a new-task intent for NotificationDialogActivity. If the medicine_notification
 * setting is on (it defaults to off), the thread plays the ringtone and opens the dialog;
 * otherwise nothing is shown.
 */
package com.caldenex.drug.ui.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.caldenex.drug.engine.SettingManager;
import com.caldenex.drug.ui.DrugApplication;

public class MyService extends Service implements Runnable {
    /**
     * Last start intent that had an action; run reads only its data URI.
     */
    private Intent intent;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        System.out.println("qidongfuwu.................................");

        // A null intent, a missing action or an empty action starts no thread.
        if (intent != null && intent.getAction() != null && !intent.getAction().equals("")) {
            this.intent = intent;
            new Thread(this).start();
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("onBind执行");
        return null;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        System.out.println("onDestroy执行");
        super.onDestroy();
    }

    @Override
    public void run() {
        Intent notifyIntent = new Intent(this, NotificationDialogActivity.class);
        notifyIntent.setData(intent.getData());
        // A service has no activity task of its own, so the dialog must be started in a new task.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isEnable = SettingManager.getBooleanSetting(
                MyService.this, "medicine_notification", false);
        if (isEnable) {
            DrugApplication.playRingtone();//添加声音
            startActivity(notifyIntent);
        }
    }


}
