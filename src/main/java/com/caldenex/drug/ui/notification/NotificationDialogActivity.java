/*
 * Shows the reminder dialog for one stored notification named in the launching intent's data URI.
 * Path segments 1 to 3 hold the notification id, day and time, and the id loads the record whose
 * dose count, unit and medicine name fill the message. Either button stops the ringtone and
 * finishes. The negative (delay) button first schedules an alarm with the same id, day and time to
 * start MyService again ten minutes later.
 */
package com.caldenex.drug.ui.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.caldenex.drug.R;
import com.caldenex.drug.data.dao.DBNotification;
import com.caldenex.drug.engine.notification.NotificationEngine;
import com.caldenex.drug.ui.DrugApplication;
import com.pelvevik.framework.tools.DialogManager;

import java.util.Calendar;
import java.util.List;

public class NotificationDialogActivity extends Activity {

    /**
     * The three %s are filled with id, day and time, in that order.
     */
    private static final String NOTIFICATION_KEY_FORMAT = "xywy_medicine_notification/%s/%s/%s";
    List<String> pathSegments;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final Uri data = intent.getData();
        if (data != null) {
            // Without data the segments stay null and none of the dialog code below runs.
            pathSegments = data.getPathSegments();
        }
        if (pathSegments != null) {
            // Segment 0 is skipped: segments a, 7, 2, 0830 give id "7", day "2" and time "0830".
            final String id = pathSegments.get(1);
            final String day = pathSegments.get(2);
            final String time = pathSegments.get(3);
            NotificationEngine engine = new NotificationEngine(this);

            // The id segment must be a decimal number, or parseLong throws NumberFormatException.
            DBNotification notification = engine.getNotificationById(Long.parseLong(id));
            System.out.println("显示 notification" + notification + "执行闹钟");
            String message = getString(R.string.medicine_notification_message, notification.getCountInTime(),
                    notification.getUnitOfTime(), notification.getMedicineName());

            mDialog = DialogManager.showSelectDialog(this, R.string.notification_dialog_title, message,
                    R.string.notification_dialog_confirmed, R.string.notification_delay,
                    false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DrugApplication.stopRingtone();
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                String key = String.format(NOTIFICATION_KEY_FORMAT, id, day, time);
                                Calendar calendar = Calendar.getInstance();
                                // A tap at 08:30 reschedules the reminder for 08:40.
                                calendar.add(Calendar.MINUTE, 10);
                                DrugApplication.addTimingAlarm2(getApplicationContext(), key, null, calendar, MyService.class);
                                calendar.clear();
                                finish();

                            }
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
