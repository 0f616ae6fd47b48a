/*
 * Drives the reminder feature through its list, edit screen, time picker, scheduled alarms, the
 * alarm service and the dialog that service opens. Each test starts from newProcess() and a fresh
 * HomeActivity held in home, which opens the reminder list and also carries the account toggle
 * that the alarm test switches on. Alarms are read from the shadow AlarmManager, and each alarm's
 * PendingIntent is unwrapped to the Intent whose data path names the reminder and its time slot.
 * goOff replays that Intent into MyService, opened catches the dialog activity it starts, and the
 * application's ringtone field is read by reflection to tell whether sound is playing.
 */
package com.caldenex.drug.ui.notification;

import static com.caldenex.drug.Screens.choose;
import static com.caldenex.drug.Screens.contextMenu;
import static com.caldenex.drug.Screens.newProcess;
import static com.caldenex.drug.Screens.next;
import static com.caldenex.drug.Screens.picture;
import static com.caldenex.drug.Screens.press;
import static com.caldenex.drug.Screens.returnTo;
import static com.caldenex.drug.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.drug.Host;
import com.caldenex.drug.R;
import com.caldenex.drug.ui.DrugApplication;
import com.caldenex.drug.ui.home.HomeActivity;
import com.caldenex.drug.ui.view.BirthDateDialog;
import com.pelvevik.framework.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        newProcess();
        Host.touchMode();
        // Built after newProcess so that every helper and toggle in the test works on the same
        // home screen.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private NotificationListActivity openReminders() {
        home.findViewById(R.id.home_medicine_notification).performClick();
        return Robolectric.buildActivity(NotificationListActivity.class, next()).setup().get();
    }

    private static EditNotificationActivity edit(Intent intent) {
        return Robolectric.buildActivity(EditNotificationActivity.class, intent).setup().get();
    }

    private static void type(EditNotificationActivity edit, int id, String text) {
        ((EditText) edit.findViewById(id)).setText(text);
    }

    /** Opens the list's first reminder, in edit mode if EDIT. */
    private static EditNotificationActivity openFirst(ListView list, boolean edit) {
        // Result dropped: the call is made just before the first row is read with getChildAt.
        texts(list, R.id.notification_list_item_name_text);
        list.performItemClick(list.getChildAt(0), 0, 0);
        EditNotificationActivity screen = edit(next());
        // The title bar's first right-hand child switches the screen from read-only into editing.
        // Without it the save button stays hidden and the days field disabled, as the first test
        // checks.
        if (edit) ((ViewGroup) screen.findViewById(R.id.title_bar_layout_right)).getChildAt(0).performClick();
        return screen;
    }

    /** A reminder with a typed NAME, COUNT a day (its default times), one dose of 片, for DAYS days. */
    private static void addReminder(NotificationListActivity reminders, String name, int count, String days) {
        // Tapping the empty-list view starts a new reminder, so this helper is only used while the
        // list has no reminders.
        reminders.findViewById(R.id.notification_empty_list).performClick();
        EditNotificationActivity edit = edit(next());
        type(edit, R.id.notification_medicine_edit, name);
        type(edit, R.id.notification_days_edit, days);
        edit.findViewById(R.id.notification_times_in_day_edit).performClick();
        // The chooser is zero-based, so a count of 4 picks item 3. The default times that come
        // with that choice are what the list shows afterwards.
        choose(count - 1);
        type(edit, R.id.notification_count_in_time_edit, "1");
        edit.findViewById(R.id.edit_notification_save_button).performClick();
        returnTo(reminders, edit);
    }

    @Test
    public void remindersAreListedAddedOpenedEditedAndDeleted() {
        NotificationListActivity reminders = openReminders();
        ListView list = (ListView) reminders.findViewById(R.id.notification_list);
        assertTrue(reminders.findViewById(R.id.notification_empty_list).isShown());

        addReminder(reminders, "维生素C", 4, "7");
        assertEquals(List.of("维生素C"), texts(list, R.id.notification_list_item_name_text));
        assertEquals(List.of("每天4次，每次1片，共7天"), texts(list, R.id.notification_list_item_info_text));
        // Four doses a day fill the first three time slots with 08:00, 12:00 and 16:00, and the
        // info line joins doses per day, amount and days.
        assertEquals(List.of("08:00"), texts(list, R.id.notification_list_item_time_text_1));
        assertEquals(List.of("12:00"), texts(list, R.id.notification_list_item_time_text_2));
        assertEquals(List.of("16:00"), texts(list, R.id.notification_list_item_time_text_3));

        EditNotificationActivity edit = openFirst(list, false);
        assertEquals("维生素C", ((EditText) edit.findViewById(R.id.notification_medicine_edit)).getText().toString());
        assertEquals("7", ((EditText) edit.findViewById(R.id.notification_days_edit)).getText().toString());
        // A reminder opened from the list starts read-only, with days disabled and save hidden.
        assertFalse(edit.findViewById(R.id.notification_days_edit).isEnabled());
        assertFalse(edit.findViewById(R.id.edit_notification_save_button).isShown());
        ((ViewGroup) edit.findViewById(R.id.title_bar_layout_right)).getChildAt(0).performClick();
        type(edit, R.id.notification_count_in_time_edit, "2");
        edit.findViewById(R.id.edit_notification_save_button).performClick();
        returnTo(reminders, edit);
        assertEquals(List.of("每天4次，每次2片，共7天"), texts(list, R.id.notification_list_item_info_text));

        contextMenu(list, 0, R.id.menu_delete_item);
        // Deleting the only reminder brings back the empty view and hides the list.
        assertTrue(reminders.findViewById(R.id.notification_empty_list).isShown());
        assertFalse(list.isShown());
    }

    private static List<ScheduledAlarm> alarms() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(manager).getScheduledAlarms();
    }

    /** The intent ALARM starts when it goes off. */
    private static Intent fired(ScheduledAlarm alarm) {
        // An alarm holds a PendingIntent, and its shadow returns the Intent it was built from,
        // which is what the alarm will deliver.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private static void assertWrongInput() {
        // One message covers both cases checked here: an empty form and a days value of 0.
        assertEquals("请填写完整的提醒信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    private static List<String> times(EditNotificationActivity edit) {
        ViewGroup items = (ViewGroup) edit.findViewById(R.id.notification_time_item_layout);
        List<String> times = new ArrayList<>();
        // One child per daily dose, read in layout order.
        for (int i = 0; i < items.getChildCount(); i++) {
            times.add(((Button) items.getChildAt(i).findViewById(R.id.notification_item_edit)).getText().toString());
        }
        return times;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editingPicksTheMedicineSetsTimesChecksInputAndSchedulesAlarms() {
        NotificationListActivity reminders = openReminders();
        reminders.findViewById(R.id.notification_empty_list).performClick();
        EditNotificationActivity edit = edit(next());
        View save = edit.findViewById(R.id.edit_notification_save_button);
        save.performClick();
        assertWrongInput();

        type(edit, R.id.notification_medicine_edit, "维生素C");
        ListView found = (ListView) edit.findViewById(R.id.notification_medicine_list);
        // Typing the name starts a lookup, so the test waits until suggestions are shown before
        // reading the first one.
        assertTrue(Host.runUntil(() -> found.isShown() && found.getCount() > 0));
        assertEquals("维生素C咀嚼片", texts(found, R.id.notification_medicine_list_text).get(0));
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertFalse(found.isShown());
        // Picking a suggestion hides the list and shows the chosen medicine with its maker.
        assertTrue(edit.findViewById(R.id.notification_medicine_display_layout).isShown());
        assertEquals("安康生物", ((TextView) edit.findViewById(R.id.notification_medicine_company_text)).getText().toString());

        edit.findViewById(R.id.notification_times_in_day_edit).performClick();
        // Item 2 means three doses a day, which gives 08:00, 12:00 and 18:00, unlike the 16:00
        // third slot that four doses give.
        choose(2);
        assertEquals(List.of("08:00", "12:00", "18:00"), times(edit));
        edit.findViewById(R.id.notification_count_unit_edit).performClick();
        choose(1);
        assertEquals("粒", ((Button) edit.findViewById(R.id.notification_count_unit_edit)).getText().toString());
        ((ViewGroup) edit.findViewById(R.id.notification_time_item_layout)).getChildAt(0)
                .findViewById(R.id.notification_item_edit).performClick();
        // Tapping a time opens a BirthDateDialog that carries hours and mins wheels.
        BirthDateDialog picker = (BirthDateDialog) ShadowDialog.getLatestDialog();
        WheelView hours = (WheelView) picker.findViewById(R.id.hours);
        Bitmap shown = picture(hours);
        hours.setCurrentItem(7);
        assertFalse("the wheel draws its values", shown.sameAs(picture(hours)));
        ((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(30);
        picker.findViewById(R.id.confirm_btn).performClick();
        // Hour 7 and minute 30 change only the first slot, to 07:30, and the other two slots keep
        // their defaults.
        assertEquals(List.of("07:30", "12:00", "18:00"), times(edit));

        type(edit, R.id.notification_count_in_time_edit, "1");
        // Days of 0 is rejected with the same message as an empty form.
        type(edit, R.id.notification_days_edit, "0");
        save.performClick();
        assertWrongInput();
        type(edit, R.id.notification_days_edit, "2");
        save.performClick();
        returnTo(reminders, edit);

        List<String> keys = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            Intent fired = fired(alarm);
            assertEquals(MyService.class.getName(), fired.getComponent().getClassName());
            // Every alarm must target MyService and lie in the future.
            assertTrue(alarm.triggerAtTime > Calendar.getInstance().getTimeInMillis());
            keys.add(fired.getData().getPath());
            // The last path segment is the slot index. The alarm ending in /1/0 belongs to the
            // first slot, so it must fire at 07:30.
            if (fired.getData().getPath().endsWith("/1/0")) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(30, at.get(Calendar.MINUTE));
            }
        }
        // All three daily slots must be scheduled, with slot indexes 0, 1 and 2. Other alarms may
        // also be present.
        assertTrue(keys.containsAll(List.of("/xywy_medicine_notification/1/1/0", "/xywy_medicine_notification/1/1/1",
                "/xywy_medicine_notification/1/1/2")));

        ListView list = (ListView) reminders.findViewById(R.id.notification_list);
        edit = openFirst(list, true);
        edit.findViewById(R.id.notification_toggle_button).performClick();
        edit.findViewById(R.id.edit_notification_save_button).performClick();
        returnTo(reminders, edit);
        // Switching the reminder off and saving removes every scheduled alarm.
        assertTrue(alarms().isEmpty());
    }

    private static boolean ringing() throws Exception {
        // The field is static, so get(null) reads it without an instance.
        Field ringtone = DrugApplication.class.getDeclaredField("rt");
        ringtone.setAccessible(true);
        return ((Ringtone) ringtone.get(null)).isPlaying();
    }

    /** Starts MyService as the alarm's intent FIRED does. */
    private static void goOff(Intent fired) {
        // Creates the service and delivers the fired intent with flags 0 and start id 1, as an
        // alarm would.
        Robolectric.buildService(MyService.class, fired).create().startCommand(0, 1);
    }

    /** The reminder dialog for FIRED, once MyService has opened it. */
    private static NotificationDialogActivity opened(Intent fired) {
        // Waits until the service has started an activity, then checks that it carries the same
        // reminder data as the alarm.
        assertTrue(Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent started = next();
        assertEquals(fired.getData(), started.getData());
        return Robolectric.buildActivity(NotificationDialogActivity.class, started).setup().get();
    }

    @Test
    public void aReminderGoingOffRingsAndOpensItsDialogWhereConfirmStopsAndDelayRingsAgainLater() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The default notification sound is given a 1000 ms length and the ring volume is set to
        // 5, so a ringtone can actually play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        newProcess();
        addReminder(openReminders(), "维生素C", 1, "2");
        // The reminder is set to one dose a day, so the first scheduled alarm is its only slot.
        Intent fired = fired(alarms().get(0));

        goOff(fired);
        // With the account toggle still off, firing starts no activity and no sound even after
        // 1000 ms.
        Host.run(1000);
        assertNull(next());
        assertFalse(ringing());
        ListView menu = (ListView) home.findViewById(R.id.account_list_view);
        shadowOf(menu).populateItems();
        // Turns on the first toggle in the home account list. After this, firing opens the dialog
        // and rings.
        menu.getChildAt(0).findViewById(R.id.account_list_item_toggle_button).performClick();

        goOff(fired);
        NotificationDialogActivity dialog = opened(fired);
        assertTrue(ringing());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该吃药了：维生素C，每次1片", shadowOf(shown).getMessage().toString());
        // Confirm stops the sound and finishes the dialog activity.
        press(shown, DialogInterface.BUTTON_POSITIVE);
        assertFalse(ringing());
        assertTrue(dialog.isFinishing());

        goOff(fired);
        dialog = opened(fired);
        assertTrue(ringing());
        // The negative button also stops the sound and closes the dialog, and it schedules the
        // same reminder again.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ringing());
        assertTrue(dialog.isFinishing());
        long tenMinutes = Calendar.getInstance().getTimeInMillis() + 10 * 60 * 1000;
        ScheduledAlarm again = null;
        for (ScheduledAlarm alarm : alarms()) {
            if (fired(alarm).getData().equals(fired.getData())) again = alarm;
        }
        // The rescheduled alarm carries the same data and must fall within one minute of ten
        // minutes from now.
        assertTrue(Math.abs(again.triggerAtTime - tenMinutes) < 60 * 1000);
        // Firing the rescheduled alarm opens the dialog and rings again.
        goOff(fired(again));
        opened(fired);
        assertTrue(ringing());
    }
}
