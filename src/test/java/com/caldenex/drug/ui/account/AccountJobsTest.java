/*
 * Drives the account screens end to end under Robolectric: the home screen's sliding account menu,
 * login, account info, password change, registration, feedback pages, recommended apps, update
 * checks, and leaving screens while requests are pending. Each test builds activities with
 * Robolectric, reaches the next screen through the intent the previous one started, and uses
 * Host.runUntil to wait for dialogs, toasts and rows that appear once replies reach the main
 * looper. freshProcess resets the Session singleton and the installed version before each test,
 * and anyNetwork undoes Host.tlsOnly after each one.
 */
package com.caldenex.drug.ui.account;

import static com.caldenex.drug.ui.home.HomeJobsTest.closeGuide;
import static com.caldenex.drug.ui.home.HomeJobsTest.dialogTitled;
import static com.caldenex.drug.ui.home.HomeJobsTest.installedVersion;
import static com.caldenex.drug.ui.home.HomeJobsTest.installer;
import static com.caldenex.drug.ui.home.HomeJobsTest.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldenex.drug.Host;
import com.caldenex.drug.R;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.ui.home.HomeActivity;
import com.caldenex.drug.ui.notification.UpdateService;
import com.caldenex.drug.ui.query.MyQueryActivity;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;
import com.pelvevik.framework.widget.slidingmenu.SlidingMenu;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // each test is a fresh install: the session singleton starts again
        Field session = Session.class.getDeclaredField("sDefaultSession");
        session.setAccessible(true);
        session.set(null, null);
        // Puts the device in touch mode before any activity is built, so views behave as on a
        // phone used by finger.
        Host.touchMode();
        // Each test starts at installed version 1.1; accountMenuSignedOut lowers it to 1.0 to see
        // an update offered.
        installedVersion("1.1");
    }

    /**
     * Runs even when a test fails, so the next test has plain HTTP again.
     */
    @After
    public void anyNetwork() {
        Host.anyNetwork();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String s(int id) {
        return app.getString(id);
    }

    /** The home screen with its account menu opened. */
    private HomeActivity accountMenu() {
        // setup runs the activity through create, start and resume, so its views are laid out and
        // clickable.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_account_button).performClick();
        // isMenuShowing is set at the start of SlidingMenu.slideTo, so it is already true right
        // after the click while the open animation may still be running.
        assertTrue(((SlidingMenu) home.findViewById(R.id.home_sliding_menu)).isMenuShowing());
        // More than five rows means the account list has loaded; the tests use rows 0 to 4.
        assertTrue(Host.runUntil(() -> ((ListView) home.findViewById(R.id.account_list_view)).getChildCount() > 5));
        return home;
    }

    /**
     * Takes the intent that FROM last started, checks its target class, and builds that activity
     * from the same intent so its extras carry over.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks row POSITION through the list's item-click path; POSITION indexes the child views, so
     * it matches the adapter position only while the list shows from its first row.
     */
    private void item(HomeActivity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.account_list_view);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Waits until the latest alert dialog is showing with exactly MESSAGE and returns it; any
     * other message makes the assertion fail once runUntil's 15 s run out.
     */
    private static AlertDialog alert(String message) {
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses BUTTON, then waits up to 15 s for the dialog to close.
     */
    private static void click(DialogInterface dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        Host.runUntil(() -> !((Dialog) dialog).isShowing());
    }

    /**
     * Any earlier toast with the same text also satisfies this, which is why
     * feedbackInPagesAndSending resets the toasts before each send.
     */
    private static void toast(String text) {
        assertTrue(Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The login screen that the signed-out account header opens. */
    private LoginActivity loginScreen(HomeActivity home) {
        // Signed out, the header button leads to the login screen; signed in, the same button
        // opens account info, as loginAccountInfoChangePasswordAndLogout shows.
        home.findViewById(R.id.account_login_btn).performClick();
        return next(home, LoginActivity.class);
    }

    /** Signs NAME in through the login screen. */
    private void signIn(HomeActivity home, String name) {
        LoginActivity login = loginScreen(home);
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("secret");
        login.findViewById(R.id.login_login_btn).performClick();
        // The login screen finishing is taken as the sign of a successful sign-in.
        assertTrue(Host.runUntil(login::isFinishing));
    }

    @Test
    public void accountMenuSignedOut() {
        Host.tlsOnly();
        HomeActivity home = accountMenu();
        // With no user, the header shows the login prompt and the logout button is hidden.
        assertEquals(s(R.string.home_account_login), text(home, R.id.view_image_center_text));
        assertFalse(home.findViewById(R.id.account_logout_btn).isShown());

        ListView list = (ListView) home.findViewById(R.id.account_list_view);
        // Row 0's toggle is a stored setting: it starts off, and a second home screen built after
        // the click reads it back as on.
        ToggleButton reminder = (ToggleButton) list.getChildAt(0).findViewById(R.id.account_list_item_toggle_button);
        assertFalse(reminder.isChecked());
        reminder.performClick();
        HomeActivity again = accountMenu();
        ListView list2 = (ListView) again.findViewById(R.id.account_list_view);
        assertTrue(((ToggleButton) list2.getChildAt(0).findViewById(R.id.account_list_item_toggle_button)).isChecked());

        // Rows 1 and 2 need a signed-in user: each shows its own prompt, and confirming it starts
        // the login screen.
        for (int[] row : new int[][] {{1, R.string.my_query_need_login}, {2, R.string.feedback_need_login}}) {
            item(again, row[0]);
            click(alert(s(row[1])), DialogInterface.BUTTON_POSITIVE);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 3 opens the recommended app list without needing a user.
        item(again, 3);
        assertEquals(AppListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Row 4 checks for an update: a progress dialog shows while waiting and closes with the
        // reply, which at version 1.1 says none is needed.
        item(again, 4);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        click(alert(s(R.string.update_not_need_message)), DialogInterface.BUTTON_POSITIVE);
        assertFalse(progress.isShowing());
        // At version 1.0 the same check offers a new version, and confirming it starts
        // UpdateService with the package's address as the url extra.
        installedVersion("1.0");
        item(again, 4);
        AlertDialog update = dialogTitled("新版本");
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://download.drugapp.example/drug-1.1.apk", startedService(UpdateService.class).getStringExtra("url"));
    }

    @Test
    public void loginAccountInfoChangePasswordAndLogout() {
        Host.tlsOnly();
        HomeActivity home = accountMenu();
        LoginActivity login = loginScreen(home);
        // Pressing login with both fields empty gives an alert, and the screen stays open for the
        // real sign-in.
        login.findViewById(R.id.login_login_btn).performClick();
        click(alert(s(R.string.login_info_empty)), DialogInterface.BUTTON_POSITIVE);
        // After sign-in the header shows the nickname, the logout button and user image appear,
        // and row 1 now starts MyQueryActivity directly.
        signIn(home, "小王");
        assertEquals("小王", text(home, R.id.view_image_center_text));
        assertTrue(home.findViewById(R.id.account_logout_btn).isShown());
        assertTrue(home.findViewById(R.id.account_user_image).isShown());
        item(home, 1);
        assertEquals(MyQueryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Signed in, the header button opens account info instead of login.
        home.findViewById(R.id.account_login_btn).performClick();
        AccountInfoActivity info = next(home, AccountInfoActivity.class);
        assertEquals("小王", text(info, R.id.account_info_user_name));
        info.findViewById(R.id.account_info_change_password_layout).performClick();
        ChangePasswordActivity change = next(info, ChangePasswordActivity.class);
        // Each case holds the old, new and confirm fields and the expected alert: an empty old
        // password, then an empty new one, then a mismatch.
        String[][] cases = {{"", "", "", s(R.string.old_password_is_empty)}, {"secret", "", "", s(R.string.new_password_is_empty)},
                {"secret", "new-one", "new-two", s(R.string.password_are_not_same)}};
        for (String[] c : cases) {
            ((EditText) change.findViewById(R.id.change_password_old_password_edit)).setText(c[0]);
            ((EditText) change.findViewById(R.id.change_password_new_password_edit)).setText(c[1]);
            ((EditText) change.findViewById(R.id.change_password_confirm_password_edit)).setText(c[2]);
            change.findViewById(R.id.change_password_change_btn).performClick();
            click(alert(c[3]), DialogInterface.BUTTON_POSITIVE);
        }
        ((EditText) change.findViewById(R.id.change_password_confirm_password_edit)).setText("new-one");
        change.findViewById(R.id.change_password_change_btn).performClick();
        toast(s(R.string.change_password_success));
        assertTrue(change.isFinishing());

        // Logout clears the stored user and returns the header to its signed-out state.
        home.findViewById(R.id.account_logout_btn).performClick();
        assertNull(Session.defaultSession(app).getUserInfo());
        assertEquals(s(R.string.home_account_login), text(home, R.id.view_image_center_text));
        assertFalse(home.findViewById(R.id.account_logout_btn).isShown());
    }

    @Test
    public void registerWithVerificationCode() {
        HomeActivity home = accountMenu();
        LoginActivity login = loginScreen(home);
        login.findViewById(R.id.login_register_btn).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        EditText phone = (EditText) register.findViewById(R.id.register_phone_num_edit);
        EditText code = (EditText) register.findViewById(R.id.register_verify_code_edit);
        // A ten-digit number is refused with the phone_num_empty alert; pressing register with
        // fields still missing then gives its own alert.
        phone.setText("1380013800");
        register.findViewById(R.id.register_fetch_verify_code_btn).performClick();
        click(alert(s(R.string.phone_num_empty)), DialogInterface.BUTTON_POSITIVE);
        register.findViewById(R.id.register_register_btn).performClick();
        click(alert(s(R.string.register_info_empty)), DialogInterface.BUTTON_POSITIVE);

        // Builds an eleven-digit number that differs between runs: nanoTime mod 10^8 plus 10^8 has
        // nine digits, and substring(1) keeps the last eight, zeros included. Example: 123456789
        // gives 23456789, then 123456789, then 13923456789.
        String number = "139" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
        phone.setText(number);
        register.findViewById(R.id.register_fetch_verify_code_btn).performClick();
        toast(s(R.string.fetch_verify_code_success));
        ((EditText) register.findViewById(R.id.register_password_edit)).setText("secret");
        // A wrong code is refused with an alert.
        code.setText("x");
        register.findViewById(R.id.register_register_btn).performClick();
        click(alert("验证码错误"), DialogInterface.BUTTON_POSITIVE);
        // the stand-in's code is the phone number's last six digits
        code.setText(number.substring(5));
        register.findViewById(R.id.register_register_btn).performClick();
        // Success shows a toast and finishes the register screen.
        toast(s(R.string.register_success));
        assertTrue(register.isFinishing());
    }

    /** Lets the screen draw a frame (layout after new data). */
    private static void frame() {
        // idleFor moves the looper's clock on 100 ms, running the layout passes and delayed tasks
        // that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Types MESSAGE and sends it through the keyboard's send action rather than a button.
     */
    private static void send(FeedbackActivity feedback, String message) {
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText(message);
        ((EditText) feedback.findViewById(R.id.feedback_edit)).onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /**
     * Builds row INDEX afresh through the adapter, skipping adapter position 0, and reads the ask
     * text when the ask layout is visible, otherwise the reply text. Together with one further
     * extra entry, that skipped position is why message counts are written as getCount() - 2.
     */
    private static String row(ListView list, int index) {
        View row = list.getAdapter().getView(index + 1, null, list);
        return ((TextView) row.findViewById(row.findViewById(R.id.feedback_ask_layout).getVisibility() == View.VISIBLE
                ? R.id.feedback_ask_text : R.id.feedback_replay_text)).getText().toString();
    }

    @Test
    public void feedbackInPagesAndSending() throws Exception {
        HomeActivity home = accountMenu();
        signIn(home, "feedback-" + System.nanoTime());
        item(home, 2);
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        FeedbackActivity feedback = screen.get();
        PullToRefreshListView pull = (PullToRefreshListView) feedback.findViewById(R.id.feedback_list_view);
        ListView list = pull.getRefreshableView();
        // A new user's feedback list starts with no messages.
        assertTrue(Host.runUntil(pull::isShown));
        assertEquals(0, list.getAdapter().getCount() - 2);

        String rule = "反馈内容不能小于10个字符，大于100个字符！";
        // Messages of 10 and of 100 characters are both refused with the same length toast.
        for (String wrong : new String[] {"0123456789", new String(new char[100]).replace('\0', '长')}) {
            ShadowToast.reset();
            send(feedback, wrong);
            toast(rule);
        }
        // Each accepted message adds itself and a reply, so i sends give 2i rows, capped at 10:
        // after the sixth send, 10 of the 12 rows are on the page.
        for (int i = 1; i <= 6; i++) {
            ShadowToast.reset();
            send(feedback, "第" + i + "条意见：结果太少了"); // 11 characters, the shortest that is sent
            toast(s(R.string.feedback_success));
            int count = 2 * i;
            assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - 2 == Math.min(count, 10)));
        }
        // the newest page: its last row is the reply to the latest message
        assertTrue(Host.runUntil(() -> "第6条意见：结果太少了".equals(row(list, 8))));
        // The newest page holds messages 2 to 6 with their replies, so row 0 is message 2 and row
        // 9 is the last reply.
        assertEquals("第2条意见：结果太少了", row(list, 0));
        assertEquals("您的反馈已收到，我们会尽快处理，感谢您的支持！", row(list, 9));

        // pulling down from the top of the list brings the older page in front
        list.setSelection(0);
        frame();
        // One down near the top, moves down to 700 px and an up there make the pull; every event
        // shares the down time t, and the events are 20 ms apart.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 60, 70, 700, 700};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        // Twelve rows mean the older pair, message 1 and its reply, was added in front, after
        // which the pull mode is DISABLED.
        assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - 2 == 12));
        assertEquals("第1条意见：结果太少了", row(list, 0));
        assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());

        // a reply that waits for the main thread while the screen closes does not reach it
        ShadowToast.reset();
        send(feedback, "第7条意见：结果太少了");
        // The real sleep gives the request time off the main thread, so its reply is waiting when
        // the screen is destroyed; Host.run then drives the looper, and no toast may appear.
        Thread.sleep(1000);
        screen.destroy();
        Host.run(500);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedAppsOpenOrDownload() {
        // Registers an installed package with a launcher activity, so the first recommended app
        // counts as installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.caldenex.ask";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName("com.caldenex.ask", "com.caldenex.ask.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        Host.tlsOnly();
        HomeActivity home = accountMenu();
        item(home, 3);
        AppListActivity apps = next(home, AppListActivity.class);
        ListView list = (ListView) apps.findViewById(R.id.app_list_view);
        // The list holds two apps once loaded; frame lays the rows out before they are read.
        assertTrue(Host.runUntil(() -> list.isShown() && list.getAdapter().getCount() == 2));
        frame();
        assertEquals("健康问答", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_app_name_text)).getText());
        assertEquals("孕期助手", ((TextView) list.getChildAt(1).findViewById(R.id.list_item_app_name_text)).getText());

        // An installed app opens its launcher activity; one not installed asks to confirm a
        // download, and confirming starts UpdateService.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(main, shadowOf(apps).getNextStartedActivity().getComponent());
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(alert("将为您下载孕期助手"), DialogInterface.BUTTON_POSITIVE);
        Intent download = startedService(UpdateService.class);
        assertEquals("http://download.drugapp.example/baby.apk", download.getStringExtra("url"));
        // Plain HTTP is turned back on before installer is handed the download intent.
        Host.anyNetwork();
        installer(download); // this package comes streamed, with no length
    }

    @Test
    public void anEmptyUpdateReplyIsAFailedCheck() {
        installedVersion(null); // an app without a version name: the stand-in's reply is empty
        HomeActivity home = accountMenu();
        // Once the guide is closed, a failed update check shows a toast; row 4 then shows the
        // generic error alert for the same kind of reply.
        closeGuide(home);
        assertTrue(Host.runUntil(() -> ShadowToast.showedToast("请求数据失败")));
        item(home, 4);
        alert(s(R.string.public_alert_error_msg));
    }

    @Test
    public void leavingScreensWithRequestsPending() {
        // Volley threads counted before any screen starts; the final check waits for the count to
        // return to this number.
        int threads = Host.volleyThreads();
        for (int button : new int[] {R.id.register_fetch_verify_code_btn, R.id.register_register_btn}) {
            ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
            for (int id : new int[] {R.id.register_phone_num_edit, R.id.register_password_edit, R.id.register_verify_code_edit}) {
                ((EditText) register.get().findViewById(id)).setText("13900000000");
            }
            register.get().findViewById(button).performClick();
            // The screen is destroyed right after the press, so the reply arrives when no screen
            // is left to take it.
            register.pause().stop().destroy();
            Host.run(1000); // the reply comes after the screen is gone
        }
        // Each of these screens is opened and closed at once; the final check needs every Volley
        // thread they started to have ended.
        for (Class<? extends Activity> screen : new Class[] {FeedbackActivity.class, LoginActivity.class, ChangePasswordActivity.class}) {
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        assertTrue(Host.runUntil(() -> Host.volleyThreads() == threads));
    }
}
