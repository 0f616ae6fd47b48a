/*
 * Stores medicine reminders in the DBNotification table and turns each one into a set of alarms. A
 * reminder's comma-separated HH:mm times and its day count are expanded into one alarm per day and
 * time. Each alarm is keyed by a string built from the reminder id, day index and time index.
 * disableNotification rebuilds the same keys to cancel them, so it must be given the same day
 * count and number of times that were used when enabling.
 */
package com.caldenex.drug.engine.notification;

import android.content.Context;

import com.caldenex.drug.data.dao.DBNotification;
import com.caldenex.drug.data.dao.DBNotificationDao;
import com.caldenex.drug.data.dao.DBNotificationDao.Properties;
import com.caldenex.drug.data.dao.DataUtil;
import com.caldenex.drug.ui.DrugApplication;
import com.caldenex.drug.ui.notification.MyService;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationEngine {

   private static final String TIME_SPLIT_SYMBOL = ",";

   /**
    * Keys are recomputed rather than stored; for id 7, the second time on the first day is
    * xywy_medicine_notification/7/0/1, and changing this format would leave alarms set earlier
    * with no way to cancel them.
    */
   private static final String NOTIFICATION_KEY_FORMAT = "xywy_medicine_notification/%d/%d/%d";

   private Context mContext;

   public NotificationEngine(Context context) {
      this.mContext = context;
   }

   public List<DBNotification> getNotifications(String userId) {
      DBNotificationDao tabDao = DataUtil.getNotificationDao(mContext);
      QueryBuilder<DBNotification> qb = tabDao.queryBuilder();
      qb.where(Properties.Owner.eq(userId));

      return qb.list();
   }

   public DBNotification getNotificationById(long id) {
      DBNotificationDao tabDao = DataUtil.getNotificationDao(mContext);
      QueryBuilder<DBNotification> qb = tabDao.queryBuilder();
      qb.where(Properties.Id.eq(id));
      return qb.unique();
   }

   public void saveNotification(DBNotification notification) {
      DBNotificationDao tabDao = DataUtil.getNotificationDao(mContext);
      // insertOrReplace overwrites an existing row with the same id instead of adding a second
      // one.
      tabDao.insertOrReplace(notification);
   }

   public void removeNotification(DBNotification notification) {
      DBNotificationDao tabDao = DataUtil.getNotificationDao(mContext);
      tabDao.delete(notification);
   }

   public void enableNotification(DBNotification notification) {
      this.enableNotification(notification.getId(), notification.getDays(), notification
            .getTimes().split(TIME_SPLIT_SYMBOL));
   }

   /**
    * Day 0 is today; for days 2 and times {"08:00","20:00"} called at 10:00, today's 08:00 alarm
    * is skipped and three alarms are set.
    */
   public void enableNotification(long notificationId, int days, String[] times) {
      // 启动所有定时器
      for (int day = 0; day < days; day++) {
         for (int time = 0; time < times.length; time++) {
            // 获得key,后面alarmId不能改！！！
            String alarmId = String.format(NOTIFICATION_KEY_FORMAT, notificationId, day, time);

            {
               // 获得时间
               String timeStr = times[time];

               SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm");

               try {
                  Date parsedTime = sdformat.parse(timeStr);

                  Calendar calendar_now = Calendar.getInstance();

                  Calendar calendar = Calendar.getInstance();
                  // Moves the date forward by the day index first, then overwrites the hour and
                  // minute with the parsed time and zeroes the seconds.
                  calendar.add(Calendar.DATE, day);
                  calendar.set(Calendar.HOUR_OF_DAY, parsedTime.getHours());
                  calendar.set(Calendar.MINUTE, parsedTime.getMinutes());
                  calendar.set(Calendar.SECOND, 0);

                  // 比较时间是否大于当前时间,大于则方法闹铃
                  // Times that have already passed are not scheduled, so today's earlier doses are
                  // dropped.
                  if (calendar.compareTo(calendar_now) > 0) {
                     DrugApplication.addTimingAlarm(mContext, alarmId, null, calendar,
                           MyService.class);
                     calendar.clear();
                  }
               } catch (ParseException e) {
                  // A time that does not parse as HH:mm gets no alarm; the other times are still
                  // scheduled.
                  e.printStackTrace();
               }

            }
         }
      }
   }

   public void disableNotification(DBNotification notification) {
      this.disableNotification(notification.getId(), notification.getDays(), notification
            .getTimes().split(TIME_SPLIT_SYMBOL).length);
   }

   /**
    * Cancels every key in the full day-by-time grid, including keys for past times that were never
    * scheduled.
    */
   public void disableNotification(long notificationId, int days, int times) {
      // 清除所有的定时器
      for (int day = 0; day < days; day++) {
         for (int time = 0; time < times; time++) {
            // 取得key,后面alarmId不能改！！！
            String alarmId = String.format(NOTIFICATION_KEY_FORMAT, notificationId, day, time);

            DrugApplication.removeTimingAlarm(mContext, alarmId, MyService.class);
         }
      }
   }
}
