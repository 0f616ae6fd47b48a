/*
 * Keeps one notification ringtone for the whole process and offers static helpers that schedule,
 * replace and cancel AlarmManager alarms that start a given Service. onCreate loads the default
 * notification ringtone into the static rt, so playRingtone and stopRingtone work only after the
 * Application has been created. Every scheduling method builds its PendingIntent through
 * getPendingIntent, which identifies an alarm by the id placed in the intent's data URI. The
 * update methods cancel by that id and then schedule again.
 */
package com.caldenex.drug.ui;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class DrugApplication extends Application  {

    /**
     * The action, scheme and authority are fixed, so two alarm intents differ only in the path id
     * and the target service class. PendingIntent matching compares these parts but not the
     * extras.
     */
    private static final String INTENT_ACTION = "com.caldenex.drug.ui.notification.MyService.action";
    private static final String INTENT_SCHEME = "alarming";
    private static final String INTENT_AUTHORITY = "com.timingalarm";
    /**
     * Shared by all callers and null until onCreate runs, so playRingtone or stopRingtone called
     * before that throws NullPointerException.
     */
    private static Ringtone rt = null;


    @Override
    public void onCreate() {
        super.onCreate();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
    }


    /**
     * Makes the ringtone loop by reading Ringtone's private mLocalPlayer field through reflection
     * and turning on looping for that MediaPlayer. If the field is absent or can't be read, the
     * stack trace is printed and the ringtone plays once as usual.
     */
    private static void setRingtoneRepeat(Ringtone ringtone) {
        Class<Ringtone> ringtoneClass = Ringtone.class;
        Field field = null;
        try {
            field = ringtoneClass.getDeclaredField("mLocalPlayer");
            // Needed because mLocalPlayer is private; without it field.get throws
            // IllegalAccessException.
            field.setAccessible(true);
            MediaPlayer mp = (MediaPlayer) field.get(ringtone);
            mp.setLooping(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始定时循环闹钟
     *
     * @param map             传到service中的参数
     * @param startTime       开始时间
     * @param intervalMillis  循环间隔时间
     */
    public static <T extends Service> void addTimingAlarmRepeat(Context context,
                                                                String id, Map<String, String> map,
                                                                Calendar startTime,
                                                                long intervalMillis,
                                                                Class<T> serviceClass) {

        // 初始化闹钟intent
        PendingIntent sender = getPendingIntent(context, id, map, serviceClass, 0);
        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 设置任务
        am.setRepeating(AlarmManager.RTC_WAKEUP, startTime.getTimeInMillis(), intervalMillis, sender);
    }

    /**
     * 开启定时单次闹钟
     */
    public static <T extends Service> void addTimingAlarm(Context context,
                                                          String id, Map<String, String> map,
                                                          Calendar timingTime,
                                                          Class<T> serviceClass) {

        // 初始化闹钟intent
        PendingIntent sender = getPendingIntent(context, id, map, serviceClass, 0);
        // RTC_WAKEUP reads this epoch-millisecond value as wall-clock time and wakes the device if
        // it is asleep. A later set() with a matching PendingIntent replaces this alarm, so one id
        // holds at most one pending one-shot alarm.
        System.out.println("显示时间"+timingTime.getTimeInMillis());
        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 设置任务
        am.set(AlarmManager.RTC_WAKEUP, timingTime.getTimeInMillis(),
                sender);
    }
    /**
     * 开启定时单次闹钟
     */
    public static <T extends Service> void addTimingAlarm2(Context context,
            String id, Map<String, String> map,
            Calendar timingTime,
            Class<T> serviceClass) {
        
        // 初始化闹钟intent
        PendingIntent sender = getPendingIntent(context, id, map, serviceClass, 0);
        // Works exactly like addTimingAlarm, with the same PendingIntent for the id and the same
        // one-shot RTC_WAKEUP trigger.
        System.out.println("显示时间"+timingTime.getTimeInMillis());
        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 设置任务
        am.set(AlarmManager.RTC_WAKEUP, timingTime.getTimeInMillis(),
                sender);
    }

    /**
     * Cancels whatever alarm is registered for this id and service class. A null map is enough
     * because the rebuilt intent matches the scheduled one on action, data URI and component, and
     * extras are not compared.
     */
    public static <T extends Service> void removeTimingAlarm(Context context, String id,
                                                             Class<T> serviceClass) {
        System.out.println("执行删除操作");
        PendingIntent sender = getPendingIntent(context, id, null, serviceClass, 0);
        // 获取AlarmManager系统服务
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 取消任务
        System.out.println("显示pendingIntent"+sender);
        // Removes every alarm whose intent matches sender. If nothing is scheduled for the id,
        // nothing happens.
        am.cancel(sender);
    }

    /**
     * Cancels first, then schedules with the new start and interval. For example, moving a daily
     * 8:00 reminder to 9:00 passes a 9:00 Calendar and 86400000 ms.
     */
    public static <T extends Service> void updateTimingAlarmRepeat(Context context, String id,
                                                                   Map<String, String> map,
                                                                   Calendar timingTime,
                                                                   long intervalTime,
                                                                   Class<T> serviceClass) {
        removeTimingAlarm(context, id, serviceClass);
        addTimingAlarmRepeat(context, id, map, timingTime, intervalTime, serviceClass);
    }

    /**
     * Same cancel-then-add order as updateTimingAlarmRepeat, for a single trigger time.
     */
    public static <T extends Service> void updateTimingAlarm(Context context, String id,
                                                             Map<String, String> map,
                                                             Calendar timingTime,
                                                             Class<T> serviceClass) {
        removeTimingAlarm(context, id, serviceClass);
        addTimingAlarm(context, id, map, timingTime, serviceClass);
    }

    /**
     * Builds the service intent that identifies an alarm and wraps it with request code 0 and
     * FLAG_UPDATE_CURRENT. When a matching PendingIntent already exists, it keeps its identity and
     * takes the new extras.
     */
    private static <T extends Service> PendingIntent getPendingIntent(Context context,
                                                                      String id,
                                                                      Map<String, String> map,
                                                                      Class<T> serviceClass,
                                                                      int flag) {
        System.out.println("显示content"+context);
        // 初始化闹钟intent
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(INTENT_ACTION);
        Uri data = new Uri.Builder().scheme(INTENT_SCHEME).authority(INTENT_AUTHORITY).path(id).build();
        intent.setData(data);
        // A null map adds no extras, and each entry is copied as a String extra under its key.
        if (map != null) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                intent.putExtra(key, value);
            }
        }
        // 任务到了要执行的动作
        // PendingIntent的特点，跳转到另一个应用中（另一个进程）去执行动作，并且不用自己编写进程间通信的代码
        return PendingIntent.getService(context, 0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 播放铃声
     */
    public static void playRingtone() {
        // Each call sets the ring stream and looping before play(), so the sound follows the
        // ringer volume and, when looping could be turned on, repeats until stopRingtone.
        rt.setStreamType(AudioManager.STREAM_RING);
        setRingtoneRepeat(rt);
        rt.play();
    }

    /**
     * 停止播放铃声
     */
    public static void stopRingtone() {
        // Stops playback, including a looping ringtone.
        rt.stop();
    }
}
