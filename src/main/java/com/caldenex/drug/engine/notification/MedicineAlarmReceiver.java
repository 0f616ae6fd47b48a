/*
 * Shows the medicine reminder dialog when an alarm fires, passing the alarm intent's data URI to
 * the dialog activity, but only if the medicine_notification setting is on (off by default).
 */
package com.caldenex.drug.engine.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldenex.drug.engine.SettingManager;
import com.caldenex.drug.ui.notification.NotificationDialogActivity;

public class MedicineAlarmReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      Intent dialogIntent = new Intent(context, NotificationDialogActivity.class);
      dialogIntent.setData(intent.getData());
      // Needed because a receiver's context has no task of its own to start an activity in.
      dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // 检查是否启动提醒,如果启动,就跳出提醒对话框
      boolean isEnable = SettingManager.getBooleanSetting(context, "medicine_notification",
            false);
      if (isEnable) {
         context.startActivity(dialogIntent);
      }
   }

}
